/*
 * Tests the VOD shell's movies, series and favorites sections, plus the series detail, search and
 * favorites ViewModels, with the same Robolectric setup and MoviesTest's helpers (syncedUi,
 * poster, openPoster, playing, seekTo, fieldOf, wrapField). The sections field records each
 * section the shell reports through its callback, so tests can check the top bar's navigation. As
 * in MoviesTest, each test starts from a fresh synced UI and stops it afterwards.
 */
package com.dorrilin.feature.vod

import android.view.KeyEvent
import androidx.compose.ui.focus.FocusRequester
import com.dorrilin.domain.repository.CatalogRepository
import com.dorrilin.domain.usecase.GetSeriesInfoUseCase
import com.dorrilin.feature.home.HomeSection
import com.dorrilin.testing.StandIns
import com.dorrilin.testing.Ui
import kotlinx.coroutines.CompletableDeferred
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h720dp")
class VodShellTest {
    private val ui = syncedUi()
    @After fun end() = Ui.stop()
    private val focus = FocusRequester()
    /**
     * Appended in callback order; empty at the start of each test.
     */
    private var sections = listOf<HomeSection>()
    private fun until(ms: Long = 60_000, done: () -> Boolean) { if (!ui.waitUntil(ms, done)) fail(ui.texts().toString()) }
    /**
     * Defaults to the movies section; show replaces the whole content and refocuses it.
     */
    private fun shell(at: HomeSection = HomeSection.MOVIES) = ui.show { VodShell(at, focus, {}, { sections = sections + it }) }

    @Test
    fun topBarSwitchesToSeries() {
        shell()
        until { ui.poster("The Last Harbor") != null }
        ui.focus("Series")
        ui.press(KeyEvent.KEYCODE_DPAD_CENTER)
        until { ui.poster("Harbor Lights") != null && ui.poster("The Last Harbor") == null }
        // Exactly one section change is reported, the switch to series.
        assertEquals(listOf(HomeSection.SERIES), sections)
    }

    @Test
    fun seriesOpensSeasonsPlaysAnEpisodeAndMarksItWatched() {
        shell(HomeSection.SERIES)
        until { ui.poster("Harbor Lights") != null }
        ui.openPoster("Harbor Lights")
        until { ui.shows("Season 1") && ui.shows("Season 2") && ui.shows("Arrival") }
        ui.click("Low Tide")
        // The stand-in's episode lasts the catalog's 45 min; played to within its end, Back shows it watched.
        val player = ui.playing(2_700_000)
        // The provider's request log shows the player fetched episode 50112's own file.
        assertTrue(StandIns.provider.requests.toList().any { it.path == "/series/demo/demo/50112.mp4" })
        // 2_685_000 is 15 s before the 2_700_000 end.
        ui.seekTo(player, 2_685_000)
        ui.press(KeyEvent.KEYCODE_BACK)
        // The watched mark is found by its image description, as posters are.
        until { ui.shows("Low Tide") && ui.poster("Watched") != null }
    }

    @Test
    fun aSlowerEarlierLoadLeavesTheLaterSeries() {
        val detail = ui.viewModel<SeriesDetailViewModel>()
        val first = CompletableDeferred<Unit>()
        // Harbor Lights answers after Robot Garden, which was opened after it.
        wrapField<CatalogRepository>(fieldOf<GetSeriesInfoUseCase>(detail, "getSeriesInfo"), "repo") { real ->
            object : CatalogRepository by real {
                // Holds back only series 501's answer until first completes.
                override suspend fun getSeriesInfo(seriesId: String) = real.getSeriesInfo(seriesId).also { if (seriesId == "501") first.await() }
            }
        }
        detail.load("501")
        detail.load("502")
        // Robot Garden, loaded second, is ready while 501 is still held.
        until { (detail.detail.value as? SeriesDetailState.Ready)?.info?.series?.name == "Robot Garden" }
        first.complete(Unit)
        // Gives the released 501 result time to land before checking it was discarded.
        ui.idle(1_000)
        assertEquals("Robot Garden", (detail.detail.value as SeriesDetailState.Ready).info.series.name)
    }

    @Test
    fun searchFindsAMovieAndASeries() {
        val search = ui.viewModel<VodSearchViewModel>()
        ui.collect(search.results)
        search.setQuery("harbor")
        until {
            val r = search.results.value
            r.any { it is VodSearchItem.Mv && it.movie.name == "The Last Harbor" } && r.any { it is VodSearchItem.Sr && it.series.name == "Harbor Lights" }
        }
        // A padded one-letter query must empty the results.
        search.setQuery(" h ")
        until { search.results.value.isEmpty() }
    }

    @Test
    fun favoritesListMoviesAndSeriesByKind() {
        val fav = ui.viewModel<FavoritesViewModel>()
        ui.collect(fav.favoriteMovies)
        ui.collect(fav.favoriteSeries)
        // Each ViewModel's toggle is called right after its load, inside the same run block.
        ui.viewModel<MovieDetailViewModel>().run { load("1002"); toggleFavorite() }
        ui.viewModel<SeriesDetailViewModel>().run { load("501"); toggleFavorite() }
        // Each list must hold exactly the one title of its kind.
        until { fav.favoriteMovies.value.map { it.name } == listOf("Night Runner") && fav.favoriteSeries.value.map { it.name } == listOf("Harbor Lights") }
        shell(HomeSection.FAVORITES)
        // The favorites section shows an All label alongside both posters.
        until { ui.shows("All") && ui.poster("Night Runner") != null && ui.poster("Harbor Lights") != null }
    }
}
