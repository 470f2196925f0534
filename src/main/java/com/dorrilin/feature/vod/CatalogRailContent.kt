/*
 * Composer-explicit entry points that draw a catalog's category rail. composeWith casts a
 * composable lambda to its compiled (Composer, Int) form so these functions can run content in the
 * composer they are handed. catalogScaffoldContent merges the pinned and regular categories, trims
 * them to a visible count and passes them to RailPanelContent. catalogRailContent works out one
 * page's index range and hands it to RailListContent inside a shadowed, coloured box. railContent
 * clamps that range, draws the optional header, and then shows either a retry button or a keyed
 * LazyColumn of CategoryItemContent rows that handles Back.
 */
package com.dorrilin.feature.vod

import androidx.compose.foundation.background
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import com.dorrilin.R
import com.dorrilin.core.designsystem.TvxSpacing
import com.dorrilin.core.designsystem.TvxTheme
import com.dorrilin.core.designsystem.components.TvxButton
import com.dorrilin.domain.model.Category
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.ImmutableMap
import kotlinx.collections.immutable.toImmutableList

/**
 * Runs [content] in [composer] with the caller's change flags, as compiled composable code calls a
 * composable lambda. It bridges the functions below, which receive their composer explicitly.
 */
@Suppress("UNCHECKED_CAST")
internal fun composeWith(composer: Composer, changed: Int, content: @Composable () -> Unit) {
    (content as (Composer, Int) -> Unit).invoke(composer, changed)
}

/**
 * [RailCategoryItem] as [CategoryItemContent] calls it: the accent colour packed in a Long, the
 * reorder bundle optional, and the composer passed explicitly.
 */
internal fun RailCategoryItem(
    text: String,
    accentColor: Long,
    isSelected: Boolean,
    focusRequester: FocusRequester?,
    searchFocusRequester: FocusRequester?,
    reorderable: Boolean,
    categoryKey: String,
    reorder: RailReorder?,
    onSelect: () -> Unit,
    composer: Composer,
    changed: Int,
) = composeWith(composer, changed) {
    // The packed Long becomes a Color through its unsigned bits. Reordering is enabled only when a
    // reorder bundle is present; otherwise RailReorder.NONE stands in for it.
    RailCategoryItem(
        text, Color(accentColor.toULong()), isSelected, focusRequester, searchFocusRequester,
        reorderable && reorder != null, categoryKey, reorder ?: RailReorder.NONE, onSelect,
    )
}

/**
 * The category list of a rail: an optional [title] / [subtitle] header, then the categories from
 * [startIndex] up to [endIndex], one [CategoryItemContent] row each. With no category to show and
 * an [onRetry], a retry button stands in for the list. Back inside the list calls [onBack].
 */
@Suppress("UNUSED_PARAMETER")
internal fun railContent(
    items: ImmutableList<Category>,
    selectedCategoryId: String?,
    searching: Boolean,
    title: String,
    onSelectCategory: (String?) -> Unit,
    subtitle: String?,
    accentColor: Long,
    onFocusCategory: (String?) -> Unit,
    onBack: () -> Unit,
    reorder: RailReorder?,
    showHeader: Boolean,
    expanded: Boolean,
    focusable: Boolean,
    onRetry: (() -> Unit)?,
    selectedFocusRequester: FocusRequester?,
    searchUpTarget: FocusRequester?,
    firstFocusRequester: FocusRequester?,
    startIndex: Int,
    endIndex: Int,
    composer: Composer,
    changed: Int,
) = composeWith(composer, changed) {
    // The theme colours are read once and reused by both header texts.
    val colors = TvxTheme.colors
    // The start is clamped into 0..size. With 10 items and startIndex 12, from is 10 and the list
    // is empty.
    val from = startIndex.coerceIn(0, items.size)
    // The end is clamped into from..size, so subList never throws. With startIndex 4 and endIndex
    // 2, both bounds are 4 and rows is empty.
    val rows = items.subList(from, endIndex.coerceIn(from, items.size))
    Column(
        modifier = Modifier
            .fillMaxHeight()
            .then(if (focusable) Modifier else Modifier.focusProperties { canFocus = false }),
        verticalArrangement = Arrangement.spacedBy(TvxSpacing.sm),
    ) {
        // The title and subtitle appear only when showHeader is true; the list below is drawn
        // either way.
        if (showHeader) {
            Text(title, style = MaterialTheme.typography.titleMedium, color = colors.txtPrimary, maxLines = 1)
            // A null subtitle adds no row, so it leaves no empty line.
            subtitle?.let { Text(it, style = MaterialTheme.typography.labelSmall, color = colors.txtMuted, maxLines = 1) }
        }
        // The retry button needs both an empty page and an onRetry. An empty page without onRetry
        // shows an empty list when expanded, and only the header when collapsed.
        if (rows.isEmpty() && onRetry != null) {
            // The button takes firstFocusRequester, the same requester the list would otherwise
            // take, so callers can focus whichever of the two is shown.
            TvxButton(text = stringResource(R.string.action_retry), onClick = onRetry, focusRequester = firstFocusRequester)
        } else if (expanded) {
            // Built once for the sliced rows, so the row indexes count from the start of the page,
            // not from the start of items.
            val content = CategoryItemContent(rows, searching, selectedCategoryId, accentColor, selectedFocusRequester, searchUpTarget, reorder, onSelectCategory)
            // The focusGroup keeps D-pad focus moving among the rows as one group. Back is acted
            // on only at KeyUp; the matching KeyDown is not consumed here.
            LazyColumn(
                modifier = Modifier
                    .then(if (firstFocusRequester != null) Modifier.focusRequester(firstFocusRequester) else Modifier)
                    .focusGroup()
                    .onPreviewKeyEvent { e ->
                        if (e.key == Key.Back && e.type == KeyEventType.KeyUp) {
                            // Back inside the list leaves it through onBack.
                            onBack()
                            // Consuming the KeyUp stops the rows and outer handlers from also
                            // reacting to the same Back press.
                            true
                        } else {
                            // Every other key goes on to the focused row unchanged.
                            false
                        }
                    },
                verticalArrangement = Arrangement.spacedBy(TvxSpacing.xs),
            ) {
                // Keys are the category ids, so a page must not hold the same id twice. The
                // catalogScaffoldContent path removes duplicates before this point. Each row is
                // composed with change flags 0.
                items(rows.size, key = { rows[it].id }) { index -> content(this, index, currentComposer, 0) }
            }
        }
    }
}

