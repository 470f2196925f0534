@file:OptIn(androidx.compose.foundation.ExperimentalFoundationApi::class)

package com.dorrilin.feature.vod

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.text.style.TextOverflow
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import com.dorrilin.core.designsystem.TvxRadius
import com.dorrilin.core.designsystem.TvxSpacing
import com.dorrilin.core.designsystem.TvxTheme
import com.dorrilin.core.tv.CarouselBringIntoViewSpec
import com.dorrilin.core.tv.DPAD_REPEAT_LIGHT_FAST_INTERVAL_MS
import com.dorrilin.core.tv.DPAD_REPEAT_LIGHT_INTERVAL_MS
import com.dorrilin.core.tv.DpadAxis
import com.dorrilin.core.tv.dpadRepeatThrottle
import com.dorrilin.domain.model.Movie
import kotlinx.collections.immutable.ImmutableList

/** Number of placeholder tiles shown while a category has no items. */
private const val SKELETON_COUNT = 6

/**
 * One horizontal category row of posters, shown in a [LazyRow] keyed by each movie's stream id.
 *
 * [upFocusRequester], when given, is where Up moves to from this row.
 *
 * When [movies] is empty the row renders [SKELETON_COUNT] placeholder tiles instead of the
 * [LazyRow].
 */
@Composable
fun MovieRow(
    categoryTitle: String,
    movies: ImmutableList<Movie>,
    onVisible: () -> Unit,
    onMovieClick: (Movie, FocusRequester) -> Unit,
    firstCardFocusRequester: FocusRequester?,
    modifier: Modifier = Modifier,
    upFocusRequester: FocusRequester? = null,
) {
    val colors = TvxTheme.colors
    // Keyed on Unit, so onVisible runs once each time the row enters composition, not on
    // recomposition. It runs again only if the row leaves composition and comes back.
    LaunchedEffect(Unit) { onVisible() }
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(TvxSpacing.sm),
    ) {
        Text(
            text = categoryTitle,
            style = MaterialTheme.typography.headlineMedium,
            color = colors.txtPrimary,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.padding(start = TvxSpacing.lg),
        )
        // Emptiness is the only check, so a category that never receives items keeps showing
        // placeholders.
        if (movies.isEmpty()) {
            // Placeholder tiles while the category has no items yet.
            SkeletonRow()
        } else {
            // Carousel-style scrolling when a card is brought into view.
            androidx.compose.runtime.CompositionLocalProvider(
                androidx.compose.foundation.gestures.LocalBringIntoViewSpec provides CarouselBringIntoViewSpec,
            ) {
                // Throttle only the free-scroll axis; Up/Down stay un-throttled.
                val hThrottle = Modifier.dpadRepeatThrottle(
                    DpadAxis.HORIZONTAL,
                    DPAD_REPEAT_LIGHT_INTERVAL_MS,
                    DPAD_REPEAT_LIGHT_FAST_INTERVAL_MS,
                )
                // Without a requester, Up falls back to the default focus search.
                val upModifier = if (upFocusRequester != null) {
                    Modifier.focusProperties { up = upFocusRequester }
                } else {
                    Modifier
                }
                LazyRow(
                    modifier = hThrottle.then(upModifier),
                    contentPadding = PaddingValues(horizontal = TvxSpacing.lg, vertical = TvxSpacing.lg),
                    horizontalArrangement = Arrangement.spacedBy(TvxSpacing.xl),
                ) {
                    // The stream id is the item key, so each remembered FocusRequester stays with
                    // its movie when the list changes. Two movies with the same stream id would
                    // give duplicate keys, which LazyRow rejects.
                    items(
                        count = movies.size,
                        key = { index -> movies[index].streamId },
                        contentType = { "poster" },
                    ) { index ->
                        val movie = movies[index]
                        // Per-poster FocusRequester; the first poster reuses the parent's
                        // requester when one is given.
                        val rememberedFocus = remember(movie.streamId) { FocusRequester() }
                        // Only the item at index 0 takes the parent's requester, so if the list is
                        // reordered, that requester moves to the new first movie. The same
                        // requester goes to onMovieClick, so the caller can refocus the clicked
                        // card.
                        val cardFocus = if (index == 0 && firstCardFocusRequester != null) firstCardFocusRequester
                        else rememberedFocus
                        PosterCard(
                            title = movie.name,
                            posterUrl = movie.posterUrl,
                            onClick = { onMovieClick(movie, cardFocus) },
                            requester = cardFocus,
                        )
                    }
                }
            }
        }
    }
}

/** Placeholder for a category that has no items yet. */
@Composable
private fun SkeletonRow() {
    val colors = TvxTheme.colors
    Row(
        modifier = Modifier.padding(horizontal = TvxSpacing.lg, vertical = TvxSpacing.lg),
        horizontalArrangement = Arrangement.spacedBy(TvxSpacing.xl),
        verticalAlignment = Alignment.Top,
    ) {
        // Tile size, padding and spacing match the LazyRow's, so the row keeps its layout when
        // real posters replace the placeholders.
        repeat(SKELETON_COUNT) {
            Box(
                modifier = Modifier
                    .size(POSTER_WIDTH, POSTER_HEIGHT)
                    .clip(TvxRadius.sm)
                    .background(colors.bg2),
            )
        }
    }
    // Extra gap below the placeholder tiles.
    Box(modifier = Modifier.height(TvxSpacing.lg))
}
