package com.dorrilin.feature.home

import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import com.dorrilin.R
import com.dorrilin.feature.live.LiveViewModel
import com.dorrilin.player.PlayerEngine
import com.dorrilin.testing.StandIns
import com.dorrilin.testing.Ui
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
class SettingsTest {
    @After fun end() = Ui.stop()

    /**
     * JUnit makes a new instance per test, so the count starts at 0 in each one.
     */
    private var managed = 0

    private fun Ui.settings(): Ui = apply {
        show { SettingsScreen(remember { FocusRequester() }, true, {}, { managed++ }) }
    }

    private fun Ui.s(id: Int, vararg args: Any) = activity.getString(id, *args)

    @Test
    fun eachSettingIsStoredAndReadBackAfterARestart() {
        val ui = Ui.startBehindGate().settings()
        val home = ui.viewModel<HomeViewModel>()
        // Waits for grouping to read as on, so the click below turns it off.
        assertTrue(ui.waitUntil { home.groupQualityVariants.value })
        ui.click(ui.s(R.string.settings_panel_dark))
        ui.click("55%")
        ui.click(ui.s(R.string.settings_group_quality))
        ui.click(ui.s(R.string.settings_engine_vlc))
        ui.click(ui.s(R.string.settings_manage_profiles))

        // After the recreate, every choice must be read back from storage: 55% opacity, dark
        // panel, grouping off, and VLC.
        val again = ui.restartedBy { ui.activity.recreate() }.settings()
        val h = again.viewModel<HomeViewModel>()
        assertTrue(again.waitUntil { again.shows(again.s(R.string.settings_panel_opacity, 55)) })
        assertTrue(again.waitUntil { h.livePanelDark.value && !h.groupQualityVariants.value && h.playerEngine.value == PlayerEngine.VLC })
        // Only the click before the restart invoked the callback.
        assertTrue(managed == 1)
    }

    @Test
    fun aHiddenCategoryLeavesLiveTvUntilAllAreShown() {
        val ui = Ui.startBehindGate().settings()
        val live = ui.viewModel<LiveViewModel>()
        ui.collect(live.categories)
        fun liveHasNews() = live.categories.value.any { it.name == "News" }
        assertTrue(ui.waitUntil(20_000) { ui.shows("News") && liveHasNews() })
        // Clicking a category on this screen hides it from Live TV.
        ui.click("News")
        assertTrue(ui.waitUntil { !liveHasNews() })
        ui.click(ui.s(R.string.settings_show_all_categories))
        assertTrue(ui.waitUntil { liveHasNews() })
    }

    @Test
    fun syncAndUpdateCheckReportTheirOutcome() {
        StandIns.update.versionName = "1.7.7"
        try {
            val ui = Ui.startBehindGate().settings()
            ui.idle(2_000)
            ui.click(ui.s(R.string.settings_sync_lists))
            assertTrue(ui.waitUntil(20_000) { ui.shows(ui.s(R.string.settings_sync_done)) })
            ui.click(ui.s(R.string.settings_check_update))
            assertTrue(ui.waitUntil { ui.shows(ui.s(R.string.settings_up_to_date)) })
            assertFalse(ui.shows(ui.s(R.string.settings_update_available, "1.7.7")))
        } finally {
            StandIns.update.versionName = "9.9.9"
        }
    }
}
