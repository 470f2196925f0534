/*
 * Exercises the movie and kids screens and their ViewModels inside a running MainActivity under
 * Robolectric, against the provider server the test run starts. Top-level helpers find posters by
 * content description, climb to a clickable ancestor, read and swap private fields by reflection,
 * and wait for playback or a seek; VodShellTest uses them as well. Each test instance builds a
 * synced UI in a field initializer, which runs before the test method, and the @After hook stops
 * the activity so the next test begins with cleared settings. Tests either drive the composed
 * screen with key presses or call the ViewModels directly, then poll with until.
 */
package com.dorrilin.feature.vod

import android.view.KeyEvent
import androidx.activity.ComponentActivity
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModelProvider
import com.dorrilin.data.settings.AppSettings
import com.dorrilin.domain.model.CatalogKind
import com.dorrilin.domain.model.Category
import com.dorrilin.domain.repository.CatalogRepository
import com.dorrilin.domain.repository.PlaybackRepository
import com.dorrilin.domain.usecase.GetMovieInfoUseCase
import com.dorrilin.domain.usecase.GetResumeUseCase
import com.dorrilin.feature.home.HomeViewModel
import com.dorrilin.feature.home.SyncStatus
import com.dorrilin.testing.StandIns
import com.dorrilin.testing.Ui
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Posters name their title in their image's description; these find and press them. */
fun Ui.poster(title: String): SemanticsNode? =
    nodes().firstOrNull { it.config.getOrNull(SemanticsProperties.ContentDescription)?.any { d -> d.contains(title) } == true }

/**
 * The node carrying the poster's description need not hold the click action itself, so this climbs
 * parents to the first one that does, presses it, then idles so the result composes.
 */
fun Ui.openPoster(title: String) {
    // Fails with the title in the message when no node's description contains it.
    var n = checkNotNull(poster(title)) { "no poster '$title'" }
    while (n.config.getOrNull(SemanticsActions.OnClick) == null) n = n.parent!!
    n.config[SemanticsActions.OnClick].action!!.invoke()
    idle()
}

/** [owner]'s private [field], as the program's graph filled it. */
@Suppress("UNCHECKED_CAST")
fun <T> fieldOf(owner: Any, field: String): T = owner.javaClass.getDeclaredField(field).apply { isAccessible = true }.get(owner) as T

/** Puts in place of [owner]'s private [field] what [wrap] makes of it. */
fun <T> wrapField(owner: Any, field: String, wrap: (T) -> T) =
    owner.javaClass.getDeclaredField(field).apply { isAccessible = true }.set(owner, wrap(fieldOf(owner, field)))

/**
 * Starts the app behind the licence gate with the demo profile, then waits up to the 60 s default
 * for the home ViewModel to report a finished sync, so screens shown afterwards find the catalog
 * loaded; check throws if it never does.
 */
fun syncedUi(): Ui = Ui.startBehindGate().also { ui ->
    val home = ui.viewModel<HomeViewModel>()
    check(ui.waitUntil { home.sync.value == SyncStatus.SUCCESS })
}

/** Waits until the player screen's VodPlayerViewModel plays the stand-in's file of [durationMs]; returns it. */
fun Ui.playing(durationMs: Long): VodPlayerViewModel = viewModel<VodPlayerViewModel>().also { player ->
    check(waitUntil { player.state.value.isPlaying && player.durationMs() == durationMs }) { "not playing: ${player.state.value} ${player.durationMs()}" }
}

/** Seeks [player] to [positionMs], as the screen does once the arrow presses settle, and waits for it to get there. */
fun Ui.seekTo(player: VodPlayerViewModel, positionMs: Long) {
    player.seekTo(positionMs)
    // Uses >= because playback keeps advancing after the seek, so an exact match could be missed.
    check(waitUntil { player.positionMs() >= positionMs }) { "no seek to $positionMs: ${player.positionMs()}" }
}

