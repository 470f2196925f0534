package com.dorrilin.feature.home

import android.view.KeyEvent
import com.dorrilin.R
import com.dorrilin.testing.StandIns
import com.dorrilin.testing.Ui
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** HomeScreen as MainActivity shows it for a ready profile, on the provider stand-in's demo account. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
class HomeTest {
    @After fun end() = Ui.stop()

    @Test
    fun theDockReachesEverySectionAndTheAccountsExpiryShows() {
        val ui = Ui.startBehindGate()
        ui.show { HomeScreen() }
        val s = { id: Int -> ui.activity.getString(id) }
        // The stand-in's demo subscription runs for a year from today.
        val expiry = java.time.LocalDate.now().plusDays(365).format(java.time.format.DateTimeFormatter.ofPattern("dd/MM/yyyy"))
        assertTrue(ui.texts().toString(), ui.waitUntil { ui.shows(expiry) })
        val shows = mapOf(
            R.string.section_movies to "Action Movies",
            R.string.section_series to s(R.string.smart_recently_added),
            R.string.section_kids to "Kids Movies",
            R.string.section_favorites to s(R.string.empty_favorites),
            R.string.section_settings to s(R.string.settings_player_engine),
        )
        for ((section, text) in shows) {
            ui.focus(s(section))
            val tile = ui.focusedNode()
            ui.press(KeyEvent.KEYCODE_DPAD_CENTER)
            // The section shows and takes the focus from the dock, as Back needs.
            assertTrue("${s(section)}: ${ui.texts()}", ui.waitUntil { ui.shows(text) && ui.focusedNode().let { it != null && it != tile } })
            // Kids keeps to the kids categories.
            if (section == R.string.section_kids) assertTrue(ui.waitUntil { ui.texts().none { it == "Action Movies" } })
            // Back climbs out, a press at a time (a body goes to its top bar first), to the section's tile.
            repeat(3) {
                val from = ui.focusedNode()
                if (from != tile) {
                    ui.press(KeyEvent.KEYCODE_BACK)
                    ui.waitUntil(10_000) { ui.focusedNode().let { it != null && it != from } }
                }
            }
            assertTrue("back from ${s(section)}: ${ui.texts()}", ui.waitUntil { !ui.shows(text) && ui.focusedNode() == tile })
        }
        val streams = StandIns.provider.requests.count { it.path.startsWith("/live/") }
        ui.focus(s(R.string.section_live))
        ui.press(KeyEvent.KEYCODE_DPAD_CENTER)
        assertTrue(ui.waitUntil { StandIns.provider.requests.count { it.path.startsWith("/live/") } > streams })
    }
}
