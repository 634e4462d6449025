/*
 * Fetches playback info for a channel on the IO dispatcher and routes it: entries flagged isVod
 * open in the external player, while the rest play through the fragment's own channel playback.
 */
package unnamed

import ar.zalvilin.monstertivi.tvguide.ui.TvGuideChannelsListFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

internal class OpenExternalPlayerForVodCoroutine(
    private val fragment: TvGuideChannelsListFragment,
    private val channelId: Long,
    private val forceReload: Boolean,
) {
    suspend fun CoroutineScope.execute() {
        // A null lookup result ends the call without opening anything.
        val playbackInfo =
            withContext(Dispatchers.IO) { with(FetchPlaybackInfoCoroutine(channelId)) { execute() } } ?: return
        if (!isActive) return
        if (playbackInfo.isVod) {
            fragment.openExternalPlayer(
                channel = playbackInfo,
                category = fragment.category,
                link = playbackInfo.streamUrl,
                forceReload = forceReload,
            )
        } else {
            // Plays the channel by id and passes the reload flag through.
            fragment.playChannel(channelId, forceReload = forceReload)
        }
    }
}
