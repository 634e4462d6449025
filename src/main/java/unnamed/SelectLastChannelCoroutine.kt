/*
 * Optionally waits 250 ms, then brings the guide fragment to the default category. If that
 * category is already current, it sets lastChannelSelected and reapplies the adapter's channels;
 * otherwise it switches the category on the view model.
 */
package unnamed

import ar.zalvilin.monstertivi.commons.ui.view.CustomVerticalGridView
import ar.zalvilin.monstertivi.tvguide.ui.TvGuideChannelsListFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class SelectLastChannelCoroutine(
    private val fragment: TvGuideChannelsListFragment,
    private val withDelay: Boolean,
) {
    suspend fun CoroutineScope.execute() {
        if (withDelay) {
            delay(250)
        }
        val lastCategory = ChannelCategory.defaultCategory()
        if (fragment.category == lastCategory) {
            val grid =
                fragment.requireView().findViewById<CustomVerticalGridView>(R.id.vgvChannels)
            (grid.adapter as? TvGuideChannelsListFragment.ChannelsAdapter)?.let { adapter ->
                adapter.state.channels?.let { channels ->
                    fragment.lastChannelSelected = true
                    fragment.applyChannels(channels)
                }
            }
        } else {
            fragment.viewModel().setCategory(lastCategory)
        }
    }
}
