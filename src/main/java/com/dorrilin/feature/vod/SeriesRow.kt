/*
 * Draws one titled category of series posters for a TV screen: while the list is empty it shows a
 * fixed skeleton, and once series has items it shows a lazy, horizontally scrolling row of
 * focusable poster cards. SeriesRow calls onVisible when it first enters composition, and the same
 * call later swaps the skeleton for cards when series is recomposed with items. Focus comes from
 * the caller: upFocus sets where D-pad up goes from the row, and firstCardFocusRequester lets
 * outside code target the first card. A click passes the series along with that card's own
 * FocusRequester.
 */
@file:OptIn(androidx.compose.foundation.ExperimentalFoundationApi::class)

package com.dorrilin.feature.vod

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.LocalBringIntoViewSpec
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
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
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
import com.dorrilin.core.tv.DPAD_REPEAT_LIGHT_FAST_INTERVAL_MS
import com.dorrilin.core.tv.DPAD_REPEAT_LIGHT_INTERVAL_MS
import com.dorrilin.core.tv.DpadAxis
import com.dorrilin.core.tv.CarouselBringIntoViewSpec
import com.dorrilin.core.tv.dpadRepeatThrottle
import com.dorrilin.domain.model.Series

import kotlinx.collections.immutable.ImmutableList

@Composable
fun SeriesRow(
    categoryTitle: String,
    series: ImmutableList<Series>,
    onVisible: () -> Unit,
    onSeriesClick: (Series, FocusRequester) -> Unit,
    upFocus: FocusRequester?,
    modifier: Modifier = Modifier,
    firstCardFocusRequester: FocusRequester? = null,
) {
    val colors = TvxTheme.colors
    // Keyed on Unit, so this runs on entering composition, not when series or the title changes;
    // leaving and re-entering composition runs it again.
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
        // An empty list is treated as not yet loaded, so there is no separate loading flag.
        if (series.isEmpty()) {
            SkeletonRow()
        } else {
            // Provided only around the LazyRow, so the custom bring-into-view behaviour applies to
            // focus moves between cards and not to the title.
            CompositionLocalProvider(LocalBringIntoViewSpec provides CarouselBringIntoViewSpec) {
                val rowModifier = if (upFocus != null) {
                    Modifier.focusProperties { up = upFocus }
                } else {
                    Modifier
                }
                LazyRow(
                    modifier = Modifier
                        .dpadRepeatThrottle(DpadAxis.HORIZONTAL, DPAD_REPEAT_LIGHT_INTERVAL_MS, DPAD_REPEAT_LIGHT_FAST_INTERVAL_MS)
                        .then(rowModifier),
                    contentPadding = PaddingValues(horizontal = TvxSpacing.lg, vertical = TvxSpacing.lg),
                    horizontalArrangement = Arrangement.spacedBy(TvxSpacing.xl),
                ) {
                    itemsIndexed(
                        items = series,
                        key = { _, it -> it.seriesId },
                        contentType = { _, _ -> "poster" },
                    ) { index, s ->
                        // Per-item FocusRequester remembered per seriesId; the first card
                        // uses the caller's requester when one is given.
                        val generated = remember(s.seriesId) { FocusRequester() }
                        // For example, with firstCardFocusRequester supplied, index 0 uses it and
                        // its generated requester goes unused, while index 1 onward use their own.
                        val cardFocusRequester =
                            if (index == 0 && firstCardFocusRequester != null) firstCardFocusRequester else generated
                        // Keeping the lambda across recompositions lets PosterCard skip; it is
                        // rebuilt only when the series, requester or callback changes.
                        val onClick = remember(s, cardFocusRequester, onSeriesClick) {
                            { onSeriesClick(s, cardFocusRequester) }
                        }
                        PosterCard(
                            title = s.name,
                            posterUrl = s.posterUrl,
                            onClick = onClick,
                            requester = cardFocusRequester,
                        )
                    }
                }
            }
        }
    }
}

/**
 * The padding and spacing match the LazyRow's contentPadding and arrangement, so the placeholders
 * sit where the first cards will appear.
 */
@Composable
private fun SkeletonRow() {
    val colors = TvxTheme.colors
    Row(
        modifier = Modifier.padding(vertical = TvxSpacing.lg, horizontal = TvxSpacing.lg),
        horizontalArrangement = Arrangement.spacedBy(TvxSpacing.xl),
        verticalAlignment = Alignment.Top,
    ) {
        repeat(SKELETON_COUNT) {
            Box(
                modifier = Modifier
                    .size(POSTER_WIDTH, POSTER_HEIGHT)
                    .clip(TvxRadius.sm)
                    .background(colors.bg2),
            )
        }
    }
    // SkeletonRow emits this as a second child of the caller's Column, so it also picks up the
    // Column's sm spacing above it.
    Box(modifier = Modifier.height(TvxSpacing.lg)) // bottom breathing room
}

/**
 * This number is fixed and does not depend on screen width, and the plain Row does not scroll.
 */
private const val SKELETON_COUNT = 6
