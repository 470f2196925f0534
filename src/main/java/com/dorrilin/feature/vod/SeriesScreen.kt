/*
 * Shows the series catalog and stacks a series detail overlay and a player above it. SeriesScreen
 * collects the view model's flows and merges categories, per-category series and the recently
 * added list into one catalog for CatalogScaffold. It also keeps local state for the open series,
 * the card to refocus, a closing flag and the chosen episode. A card click opens the detail, an
 * episode choice opens the player, and closing the detail tries to refocus the card before the
 * overlay is removed.
 */
package com.dorrilin.feature.vod

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.dorrilin.R
import com.dorrilin.domain.model.Episode
import com.dorrilin.domain.model.Series

@Composable
fun SeriesScreen(
    contentFocusRequester: FocusRequester,
    enabled: Boolean,
    onBackToRail: () -> Unit,
    modifier: Modifier = Modifier,
    upFocusRequester: FocusRequester? = null,
    enterBodyRequest: Int = 0,
    topInset: Dp = 0.dp,
    autoFocus: Boolean = true,
    onOverlayOpenChange: (Boolean) -> Unit = {},
    viewModel: SeriesViewModel = hiltViewModel(),
) {
    val categories by viewModel.categories.collectAsStateWithLifecycle()
    val seriesByCategory by viewModel.seriesByCategory.collectAsStateWithLifecycle()
    val recentlyAdded by viewModel.recentlyAddedSeries.collectAsStateWithLifecycle()
    val query by viewModel.query.collectAsStateWithLifecycle()
    val searchResults by viewModel.searchResults.collectAsStateWithLifecycle()
    val reorderingCategoryId by viewModel.reorderingCategoryId.collectAsStateWithLifecycle()
    val recent = stringResource(R.string.smart_recently_added)

    // The catalog is rebuilt only when one of these four keys changes; the localized label is a
    // key because buildSeriesCatalog receives it as text.
    val catalog = remember(categories, seriesByCategory, recentlyAdded, recent) {
        buildSeriesCatalog(categories, seriesByCategory, recentlyAdded, recent)
    }

    var detailSeries by remember { mutableStateOf<Series?>(null) }
    var returnFocus by remember { mutableStateOf<FocusRequester?>(null) }
    // While closing is true the detail stays composed, but hasOverlay is already false, so the
    // catalog is no longer suspended and its card can take focus.
    var closing by remember { mutableStateOf(false) }
    var selectedEpisode by remember { mutableStateOf<Episode?>(null) }

    val hasOverlay = detailSeries != null && !closing
    // The caller is told only when overlay visibility flips, not on every recomposition.
    LaunchedEffect(hasOverlay) {
        onOverlayOpenChange(hasOverlay)
    }

    LaunchedEffect(closing) {
        // Resetting closing to false at the end restarts this effect, and this early return ends
        // that pass.
        if (!closing) return@LaunchedEffect
        val target = returnFocus
        // Without a recorded card there is nothing to refocus, so the detail closes at once.
        if (target == null) {
            detailSeries = null
            closing = false
            return@LaunchedEffect
        }

        // Retry restoring focus to the originating card for a few frames before closing the detail overlay.
        for (attempt in 0 until FOCUS_RESTORE_FRAMES) {
            // requestFocus can throw, for example while the card is not yet attached, so a failure
            // waits one frame and tries again.
            if (runCatching { target.requestFocus() }.isSuccess) break
            withFrameNanos { }
        }
        // The detail is removed whether or not focus was restored; with FOCUS_RESTORE_FRAMES at 4,
        // that is after at most four attempts.
        detailSeries = null
        closing = false
    }

    // The reorder state is rebuilt on each recomposition; its callbacks forward straight to the
    // view model.
    val reorder = RailReorder(
        activeId = reorderingCategoryId,
        onBegin = viewModel::beginCategoryReorder,
        onMove = viewModel::moveCategory,
        onCommit = viewModel::commitCategoryReorder,
        onCancel = viewModel::cancelCategoryReorder,
    )

    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        // On a card click the card's focus requester is stored before the series is set, so the
        // closing effect can later return focus to that card.
        CatalogScaffold(
            categories = catalog.categories,
            itemsByCategory = catalog.itemsByCategory,
            onRequestCategory = viewModel::ensureCategory,
            contentFocusRequester = contentFocusRequester,
            enabled = enabled,
            onBackToRail = onBackToRail,
            loadingLabel = stringResource(R.string.loading_series),
            query = query,
            onQueryChange = viewModel::setQuery,
            searchResults = searchResults,
            searchHint = stringResource(R.string.search_series_hint),
            itemKey = { it.seriesId },
            itemTitle = { it.name },
            itemImage = { it.posterUrl },
            accent = SeriesAccent,
            suspended = hasOverlay,
            onItemClick = { item, requester ->
                returnFocus = requester
                detailSeries = item
            },
            reorder = reorder,
            false,
            upFocusRequester = upFocusRequester,
            enterBodyRequest = enterBodyRequest,
            topInset = topInset,
            autoFocus = autoFocus,
            rowContent = { cat, items, onVisible, onClick, first, up -> SeriesRow(cat.name, items, onVisible, onClick, up, firstCardFocusRequester = first) },
        )

        // The detail is marked obscured while an episode plays, since the player is drawn above
        // it.
        detailSeries?.let { series ->
            SeriesDetailScreen(
                series = series,
                onClose = { closing = true },
                onPlayEpisode = { selectedEpisode = it },
                obscured = selectedEpisode != null,
            )
        }

        // Drawn last in the Box, the player covers the detail, and onExit clears the episode so
        // the detail becomes unobscured again.
        selectedEpisode?.let { episode ->
            VodPlayerScreen(
                title = episode.title,
                resumeRef = episodeRef(episode.episodeId),
                url = episode.streamUrl,
                onExit = { selectedEpisode = null },
            )
        }
    }
}

/**
 * Upper bound on focus attempts before the detail closes anyway.
 */
private const val FOCUS_RESTORE_FRAMES = 4

/**
 * Accent colour passed to CatalogScaffold for the series catalog.
 */
private val SeriesAccent = Color(0xFFA21CAF)