/**
 * A rail panel: [modifier], the [highlightColor] backdrop and [elevation] around the list that
 * [railContent] draws for the [pageSize] categories of page [sectionIndex].
 */
@Suppress("UNUSED_PARAMETER")
internal fun catalogRailContent(
    categories: ImmutableList<Category>,
    selectedCategoryId: String?,
    searching: Boolean,
    expandedFlag: Boolean,
    title: String,
    onOpen: (String?) -> Unit,
    subtitle: String?,
    accentColor: Long,
    onItemClick: (Long) -> Unit?,
    onBack: () -> Unit,
    reorder: RailReorder?,
    showHeader: Boolean,
    focusable: Boolean,
    expandable: Boolean,
    onRetry: (() -> Unit)?,
    selectedFocusRequester: FocusRequester?,
    searchUpTarget: FocusRequester?,
    modifier: Modifier,
    highlightColor: Long,
    firstFocusRequester: FocusRequester?,
    elevation: Float,
    startIndex: Int,
    sectionIndex: Int,
    pageSize: Int,
    itemCount: Int,
    composer: Composer,
    changed: Int,
) = composeWith(composer, changed) {
    // A page size of 0 or less shows every category from startIndex on.
    val pageStart = if (pageSize > 0) startIndex + sectionIndex * pageSize else startIndex
    // Example: startIndex 2, sectionIndex 1 and pageSize 5 give the range 7..12, which is cut to
    // 10 when itemCount is 10. A pageSize of 0 or less runs the range to itemCount.
    val pageEnd = if (pageSize > 0) pageStart + pageSize else itemCount
    // The order matters here. The shadow is drawn outside the backdrop, and the padding sits
    // inside it, so the highlight colour also fills the vertical padding.
    Box(
        modifier
            .shadow(elevation.dp)
            .background(Color(highlightColor.toULong()))
            .padding(vertical = TvxSpacing.md),
    ) {
        // expandedFlag || !expandable means a rail that cannot expand is always drawn expanded.
        // The content is invoked with the box's composer and change flags 0, so the callee
        // compares its arguments itself.
        RailListContent(
            categories, selectedCategoryId, searching, title, onOpen, subtitle, accentColor, {}, onBack,
            reorder, showHeader, expandedFlag || !expandable, focusable, onRetry, selectedFocusRequester,
            searchUpTarget, firstFocusRequester, pageStart, pageEnd.coerceAtMost(itemCount),
        ).invoke(currentComposer, 0)
    }
}

/**
 * The rail slot of a catalog: the pinned categories first, then [categories], drawn by
 * [catalogRailContent] in a row laid out by [modifier]. Only the first [visibleCount] categories
 * are listed when it is positive.
 */
@Suppress("UNUSED_PARAMETER")
internal fun catalogScaffoldContent(
    categories: ImmutableList<Category>,
    categoriesByGroup: ImmutableMap<String, ImmutableList<Category>>,
    onOpen: (String) -> Unit,
    requester: FocusRequester?,
    searching: Boolean,
    onBack: () -> Unit,
    title: String,
    subtitle: String?,
    onItemClick: (Long) -> Unit?,
    pinnedCategories: ImmutableList<Category>,
    selectedCategoryId: String?,
    onFocusChanged: (String?) -> Unit,
    onLongPress: (String?) -> Unit,
    onReorder: (String?) -> Unit,
    accentColor: Long,
    expanded: Boolean,
    itemKey: ((Int, Category) -> Any)?,
    reorder: RailReorder?,
    showHeader: Boolean,
    highlightColor: Long,
    selectedFocusRequester: FocusRequester?,
    startIndex: Int,
    elevation: Float,
    focusable: Boolean,
    modifier: Modifier,
    sectionIndex: Int,
    pageSize: Int,
    itemCount: Int,
    visibleCount: Int,
    composer: Composer,
    changed: Int,
) = composeWith(composer, changed) {
    // distinctBy keeps the first occurrence of each id, so a category that is both pinned and
    // regular stays in its pinned place. Pinned [a] and categories [b, a, c] give [a, b, c].
    val all = (pinnedCategories + categories).distinctBy { it.id }
    // A visibleCount of 0 or less keeps every merged category.
    val shown = (if (visibleCount > 0) all.take(visibleCount) else all).toImmutableList()
    Row(modifier) {
        // A null id is dropped, so onOpen only ever receives real ids. The item count is capped at
        // shown.size, so the page range cannot run past the trimmed list. Expandable is fixed to
        // false and onRetry to null.
        RailPanelContent(
            shown, selectedCategoryId, searching, expanded, title, { id -> if (id != null) onOpen(id) }, subtitle,
            accentColor, onItemClick, onBack, reorder, showHeader, focusable, false, null, selectedFocusRequester,
            requester, Modifier, highlightColor, requester, elevation, startIndex, sectionIndex, pageSize,
            minOf(itemCount, shown.size),
        ).invoke(currentComposer, 0)
    }
}
