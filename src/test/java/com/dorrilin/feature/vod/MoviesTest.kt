package com.dorrilin.feature.vod

import android.view.KeyEvent
import androidx.activity.ComponentActivity
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dorrilin.domain.model.CatalogKind
import com.dorrilin.domain.model.Category
import com.dorrilin.domain.usecase.GetResumeUseCase
import com.dorrilin.feature.home.HomeViewModel
import com.dorrilin.feature.home.SyncStatus
import com.dorrilin.player.PlayerController
import com.dorrilin.testing.StandIns
import com.dorrilin.testing.Ui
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

fun Ui.openPoster(title: String) {
    var n = checkNotNull(poster(title)) { "no poster '$title'" }
    while (n.config.getOrNull(SemanticsActions.OnClick) == null) n = n.parent!!
    n.config[SemanticsActions.OnClick].action!!.invoke()
    idle()
}

fun syncedUi(): Ui = Ui.startBehindGate().also { ui ->
    val home = ui.viewModel<HomeViewModel>()
    check(ui.waitUntil { home.sync.value == SyncStatus.SUCCESS })
}

/**
 * The stand-in's movie file cannot be decoded, so the position never moves: the program's own
 * VodPlayerViewModel (its use cases taken from the Hilt one) over the real player, which reports
 * [positionMs] of [durationMs]. With [install] it is the one the player screen gets.
 */
fun Ui.playerAt(positionMs: Long, durationMs: Long, install: Boolean = false): VodPlayerViewModel {
    val owner = activity as ComponentActivity
    val hilt = ViewModelProvider(owner)["hilt", VodPlayerViewModel::class.java]
    val ctor = VodPlayerViewModel::class.java.constructors.single()
    val args = ctor.parameterTypes.map { t -> VodPlayerViewModel::class.java.declaredFields.first { it.type == t }.apply { isAccessible = true }.get(hilt) }
    val real = args[0] as PlayerController
    val player = object : PlayerController by real {
        override fun positionMs() = positionMs
        override fun durationMs() = durationMs
    }
    val vm = ctor.newInstance(player, *args.drop(1).toTypedArray()) as VodPlayerViewModel
    if (install) {
        ViewModelProvider(owner, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>) = vm as T
        })[VodPlayerViewModel::class.java]
    }
    return vm
}

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h720dp")
class MoviesTest {
    private val ui = syncedUi()
    @After fun end() = Ui.stop()
    private val focus = FocusRequester()
    private fun until(ms: Long = 60_000, done: () -> Boolean) { if (!ui.waitUntil(ms, done)) fail(ui.texts().toString()) }

    @Test
    fun moviesShowCategoriesPostersAndSearch() {
        ui.show { MoviesScreen(focus, true, {}) }
        until { ui.shows("Action Movies") && ui.poster("The Last Harbor") != null }
        // Left from the posters opens the rail; OK on its search field starts editing.
        focus.requestFocus()
        ui.press(KeyEvent.KEYCODE_DPAD_LEFT)
        ui.focus("Search movies")
        ui.press(KeyEvent.KEYCODE_DPAD_CENTER)
        ui.type("lighthouse")
        until { ui.poster("The Little Lighthouse") != null && ui.poster("The Last Harbor") == null }
    }

    @Test
    fun kidsShowOnlyKidsCategories() {
        ui.show { KidsScreen(focus, true, {}) }
        until { ui.shows("Kids Movies") && ui.poster("Paper Dragons") != null }
        assertTrue(!ui.shows("Action Movies") && ui.poster("Night Runner") == null)
    }

    @Test
    fun detailPlaysResumesAndKeepsTheFavorite() {
        ui.playerAt(1_200_000, 6_480_000, install = true)
        ui.show { MoviesScreen(focus, true, {}) }
        until { ui.poster("The Last Harbor") != null }
        ui.openPoster("The Last Harbor")
        until { ui.shows("A retired captain") && ui.shows("Play") }
        ui.click("Favorite")
        until { ui.shows("Favorites") }
        ui.click("Play")
        until { StandIns.provider.requests.any { it.path == "/movie/demo/demo/1001.mp4" } }
        // Back leaves the player 20 minutes in, back on the detail, which now offers Resume.
        ui.press(KeyEvent.KEYCODE_BACK)
        until { ui.shows("Resume") && ui.shows("Favorites") && !ui.shows("Format") }
        ui.press(KeyEvent.KEYCODE_BACK)
        val movies = ui.viewModel<MoviesViewModel>()
        until { !ui.shows("A retired captain") && movies.smartLists.value.continueWatching.any { it.streamId == "1001" } }
    }

    @Test
    fun resumeRulesFeedTheSmartLists() {
        val movies = ui.viewModel<MoviesViewModel>()
        ui.collect(movies.smartLists)
        val getResume = VodPlayerViewModel::class.java.getDeclaredField("getResume").apply { isAccessible = true }.get(ui.playerAt(0, 0)) as GetResumeUseCase
        fun play(id: String, pos: Long) = ui.playerAt(pos, 6_000_000).run {
            start(vodRef(id), "${StandIns.provider.baseUrl}movie/demo/demo/$id.mp4")
            ui.idle(200)
            stop()
            ui.waitUntil(2_000) { false }
        }
        play("1002", 5_000)     // under 10 s: nothing saved, it starts over
        play("1003", 60_000)    // part-way: saved
        play("1001", 5_990_000) // in the last 30 s: resume back to 0 (watched)
        assertNull(runBlocking { getResume(vodRef("1002")) })
        assertEquals(60_000L, runBlocking { getResume(vodRef("1003")) })
        assertEquals(0L, runBlocking { getResume(vodRef("1001")) })
        until {
            val s = movies.smartLists.value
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
        until { ids() == listOf("10", "11") }
        movies.beginCategoryReorder("11")
        movies.moveCategory(up = true)
        until { ids() == listOf("11", "10") }
        movies.cancelCategoryReorder()
        until { ids() == listOf("10", "11") }
        movies.beginCategoryReorder("11")
        movies.moveCategory(up = true)
        movies.commitCategoryReorder()
        val again = ViewModelProvider(ui.activity as ComponentActivity)["again", MoviesViewModel::class.java]
        ui.collect(again.categories)
        until { again.categories.value.map { it.id } == listOf("11", "10") }
    }

    @Test
    fun kidsFilterKeepsKidsNamesOnly() {
        val cats = listOf("Kids Movies", "Action", "Dessins animés", "Disney+", "Drama").mapIndexed { i, n -> Category("$i", n, CatalogKind.VOD) }
        assertEquals(listOf("Kids Movies", "Dessins animés", "Disney+"), cats.kidsOnly().map { it.name })
    }
}
