/*
 * Looks up playback info for one channel on the IO dispatcher, then opens the guide fragment's
 * external player with that info, the fragment's current category and the stream URL.
 */
package unnamed

import ar.zalvilin.monstertivi.tvguide.ui.TvGuideChannelsListFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

internal class OpenExternalPlayerCoroutine(
    private val fragment: TvGuideChannelsListFragment,
    private val channelId: Long,
    private val forceReload: Boolean,
) {
    suspend fun CoroutineScope.execute() {
        val playbackInfo =
            withContext(Dispatchers.IO) { with(FetchPlaybackInfoCoroutine(channelId)) { execute() } } ?: return
        // Skips opening the player if the calling scope was cancelled during the lookup.
        if (!isActive) return
        fragment.openExternalPlayer(
            channel = playbackInfo,
            category = fragment.category,
            link = playbackInfo.streamUrl,
            forceReload = forceReload,
        )
    }
}