/**
 * The qualifiers give a 1280 by 720 dp landscape screen for every test in the class.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h720dp")
class MoviesTest {
    /**
     * JUnit makes a new instance for each test method, so every test gets its own started activity
     * and emptied settings.
     */
    private val ui = syncedUi()
    @After fun end() = Ui.stop()
    /**
     * Handed to the screens under test; requestFocus on it puts D-pad focus inside the screen
     * before keys are pressed.
     */
    private val focus = FocusRequester()
    /**
     * On timeout, fails with every text on screen as the message, so the failure shows what was
     * visible.
     */
    private fun until(ms: Long = 60_000, done: () -> Boolean) { if (!ui.waitUntil(ms, done)) fail(ui.texts().toString()) }

    @Test
    fun moviesShowCategoriesPostersAndSearch() {
        ui.show { MoviesScreen(focus, true, {}) }
        // Loads arrive asynchronously, so both a category title and a poster must be present
        // before keys are pressed.
        until { ui.shows("Action Movies") && ui.poster("The Last Harbor") != null }
        // Left from the posters opens the rail; OK on its search field starts editing.
        focus.requestFocus()
        ui.press(KeyEvent.KEYCODE_DPAD_LEFT)
        ui.focus("Search movies")
        ui.press(KeyEvent.KEYCODE_DPAD_CENTER)
        ui.type("lighthouse")
        // Checks both sides: the search must drop non-matching posters, not only add the matching
        // one.
        until { ui.poster("The Little Lighthouse") != null && ui.poster("The Last Harbor") == null }
    }

    @Test
    fun kidsShowOnlyKidsCategories() {
        ui.show { KidsScreen(focus, true, {}) }
        until { ui.shows("Kids Movies") && ui.poster("Paper Dragons") != null }
        // Checked only after the kids poster appeared, so these absences cannot be a load that has
        // not yet finished.
        assertTrue(!ui.shows("Action Movies") && ui.poster("Night Runner") == null)
    }

    @Test
    fun detailPlaysPausesSeeksResumesAndKeepsTheFavorite() {
        ui.show { MoviesScreen(focus, true, {}) }
        until { ui.poster("The Last Harbor") != null }
        ui.openPoster("The Last Harbor")
        until { ui.shows("A retired captain") && ui.shows("Play") }
        ui.click("Favorite")
        // Waits for the longer label, which the plain Favorite label does not contain.
        until { ui.shows("Favorites") }
        ui.click("Play")
        // The stand-in's file lasts the catalog's 1 h 48 min; OK pauses (the controls show the length) and resumes.
        val player = ui.playing(6_480_000)
        ui.press(KeyEvent.KEYCODE_DPAD_CENTER)
        // 1:48:00 is 6_480_000 ms, the length the controls show once paused.
        until { !player.state.value.isPlaying && ui.shows("1:48:00") }
        val paused = player.positionMs()
        ui.idle(2_000)
        // The position held over 2 s of idle shows playback really stopped, not just the flag.
        assertEquals(paused, player.positionMs())
        ui.press(KeyEvent.KEYCODE_DPAD_CENTER)
        until { player.state.value.isPlaying }
        // Right seeks 10 s on a press, left 10 s back.
        repeat(3) { ui.press(KeyEvent.KEYCODE_DPAD_RIGHT) }
        // Three 10 s steps from the pause point give at least paused + 30_000.
        until { player.positionMs() >= paused + 30_000 }
        ui.press(KeyEvent.KEYCODE_DPAD_LEFT)
        // One step back lands from paused + 20_000 up to but not including paused + 30_000,
        // allowing under 10 s of playback drift.
        until { player.positionMs() in paused + 20_000 until paused + 30_000 }
        // Back leaves the player 20 s in, back on the detail, which now offers Resume.
        ui.press(KeyEvent.KEYCODE_BACK)
        // Resume appears only once the player's progress was saved.
        until { ui.shows("Resume") && ui.shows("Favorites") && !ui.shows("Format") }
        ui.press(KeyEvent.KEYCODE_BACK)
        val movies = ui.viewModel<MoviesViewModel>()
        // Closing the detail returns to the grid, whose continue-watching list now holds stream
        // 1001.
        until { !ui.shows("A retired captain") && movies.smartLists.value.continueWatching.any { it.streamId == "1001" } }
    }

    @Test
    fun aSlowerEarlierLoadLeavesTheLaterMovieAndItsResume() {
        // Both wrappers delegate to the real repositories and hold back only stream 1001's answers
        // until first completes, so the earlier load finishes last.
        val detail = ui.viewModel<MovieDetailViewModel>()
        val first = CompletableDeferred<Unit>()
        // The Last Harbor has a resume point; its detail and its resume lookup answer after Night Runner's.
        wrapField<CatalogRepository>(fieldOf<GetMovieInfoUseCase>(detail, "getMovieInfo"), "repo") { real ->
            object : CatalogRepository by real {
                override suspend fun getMovieInfo(streamId: String) = real.getMovieInfo(streamId).also { if (streamId == "1001") first.await() }
            }
        }
        val getResume = fieldOf<GetResumeUseCase>(detail, "getResume")
        // Saves 60 s of progress for 1001 under the active profile before wrapping, so a stale
        // lookup would have a value to leak.
        runBlocking { fieldOf<PlaybackRepository>(getResume, "playbackRepo").saveProgress(AppSettings(ui.activity).activeProfileId.first()!!, vodRef("1001"), 60_000) }
        wrapField<PlaybackRepository>(getResume, "playbackRepo") { real ->
            object : PlaybackRepository by real {
                override suspend fun getProgress(profileId: String, ref: String) = real.getProgress(profileId, ref).also { if (ref == vodRef("1001")) first.await() }
            }
        }
        detail.load("1001")
        detail.load("1002")
        // Night Runner, loaded second, is ready while both 1001 answers are still held.
        until { (detail.detail.value as? MovieDetailState.Ready)?.info?.name == "Night Runner" }
        first.complete(Unit)
        // Gives the released 1001 results time to land before asserting they were discarded.
        ui.idle(1_000)
        assertEquals("Night Runner", (detail.detail.value as MovieDetailState.Ready).info.name)
        // Night Runner has no saved progress, and 1001's 60_000 must not show up for it.
        assertNull(detail.resumeMs.value)
    }

    @Test
    fun resumeRulesFeedTheSmartLists() {
        val movies = ui.viewModel<MoviesViewModel>()
        // Keeps smartLists collected so it goes on updating without a screen.
        ui.collect(movies.smartLists)
        val player = ui.viewModel<VodPlayerViewModel>()
        val getResume = fieldOf<GetResumeUseCase>(player, "getResume")
        fun play(id: String, length: Long, pos: Long) {
            // Plays the movie file straight from the provider's base URL, with no screen involved.
            player.start(vodRef(id), "${StandIns.provider.baseUrl}movie/demo/demo/$id.mp4")
            ui.playing(length)
            ui.seekTo(player, pos)
            player.stop()
            // A condition that never holds just runs the looper for 2 s, giving the save after
            // stop time to finish.
            ui.waitUntil(2_000) { false }
        }
        play("1002", 5_820_000, 5_000)     // under 10 s: nothing saved, it starts over
        play("1003", 6_900_000, 60_000)    // part-way: saved
        // 6_460_000 is 20_000 ms before the 6_480_000 end, inside the last 30 s.
        play("1001", 6_480_000, 6_460_000) // in the last 30 s: resume back to 0 (watched)
        assertNull(runBlocking { getResume(vodRef("1002")) })
        // The upper bound allows a few seconds of playback between the seek and stop.
        assertTrue(runBlocking { getResume(vodRef("1003")) }!! in 60_000L..65_000L)
        assertEquals(0L, runBlocking { getResume(vodRef("1001")) })
        until {
            val s = movies.smartLists.value
            // History lists all three plays, even the unsaved and reset ones; only the part-way
            // 1003 counts as continue watching.
            s.history.map { it.streamId }.toSet() == setOf("1001", "1002", "1003") &&
                s.continueWatching.map { it.streamId } == listOf("1003") &&
                s.recentlyAdded.size == 5
        }
    }

    @Test
    fun categoryOrderIsKeptOnCommitAndDroppedOnCancel() {
        val movies = ui.viewModel<MoviesViewModel>()
        ui.collect(movies.categories)
        fun ids() = movies.categories.value.map { it.id }
        // 10 then 11 is the provider's order before any reordering.
        until { ids() == listOf("10", "11") }
        movies.beginCategoryReorder("11")
        movies.moveCategory(up = true)
        until { ids() == listOf("11", "10") }
        // Cancel must restore the order in the live list, not only skip the save.
        movies.cancelCategoryReorder()
        until { ids() == listOf("10", "11") }
        movies.beginCategoryReorder("11")
        movies.moveCategory(up = true)
        movies.commitCategoryReorder()
        // A screen opened while the write is still under way may keep the old order (DataStore 1.1.1); wait for it to land.
        until { runBlocking { AppSettings(ui.activity).categoryOrder("films").first() } == listOf("11", "10") }
        // The "again" key gives a second, separate MoviesViewModel, which reads the order from
        // settings afresh.
        val again = ViewModelProvider(ui.activity as ComponentActivity)["again", MoviesViewModel::class.java]
        ui.collect(again.categories)
        until { again.categories.value.map { it.id } == listOf("11", "10") }
    }

    @Test
    fun kidsFilterKeepsKidsNamesOnly() {
        // Ids are the indexes "0" to "4"; the expected list keeps three names and drops Action and
        // Drama.
        val cats = listOf("Kids Movies", "Action", "Dessins animés", "Disney+", "Drama").mapIndexed { i, n -> Category("$i", n, CatalogKind.VOD) }
        assertEquals(listOf("Kids Movies", "Dessins animés", "Disney+"), cats.kidsOnly().map { it.name })
    }
}
