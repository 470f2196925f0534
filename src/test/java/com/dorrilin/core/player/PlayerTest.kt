package com.dorrilin.core.player

import android.view.SurfaceView
import com.dorrilin.MainActivity
import com.dorrilin.data.settings.AppSettings
import com.dorrilin.data.source.xtream.StreamUrlBuilder
import com.dorrilin.feature.home.HomeViewModel
import com.dorrilin.feature.vod.VodPlayerViewModel
import com.dorrilin.player.PlaybackState
import com.dorrilin.player.PlayerEngine
import com.dorrilin.player.PlayerHttpFactory
import com.dorrilin.player.ResizeMode
import com.dorrilin.player.SurfaceScaler
import com.dorrilin.testing.StandIns
import com.dorrilin.testing.Ui
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The player engines behind the licence gate, on the app's own SwitchablePlayerController. */
@RunWith(RobolectricTestRunner::class)
class PlayerTest {
    @After fun end() = Ui.stop()

    private val ui = Ui.start()
    private val player = (ui.activity as MainActivity).controller
    private val urls = StreamUrlBuilder(StandIns.provider.baseUrl, "demo", "demo")

    @After fun release() = player.release()

    /** Chooses the engine as Settings does, and waits until the choice is stored. */
    private fun engine(e: PlayerEngine) {
        ui.viewModel<HomeViewModel>().setPlayerEngine(e)
        // check throws IllegalStateException, failing the test, if the stored name never matches
        // within waitUntil's timeout.
        check(ui.waitUntil { runBlocking { AppSettings(ui.activity).playerEngine.first() } == e.name })
        ui.idle()
    }

    /** Runs until [done] holds for the player's state; returns every distinct state on the way. */
    private fun follow(timeoutMs: Long = 60_000, done: (PlaybackState) -> Boolean): List<PlaybackState> {
        // The current state goes in first. A polled state is appended only when it differs from
        // the last entry, so a state can appear twice if it returns after another one.
        val seen = mutableListOf(player.state.value)
        ui.waitUntil(timeoutMs) { player.state.value.also { if (it != seen.last()) seen += it }.let(done) }
        return seen
    }

    private fun answered(path: String) = StandIns.provider.requests.filter { it.path == path && it.status == 200 }

    @Test
    fun media3PlaysAStandInStream() {
        player.play(urls.live("101"))
        val seen = follow { it.isPlaying }
        assertTrue(seen.toString(), seen.first().isBuffering && seen.last().isPlaying)
        // Exactly one successful request for the stream, sent with the player's default user
        // agent.
        assertEquals(PlayerHttpFactory.DEFAULT_USER_AGENT, answered("/live/demo/demo/101.ts").single().userAgent)
    }

    @Test
    fun switchToVlcCarriesTheStreamOver() {
        player.play(urls.live("102"))
        follow { it.isPlaying }
        engine(PlayerEngine.VLC)
        val seen = follow { !it.isPlaying } + follow { it.isPlaying }
        assertTrue(seen.toString(), seen.any { it.isBuffering } && seen.last().isPlaying)
        // Two successful requests for stream 102: one from the first engine and one from VLC
        // taking the stream over.
        assertEquals(2, answered("/live/demo/demo/102.ts").size)
    }

    @Test
    fun resumeAfterAPauseGoesOnFromThePositionOnBothEngines() {
        player.play(urls.movie("1001", "mp4"), isLive = false)
        for (e in listOf(PlayerEngine.NATIVE, PlayerEngine.VLC)) {
            // The switch to VLC starts the movie again on it.
            if (e == PlayerEngine.VLC) engine(e)
            follow { it.isPlaying }
            player.setPaused(true)
            // Seeks to 20 s while paused, and the wait then needs both paused and the position
            // reached before resuming.
            player.seekTo(20_000)
            follow { !it.isPlaying && player.positionMs() >= 20_000 }
            player.resume()
            follow { it.isPlaying }
            assertTrue("$e at ${player.positionMs()}", player.positionMs() >= 20_000)
        }
    }

    @Test
    fun resizeModesCycleAndScaleTheSurface() {
        val vm = ui.viewModel<VodPlayerViewModel>()
        // The expected list is every entry after the first followed by FIT, so five forward steps
        // wrap back to FIT after the last entry.
        val order = List(5) { vm.cycleResizeMode(forward = true); ui.idle(50); vm.resizeMode.value }
        assertEquals(ResizeMode.entries.drop(1) + ResizeMode.FIT, order)
        vm.cycleResizeMode(forward = false)
        ui.idle(50)
        // One step back from FIT lands on RATIO_4_3.
        assertEquals(ResizeMode.RATIO_4_3, vm.resizeMode.value)
        // A 4:3 picture on a 16:9 surface: pillarboxed, cropped, stretched.
        val surface = SurfaceView(ui.activity).apply { layout(0, 0, 1920, 1080) }
        val scales = listOf(ResizeMode.FIT, ResizeMode.ZOOM, ResizeMode.FILL).map {
            SurfaceScaler.apply(surface, 640, 480, it); surface.scaleX to surface.scaleY
        }
        // Worked numbers for FIT: the picture's 4/3 divided by the surface's 16/9 gives 0.75
        // across. ZOOM scales the height by 16/9 divided by 4/3, about 1.33, and FILL leaves both
        // scales at 1.
        assertEquals(listOf(0.75f to 1f, 1f to 16f / 9 / (4f / 3), 1f to 1f), scales)
    }

    @Test
    fun preferredLanguagePicksTheSubtitleTrack() {
        // The preference is set before play, so the first track selection can already use it.
        player.setPreferredTextLanguage("fr")
        player.play(urls.live("103"))
        ui.waitUntil { player.tracks.value.subtitles.size == 2 }
        val subs = player.tracks.value.subtitles
        assertEquals(subs.toString(), listOf("fr"), subs.filter { it.selected }.map { it.language })
        player.selectSubtitle(subs.first { it.language == "en" }.id)
        ui.waitUntil { player.tracks.value.subtitles.any { it.selected && it.language == "en" } }
        assertEquals(listOf("en"), player.tracks.value.subtitles.filter { it.selected }.map { it.language })
    }

    @Test
    fun anUnreachableUrlEndsInAnError() {
        // Nothing listens on port 1 of the loopback address. Media3 passes through reconnecting
        // states before reporting its network error name, while VLC reports only a generic code.
        player.play("http://127.0.0.1:1/live/demo/demo/1.ts")
        val seen = follow(60_000) { it.error != null }
        assertTrue(seen.toString(), seen.any { it.reconnecting })
        assertEquals("ERROR_CODE_IO_NETWORK_CONNECTION_FAILED", seen.last().error)
        engine(PlayerEngine.VLC)
        player.play("http://127.0.0.1:1/live/demo/demo/1.ts")
        assertEquals("VLC_ERROR", follow(60_000) { it.error != null }.last().error)
    }
}
