/*
 * Shows a movie catalog with two overlays stacked in one Box: a detail screen while a movie is
 * selected, and a player while one is playing. A card click records the card's focus requester and
 * the movie's row and in-row index, then sets the selection, which opens the detail and suspends
 * the scaffold. The close action receives that state, including pending, and a change of pending
 * starts an effect that retries focus for a few frames and then clears it. The caller is told
 * whenever the detail opens or closes.
 */
package com.dorrilin.feature.vod

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.dorrilin.domain.model.Category
import com.dorrilin.domain.model.Movie
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.ImmutableMap

/** Frames spent giving focus back to the card a closed detail was opened from. */
private const val FOCUS_RESTORE_FRAMES = 8

/**
 * The movie catalog of the Movies and Kids sections: a [CatalogScaffold] of [MovieRow]s, with its
 * own [MovieDetailScreen] overlay and a [VodPlayerScreen] over that. [onOverlayOpenChange] reports
 * whether the detail overlay is open; [upFocusRequester], [enterBodyRequest], [topInset] and
 * [autoFocus] are the scaffold's up target, entry request, top inset and initial-focus arm.
 */
@Composable
fun VodCatalog(
    categories: ImmutableList<Category>,
    itemsByCategory: ImmutableMap<String, ImmutableList<Movie>>,
    onRequestItems: (String) -> Unit,
    contentFocusRequester: FocusRequester,
    hasFocus: Boolean,
    onBackToRail: () -> Unit,
    emptyMessage: String,
    query: String,
    onQueryChange: (String) -> Unit,
    searchResults: ImmutableList<Movie>,
    searchHint: String,
    accent: Color,
    reorder: RailReorder,
    isLoading: Boolean,
    modifier: Modifier = Modifier,
    upFocusRequester: FocusRequester? = null,
    enterBodyRequest: Int = 0,
    topInset: Dp = 0.dp,
    autoFocus: Boolean = true,
    onOverlayOpenChange: (Boolean) -> Unit = {},
) {
    // Each state here is remembered, so it lasts as long as this call stays in composition. A
    // non-null selected means the detail is showing, and a non-null playing means the player is.
    val selected = remember { mutableStateOf<Movie?>(null) }
    val playing = remember { mutableStateOf<Movie?>(null) }
    val focusedIndex = remember { mutableIntStateOf(0) }
    // Row index and in-row index of the clicked movie, kept for the close action.
    val scrollIndex = remember { mutableIntStateOf(0) }
    val pending = remember { mutableStateOf<PendingFocus?>(null) }
    // Set on each card click and cleared through the lambda handed to the close action.
    var returnFocus by remember { mutableStateOf<FocusRequester?>(null) }
    val detailOpen = selected.value != null

    // Also runs on first composition, so the caller hears false at start.
    LaunchedEffect(detailOpen) { onOverlayOpenChange(detailOpen) }
    // Gives focus back to the originating card once the detail has gone.
    LaunchedEffect(pending.value) {
        // The effect restarts whenever pending changes, including when it is reset to null below,
        // and that null run simply returns.
        val target = pending.value ?: return@LaunchedEffect
        for (attempt in 0 until FOCUS_RESTORE_FRAMES) {
            // requestFocus can throw while the card is not yet placed again after the overlay
            // goes. A failure therefore waits one frame and tries again, up to eight times.
            if (runCatching { target.requester.requestFocus() }.isSuccess) break
            withFrameNanos { }
        }
        // Cleared whether or not focus was taken, so the next non-null target always changes the
        // key and runs the effect again.
        pending.value = null
    }

    // Later children draw over earlier ones: the scaffold is at the bottom, then the detail, then
    // the player.
    Box(modifier = modifier.fillMaxSize()) {
        // In onItemClick, indexOfFirst gives -1 for a movie that is in no loaded row, as with a
        // search hit. getOrNull(-1) is then null, so focusedIndex falls back to the movie's
        // position in searchResults, which is also -1 if the movie is not there.
        CatalogScaffold(
            categories = categories,
            itemsByCategory = itemsByCategory,
            onRequestCategory = onRequestItems,
            contentFocusRequester = contentFocusRequester,
            enabled = hasFocus,
            onBackToRail = onBackToRail,
            loadingLabel = emptyMessage,
            query = query,
            onQueryChange = onQueryChange,
            searchResults = searchResults,
            searchHint = searchHint,
            itemKey = { it.streamId },
            itemTitle = { it.name },
            itemImage = { it.posterUrl },
            accent = accent,
            suspended = detailOpen,
            onItemClick = { movie, requester ->
                returnFocus = requester
                scrollIndex.intValue = categories.indexOfFirst { itemsByCategory[it.id]?.contains(movie) == true }
                focusedIndex.intValue = categories.getOrNull(scrollIndex.intValue)
                    ?.let { itemsByCategory[it.id]?.indexOf(movie) } ?: searchResults.indexOf(movie)
                selected.value = movie
            },
            reorder = reorder,
            isLoading = isLoading,
            upFocusRequester = upFocusRequester,
            enterBodyRequest = enterBodyRequest,
            topInset = topInset,
            autoFocus = autoFocus,
            rowContent = { category, movies, onVisible, onClick, firstFocus, upFocus ->
                MovieRow(category.name, movies, onVisible, onClick, firstFocus, upFocusRequester = upFocus)
            },
        )

        // The close action gets contentFocusRequester when no card requester was recorded, plus a
        // flag saying which of the two cases applies.
        selected.value?.let { movie ->
            MovieDetailScreen(
                movie = movie,
                onClose = CloseDetailAction(
                    returnFocus != null, onOverlayOpenChange, this, { returnFocus = null }, selected, playing,
                    focusedIndex, scrollIndex, pending, returnFocus ?: contentFocusRequester,
                ),
                onPlay = { playing.value = it },
                obscured = playing.value != null,
            )
        }

        // Drawn last, over the detail, which stays composed (obscured) underneath.
        playing.value?.let { movie ->
            VodPlayerScreen(
                title = movie.name,
                resumeRef = vodRef(movie.streamId),
                url = movie.streamUrl,
                onExit = { playing.value = null },
            )
        }
    }
}
