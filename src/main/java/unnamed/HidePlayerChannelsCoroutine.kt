/*
 * Waits 90 seconds, then hides the player's channel list if it is still shown and the fragment
 * isn't hidden.
 */
package unnamed

import ar.zalvilin.monstertivi.player.ui.PlayerHostFragment
import kotlinx.coroutines.delay

class HidePlayerChannelsCoroutine(
    private val fragment: PlayerHostFragment,
) {
    suspend fun execute() {
        delay(90000)
        if (fragment.isChannelsShown && !fragment.isHidden) {
            fragment.hidePlayerChannels()
        }
    }
}
