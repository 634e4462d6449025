/*
 * Animator listener for a channel row's panel animation that acts only on the end event: it
 * unlocks the layouts of the heading and program details views and turns off the program list's
 * divider.
 */
package unnamed

import android.animation.Animator
import ar.zalvilin.core.ui.view.CustomConstraintLayout
import ar.zalvilin.monstertivi.tvguide.ui.ProgramsRecyclerView
import ar.zalvilin.monstertivi.tvguide.ui.TvGuideChannelsListFragment

internal class PanelAnimationListener(
    private val viewHolder: TvGuideChannelsListFragment.ChannelsAdapter.ViewHolder,
    private val startOffset: Int,
    private val endOffset: Int,
) : Animator.AnimatorListener {
    override fun onAnimationStart(animator: Animator) {}

    /**
     * Runs only on a normal end, and onAnimationCancel is empty, so a cancelled animation leaves
     * both layouts locked.
     */
    override fun onAnimationEnd(animator: Animator) {
        with(viewHolder) {
            containerView.findViewById<CustomConstraintLayout>(R.id.heading).isLayoutLocked = false
            containerView.findViewById<CustomConstraintLayout>(R.id.programDetails).isLayoutLocked =
                false
            containerView.findViewById<ProgramsRecyclerView>(R.id.rvPrograms)
                .setDrawDivider(false)
        }
    }

    override fun onAnimationCancel(animator: Animator) {}

    override fun onAnimationRepeat(animator: Animator) {}
}
