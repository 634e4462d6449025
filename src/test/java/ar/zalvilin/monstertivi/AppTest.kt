/*
 * Robolectric tests that drive MainActivity end to end against the provider URL from resources,
 * with the main looper advanced by hand. start sets the leanback feature before launch and, on TV,
 * waits for three grid rows. waitFor polls up to 1000 times, sleeping 10 ms and idling the looper
 * each time, so results from IO threads get posted. keyTaken checks whether the third row consumes
 * a D-pad key.
 */
package ar.zalvilin.monstertivi

import android.content.pm.PackageManager.FEATURE_LEANBACK
import android.os.Looper.getMainLooper
import android.view.*
import android.widget.TextView
import ar.zalvilin.core.ui.view.CustomConstraintLayout
import ar.zalvilin.monstertivi.commons.ui.view.CustomVerticalGridView
import ar.zalvilin.monstertivi.ui.MainActivity
import java.time.Duration.ofMillis
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppTest {
    lateinit var activity: MainActivity
    val grid get() = activity.findViewById<CustomVerticalGridView>(R.id.vgvChannels)

    fun start(tv: Boolean = true) {
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setSystemFeature(FEATURE_LEANBACK, tv)
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        if (tv) waitFor { grid.childCount == 3 }
    }

    fun idle(millis: Long = 0) = shadowOf(getMainLooper()).idleFor(ofMillis(millis))

    fun waitFor(done: () -> Boolean) = assertTrue((1..1000).any { Thread.sleep(10); idle(); done() })

    fun text(id: Int) = activity.findViewById<TextView>(id)?.text.toString()

    fun keyTaken() = grid.getChildAt(2).dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN))

    fun opened() = shadowOf(activity).nextStartedActivity?.dataString

    @Test
    fun deviceWithoutLeanbackShowsCloseThatFinishes() {
        start(tv = false)
        activity.findViewById<TextView>(R.id.btnClose).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun guideRowsLockFocusSlideDetailsOpenPlayersAndReselect() {
        start()
        val details = grid.getChildAt(2).findViewById<CustomConstraintLayout>(R.id.programDetails)
        grid.getChildAt(2).requestFocus()
        // Right after focus, the layouts are locked, the panel is still offset and keys are
        // consumed.
        assertTrue(details.isLayoutLocked && details.translationY > 0 && keyTaken())
        idle(499)
        // At 499 ms the slide and the layout lock are done, but keys are still consumed.
        assertFalse(details.isLayoutLocked || details.translationY != 0f || !keyTaken())
        // One more millisecond releases the key lock, so focus stays locked for exactly 500 ms.
        idle(1)
        assertFalse(keyTaken())
        // A click on the third row opens the VOD stream, and a long click on the first row opens
        // that channel's stream externally.
        grid.getChildAt(2).performClick()
        waitFor { opened() == "http://127.0.0.1:8765/21.mp4" }
        grid.getChildAt(0).performLongClick()
        waitFor { opened() == "http://127.0.0.1:8765/11.ts" }
        grid.getChildAt(1).performClick()
        waitFor { text(R.id.tvNumber) == "2" }
        // Back pops the player, and the recreated guide reselects channel 2 at position 1.
        activity.onBackPressed()
        idle(300)
        assertEquals(1, grid.selectedPosition)
    }

    @Test
    fun playerShowsProgramsAndHidesPanelAfter90Seconds() {
        start()
        grid.getChildAt(0).performClick()
        waitFor { text(R.id.tvPrograms) == "Noticias 24\nMorning News\nWeather" }
        assertEquals("1", text(R.id.tvNumber))
        val panel = activity.findViewById<View>(R.id.channelPanel)
        // The panel is still shown at 89 s and hidden by 91 s.
        idle(89_000)
        assertTrue(panel.isShown)
        idle(2_000)
        assertFalse(panel.isShown)
    }
}
