/*
 * Shows VOD search results on a TV screen. It picks one of three centred hints or a poster grid,
 * and layers movie or series detail overlays and players on top. Clicking a card stores that
 * card's focus requester and the chosen movie or series. Closing a detail sets a closing flag,
 * which reports the overlay closed at once while an effect gives focus back and only then clears
 * the selection. Movie and episode playback are held separately, and each player draws above its
 * detail screen, which is marked obscured while it plays.
 */
package com.dorrilin.feature.vod

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text

import com.dorrilin.R
import com.dorrilin.core.designsystem.TvxSpacing
import com.dorrilin.core.designsystem.TvxTheme
import com.dorrilin.core.designsystem.components.TvxLoadingIndicator
import com.dorrilin.domain.model.Episode
import com.dorrilin.domain.model.Movie
import com.dorrilin.domain.model.Series

import kotlinx.collections.immutable.ImmutableList

/**
 * Number of frames the closing effect tries to refocus the originating card; the selection is
 * cleared after that whether or not focus landed.
 */
private const val FOCUS_RESTORE_FRAMES = 4

/**
 * Applied to the trimmed query, so " a " becomes "a" with length 1 and shows the minimum-length
 * hint.
 */
private const val MIN_QUERY_LEN = 2

/**
 * Column count passed to the poster grid.
 */
private const val SEARCH_COLUMNS = 6

/**
 * Horizontal padding handed to the grid as its side inset.
 */
private val OVERSCAN_H = 32.dp

@Composable
fun VodSearchResults(
    topPadding: Dp,
    query: String,
    results: ImmutableList<VodSearchItem>,
    isLoading: Boolean,
    gridFirstFocus: FocusRequester,
    upToField: FocusRequester,
    onBackToField: () -> Unit,
    onOverlayOpenChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Set by a grid click and cleared only at the end of the closing effect, which keeps the
    // overlay composed until focus has been handed back.
    var selectedMovie by remember { mutableStateOf<Movie?>(null) }
    var selectedSeries by remember { mutableStateOf<Series?>(null) }
    // Focus requester of the clicked card, recorded in onItemClick and read once when the overlay
    // closes.
    var detailReturnFocus by remember { mutableStateOf<FocusRequester?>(null) }
    // True from a detail's onClose until the closing effect finishes; in that span the overlay is
    // still drawn but counts as closed.
    var detailClosing by remember { mutableStateOf(false) }
    // While non-null the movie player is shown and the movie detail is passed obscured = true;
    // onExit sets it back to null.
    var playerPlayback by remember { mutableStateOf<Movie?>(null) }
    var playerEpisode by remember { mutableStateOf<Episode?>(null) }

    // Goes false as soon as closing starts, so the parent and the back handler react before the
    // selection is actually cleared.
    val detailOpen = (selectedMovie != null || selectedSeries != null) && !detailClosing
    // Re-runs on each change of detailOpen, reporting the new value, including false on first
    // composition.
    LaunchedEffect(detailOpen) { onOverlayOpenChange(detailOpen) }
    val queryReady = query.trim().length >= MIN_QUERY_LEN
    // Fed by onFocusChanged on the root Box, so it is true while any descendant holds focus.
    var focused by remember { mutableStateOf(false) }

    // When a detail overlay closes, give focus back to the card that opened it
    // (retrying for a few frames) before the overlay is removed.
    LaunchedEffect(detailClosing) {
        if (!detailClosing) return@LaunchedEffect
        val target = detailReturnFocus
        // With no origin card recorded, the selection is cleared at once without waiting any
        // frames.
        if (target == null) {
            selectedMovie = null
            selectedSeries = null
            detailClosing = false
            return@LaunchedEffect
        }
        for (attempt in 0 until FOCUS_RESTORE_FRAMES) {
            // requestFocus can throw while the card is not yet attached; a failure waits one frame
            // and retries, so at most four tries happen.
            if (runCatching { target.requestFocus() }.isSuccess) break
            withFrameNanos {}
        }
        selectedMovie = null
        selectedSeries = null
        detailClosing = false
    }
    // Back goes to the search field only while focus is inside the results and no detail is open.
    BackHandler(enabled = focused && !detailOpen) { onBackToField() }

    Box(
        modifier
            .fillMaxSize()
            .background(VOLET_BG_BLACK)
            .onFocusChanged { focused = it.hasFocus },
    ) {
        val hPad = OVERSCAN_H
        // Branch order matters: the loading hint appears only when there are no results, so
        // results already shown stay visible during further loading.
        when {
            !queryReady -> CenterHint(
                text = stringResource(R.string.search_hint_min),
            )
            results.isEmpty() && isLoading -> CenterHint(
                text = stringResource(R.string.search_loading),
                showSpinner = true,
            )
            // Reached only when loading has finished with nothing found; the message shows the
            // trimmed query.
            results.isEmpty() -> CenterHint(
                text = stringResource(R.string.search_no_results, query.trim()),
            )
            else -> PosterGrid(
                items = results,
                keyOf = { result ->
                    when (result) {
                        is VodSearchItem.Mv -> "m:${result.movie.streamId}"
                        is VodSearchItem.Sr -> "s:${result.series.seriesId}"
                    }
                },
                titleOf = { result ->
                    when (result) {
                        is VodSearchItem.Mv -> result.movie.name
                        is VodSearchItem.Sr -> result.series.name
                    }
                },
                posterOf = { result ->
                    when (result) {
                        is VodSearchItem.Mv -> result.movie.posterUrl
                        is VodSearchItem.Sr -> result.series.posterUrl
                    }
                },
                onItemClick = { result, origin ->
                    detailReturnFocus = origin
                    when (result) {
                        is VodSearchItem.Mv -> selectedMovie = result.movie
                        is VodSearchItem.Sr -> selectedSeries = result.series
                    }
                },
                autoFocusKey = gridFirstFocus,
                columns = SEARCH_COLUMNS,
                horizontalPadding = hPad,
                topPadding = topPadding,
                upFocus = upToField,
            )
        }

        // Detail overlays and players render on top of the results.
        selectedMovie?.let { movie ->
            MovieDetailScreen(
                movie = movie,
                onClose = { detailClosing = true },
                onPlay = { playingMovie -> playerPlayback = playingMovie },
                obscured = playerPlayback != null,
            )
        }
        selectedSeries?.let { series ->
            SeriesDetailScreen(
                series = series,
                onClose = { detailClosing = true },
                onPlayEpisode = { episode -> playerEpisode = episode },
                obscured = playerEpisode != null,
            )
        }
        playerPlayback?.let { movie ->
            VodPlayerScreen(
                title = movie.name,
                resumeRef = vodRef(movie.streamId),
                url = movie.streamUrl,
                onExit = { playerPlayback = null },
            )
        }
        playerEpisode?.let { episode ->
            VodPlayerScreen(
                title = episode.title,
                resumeRef = episodeRef(episode.episodeId),
                url = episode.streamUrl,
                onExit = { playerEpisode = null },
            )
        }
    }
}

/**
 * Centres a single line of secondary-coloured text in the full area, with an optional loading
 * spinner and a large gap above it.
 */
@Composable
private fun CenterHint(text: String, showSpinner: Boolean = false) {
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            if (showSpinner) {
                TvxLoadingIndicator()
                Spacer(Modifier.height(TvxSpacing.lg))
            }
            Text(
                text = text,
                style = MaterialTheme.typography.bodyLarge,
                color = TvxTheme.colors.txtSecondary,
            )
        }
    }
}
