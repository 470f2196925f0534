@file:OptIn(androidx.compose.foundation.ExperimentalFoundationApi::class)

package com.dorrilin.feature.vod

import androidx.compose.foundation.gestures.LocalBringIntoViewSpec
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import com.dorrilin.core.designsystem.TvxSpacing
import com.dorrilin.core.tv.gridGlideBringIntoViewSpec
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList

/** What one poster grid cell shows: its key, title and poster address. */
@Immutable
data class TvPoster(val key: Any, val title: String, val posterUrl: String?)

/**
 * A vertical grid of poster cards, [columns] wide. The first cell carries [autoFocusKey]; cells of
 * the first row send Up to [upFocus] when given. [onItemClick] receives the item and the requester
 * of the card that was clicked, so the caller can give focus back to it.
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun <T : Any> PosterGrid(
    items: ImmutableList<T>,
    keyOf: (T) -> Any,
    titleOf: (T) -> String,
    posterOf: (T) -> String?,
    onItemClick: (T, FocusRequester) -> Unit,
    autoFocusKey: FocusRequester,
    columns: Int,
    horizontalPadding: Dp,
    topPadding: Dp,
    upFocus: FocusRequester?,
    modifier: Modifier = Modifier,
) {
    val posters = remember(items) { items.map { TvPoster(keyOf(it), titleOf(it), posterOf(it)) }.toImmutableList() }
    // One requester per cell after the first, which uses autoFocusKey.
    val requesters = remember(items.size) { (1 until items.size).associateWith { FocusRequester() } }
    val cell = PosterGridCell(
        items, columns, posters, autoFocusKey, requesters,
        { titleOf(it as T) }, { posterOf(it as T).orEmpty() }, upFocus,
        { item, requester -> onItemClick(item as T, requester) },
    )
    val topInsetPx = with(LocalDensity.current) { topPadding.toPx() }
    CompositionLocalProvider(LocalBringIntoViewSpec provides gridGlideBringIntoViewSpec(topInsetPx, 0f)) {
        LazyVerticalGrid(
            columns = GridCells.Fixed(columns),
            modifier = modifier.fillMaxSize(),
            contentPadding = PaddingValues(start = horizontalPadding, end = horizontalPadding, top = topPadding + TvxSpacing.lg, bottom = TvxSpacing.xxl),
            horizontalArrangement = Arrangement.spacedBy(TvxSpacing.lg),
            verticalArrangement = Arrangement.spacedBy(TvxSpacing.md),
        ) {
            items(
                count = items.size,
                key = PosterGridKey({ _, item -> keyOf(item as T) }, items),
                span = PosterGridSpan({ _, _, _ -> GridItemSpan(1) }, items),
                contentType = PosterGridContentType(items),
            ) { index -> cell(this, index) }
        }
    }
}

/** The requester of the cell at [index]: the first cell's own, or the one kept for that cell. */
internal fun requesterFor(first: FocusRequester, requesters: Map<Int, FocusRequester>, index: Int): FocusRequester =
    if (index == 0) first else requesters.getValue(index)

/** Up from a first-row cell goes to [upTarget]. */
internal fun upTargetFocus(upTarget: FocusRequester): FocusProperties.() -> Unit = { up = upTarget }

/**
 * Row-wise D-pad help for the grid cell at [index]: Down from a cell with no cell under it moves to
 * the last cell of the shorter last row, and Right on a row's last cell moves to the next row's
 * first cell. Returns true when it moved focus, so the key is consumed.
 */
@Suppress("UNUSED_PARAMETER")
internal fun KeyEvent.previewRowKey(
    columns: Int,
    posters: ImmutableList<TvPoster>,
    index: Int,
    scope: LazyGridItemScope,
    firstCellFocus: FocusRequester,
    requesters: Map<Int, FocusRequester>,
): Boolean {
    if (type != KeyEventType.KeyDown) return false
    val target = when (key) {
        Key.DirectionDown ->
            if (index + columns >= posters.size && index / columns < posters.lastIndex / columns) posters.lastIndex else return false
        Key.DirectionRight ->
            if (index % columns == columns - 1 && index + 1 < posters.size) index + 1 else return false
        else -> return false
    }
    return runCatching { requesterFor(firstCellFocus, requesters, target).requestFocus() }.isSuccess
}
