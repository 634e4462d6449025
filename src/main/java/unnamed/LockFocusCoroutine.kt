/*
 * After a 500 ms pause, clears the focus lock flag on the given channel list view holder.
 */
package unnamed

import ar.zalvilin.monstertivi.tvguide.ui.TvGuideChannelsListFragment
import kotlinx.coroutines.delay

internal class LockFocusCoroutine(
    private val viewHolder: TvGuideChannelsListFragment.ChannelsAdapter.ViewHolder,
) {
    suspend fun execute() {
        delay(500)
        viewHolder.isFocusLocked = false
    }
}
