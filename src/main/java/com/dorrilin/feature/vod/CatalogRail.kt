@file:OptIn(androidx.compose.foundation.ExperimentalFoundationApi::class)

package com.dorrilin.feature.vod

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.LocalBringIntoViewSpec
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Icon
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import com.dorrilin.R
import com.dorrilin.core.designsystem.TvxMotion
import com.dorrilin.core.designsystem.TvxRadius
import com.dorrilin.core.designsystem.TvxSpacing
import com.dorrilin.core.designsystem.TvxTheme
import com.dorrilin.core.tv.FreeCursorBringIntoViewSpec
import com.dorrilin.core.tv.tvxFocusRow
import com.dorrilin.domain.model.Category
import com.dorrilin.feature.live.LocalLivePanelOpacity
import kotlinx.collections.immutable.ImmutableList

/** Width of the collapsed rail (icon strip). */
internal val RAIL_COLLAPSED_DP = 72.dp

/** Start inset of the rail content while search is open. */
private const val RAIL_LEFT_SAFE_DP = 24

/** Top inset of the rail content; the caller's extra inset is added to it. */
private const val RAIL_TOP_SAFE_DP = 24

/** Width of the expanded rail (search mode). */
internal val RAIL_SEARCH_DP = 246.dp

/** Default rail backdrop colour. */
internal val VOLET_BG_BLACK = Color(0xFF101014)

/** Gap between the search control block (field or pill) and the category list in the expanded rail. */
private val railSearchToListGap = TvxSpacing.xl

/** Size of the rail chrome icons (search, menu). */
private const val STRIP_ICON_DP = 28

/** Resting opacity for category labels that are neither focused nor selected. */
private const val REST_LABEL_ALPHA = 0.72f

/** Minimum interval between reorder moves while an arrow key auto-repeats. */
private const val REORDER_REPEAT_MS = 110L

/** Minimum held duration (ms) of OK on a reorderable row to enter reorder mode instead of selecting. */
private const val REORDER_LONG_PRESS_MS = 500L

/** Size of the search pill in the expanded rail. */
private val SEARCH_PILL_W = 64.dp
private val SEARCH_PILL_H = 48.dp

/** Optical offset of the magnifier glyph inside the search pill, applied on both axes. */
private val SEARCH_GLYPH_NUDGE = 2.dp

/** Size of the reorder handle icon on the moving row. */
private val REORDER_HANDLE_DP = 18.dp

/** Border width of the focused search pill. */
private const val SEARCH_PILL_FOCUS_BORDER_DP = 2

/** Pill fill alpha when the search pill is D-pad focused vs. resting. */
private const val SEARCH_PILL_FOCUS_ALPHA = 0.20f
private const val SEARCH_PILL_REST_ALPHA = 0.12f

/** The catalogue category rail: a narrow icon strip at rest that widens to the category list when
 *  search opens. Inside the list, focus-driven scroll-into-view is replaced by
 *  [FreeCursorBringIntoViewSpec]; the list additionally scrolls to keep a row being reordered visible. */
@Composable
internal fun CatalogRail(
    categories: ImmutableList<Category>,
    selectedCategoryId: String?,
    searching: Boolean,
    searchOpen: Boolean,
    query: String,
    onQueryChange: (String) -> Unit,
    searchPlaceholder: String,
    accentColor: Color,
    onSelectCategory: (String) -> Unit,
    onEnterGrid: () -> Unit,
    reorder: RailReorder,
    collapsedSearchVisible: Boolean,
    searchFieldActive: Boolean,
    /** True shows the search field at the top of the expanded rail; false shows the search pill. */
    expandedSearchSlot: Boolean,
    onOpenSearch: () -> Unit,
    selectedFocusRequester: FocusRequester,
    searchFieldFocus: FocusRequester,
    modifier: Modifier = Modifier,
    backgroundColor: Color = VOLET_BG_BLACK,
    /** Up target of the first category while no search control is shown in the expanded rail. */
    searchUpTarget: FocusRequester? = null,
    /** Extra top padding added to RAIL_TOP_SAFE_DP. */
    topInset: Dp = 0.dp,
) {
    // The width animates between 72 dp collapsed and 246 dp expanded over 250 ms. The content
    // switch below happens at once, so the expanded content appears while the rail is still
    // widening.
    val width by animateDpAsState(
        if (searchOpen) RAIL_SEARCH_DP else RAIL_COLLAPSED_DP,
        animationSpec = tween(TvxMotion.NORMAL, easing = TvxMotion.easing),
        label = "railWidth",
    )
    // Top padding is RAIL_TOP_SAFE_DP plus topInset. The start inset applies only while search is
    // open.
    Column(
        modifier
            .fillMaxHeight()
            .width(width)
            .background(backgroundColor)
            .padding(
                start = if (searchOpen) RAIL_LEFT_SAFE_DP.dp else 0.dp,
                top = RAIL_TOP_SAFE_DP.dp + topInset,
                bottom = TvxSpacing.lg,
            ),
        verticalArrangement = Arrangement.spacedBy(railSearchToListGap),
        horizontalAlignment = Alignment.Start,
    ) {
        if (searchOpen) {
            ExpandedRailContent(
                categories, selectedCategoryId, searching, query, onQueryChange, searchPlaceholder,
                accentColor, onSelectCategory, onEnterGrid, reorder, collapsedSearchVisible,
                searchFieldActive, expandedSearchSlot, onOpenSearch, selectedFocusRequester,
                searchFieldFocus, searchUpTarget,
            )
        } else {
            // COLLAPSED — optional search glyph plus the menu glyph.
            CollapsedRailContent(collapsedSearchVisible)
        }
    }
}

/** Expanded rail: the search control (field or pill) on top, then the category list. */
@Composable
private fun ExpandedRailContent(
    categories: ImmutableList<Category>,
    selectedCategoryId: String?,
    searching: Boolean,
    query: String,
    onQueryChange: (String) -> Unit,
    searchPlaceholder: String,
    accentColor: Color,
    onSelectCategory: (String) -> Unit,
    onEnterGrid: () -> Unit,
    reorder: RailReorder,
    searchVisible: Boolean,
    searchFieldActive: Boolean,
    expandedSearchSlot: Boolean,
    onOpenSearch: () -> Unit,
    selectedFocusRequester: FocusRequester,
    searchFieldFocus: FocusRequester,
    exitUpTarget: FocusRequester?,
) {
    val searchIconFocus = remember { FocusRequester() }
    // Up from the first category goes to the visible search control, or to the caller's target.
    val searchUpTarget = when {
        // With the search control hidden and no caller target, this is null and row 0 gets no Up
        // override.
        !searchVisible -> exitUpTarget
        expandedSearchSlot -> searchFieldFocus
        else -> searchIconFocus
    }
    if (searchVisible) {
        if (expandedSearchSlot) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = TvxSpacing.lg),
                contentAlignment = Alignment.TopStart,
            ) {
                // The field is active only while both searching and searchFieldActive hold.
                CatalogSearchField(
                    query, onQueryChange, searchPlaceholder, searchFieldFocus,
                    canEnterResults = searching && searchFieldActive,
                    onEnterResults = onEnterGrid, modifier = Modifier.fillMaxWidth(),
                )
            }
        } else {
            SearchIconButton(searchPlaceholder, searchIconFocus, onOpenSearch)
        }
    }
    val listState = rememberLazyListState()
    // This is -1 when no reorder is active, and also when activeId matches no category, since
    // indexOfFirst returns -1 for no match.
    val movingIndex = reorder.activeId?.let { activeId ->
        categories.indexOfFirst { it.id == activeId }
    } ?: -1
    // Keeps the row being reordered visible, at least one and a half rows away from the viewport edges.
    LaunchedEffect(movingIndex) {
        // The effect is keyed on the index, so it reruns after every step of the moving row. A
        // negative index means nothing to follow.
        if (movingIndex < 0) return@LaunchedEffect
        val layout = listState.layoutInfo
        // Returns early when nothing is laid out yet, e.g. an empty list. The margin is one and a
        // half times the first visible row's size: a 48 px row gives 72 px.
        val extra = (layout.visibleItemsInfo.firstOrNull()?.size ?: return@LaunchedEffect) * 1.5f
        val live = layout.visibleItemsInfo.firstOrNull { it.index == movingIndex }
        if (live == null) {
            // The moving row is not laid out: scroll to it directly.
            listState.animateScrollToItem(movingIndex, -extra.toInt())
            return@LaunchedEffect
        }
        // A positive value means the row's top lies inside the top margin. With viewport start 0,
        // extra 72 and offset 30 this gives 42, so the list scrolls by -42.
        val towardTop = layout.viewportStartOffset + extra - live.offset
        // A positive value means the row's bottom lies inside the bottom margin. With offset 500,
        // size 48, viewport end 600 and extra 72 this gives 548 - 528 = 20, so the list scrolls by
        // 20.
        val towardEnd = live.offset + live.size - (layout.viewportEndOffset - extra)
        // The top check wins when both margins are violated, as in a viewport shorter than the row
        // plus both margins.
        val nudge = when {
            towardTop > 0 -> -towardTop
            towardEnd > 0 -> towardEnd
            else -> 0f
        }
        if (nudge != 0f) listState.animateScrollBy(nudge)
    }
    // The replacement spec covers only the list's focus scrolling. The reorder effect above
    // scrolls the same state directly.
    CompositionLocalProvider(LocalBringIntoViewSpec provides FreeCursorBringIntoViewSpec) {
        LazyColumn(
            modifier = Modifier.fillMaxWidth().fillMaxHeight(),
            state = listState,
            contentPadding = PaddingValues(vertical = TvxSpacing.sm),
            verticalArrangement = Arrangement.spacedBy(TvxSpacing.xs),
        ) {
            // Keying by id keeps each row's remembered focus and step-timer state with its
            // category as it moves. LazyColumn throws on duplicate keys, so category ids must be
            // unique.
            itemsIndexed(categories, key = { _, cat -> cat.id }) { index, cat ->
                RailCategoryItem(
                    text = cat.name,
                    accentColor = accentColor,
                    isSelected = cat.id == selectedCategoryId,
                    // The selected category owns the initial-focus requester.
                    focusRequester = if (cat.id == selectedCategoryId) selectedFocusRequester else null,
                    // Only row 0 carries the up target.
                    searchFocusRequester = searchUpTarget.takeIf { index == 0 },
                    reorderable = !searching,
                    categoryKey = cat.id,
                    reorder = reorder,
                    onSelect = { onSelectCategory(cat.id) },
                )
            }
        }
    }
}

/** Focusable search pill of the expanded rail; OK / Enter on key-up calls [onOpen]. */
@Composable
private fun SearchIconButton(
    contentDescription: String,
    focusRequester: FocusRequester,
    onOpen: () -> Unit,
) {
    val colors = TvxTheme.colors
    var focused by remember { mutableStateOf(false) }
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = TvxSpacing.sm),
        contentAlignment = Alignment.Center,
    ) {
        Box(
            modifier = Modifier
                .size(SEARCH_PILL_W, SEARCH_PILL_H)
                .focusRequester(focusRequester)
                .clip(TvxRadius.pill)
                .background(
                    colors.onAccent.copy(alpha = if (focused) SEARCH_PILL_FOCUS_ALPHA else SEARCH_PILL_REST_ALPHA),
                    TvxRadius.pill,
                )
                .then(
                    if (focused) {
                        // The border appears only while focused. The fill alpha changes with it,
                        // from 0.12 to 0.20.
                        Modifier.border(SEARCH_PILL_FOCUS_BORDER_DP.dp, colors.onAccent, TvxRadius.pill)
                    } else {
                        Modifier
                    },
                )
                .onFocusChanged { focused = it.isFocused }
                .focusable()
                .onKeyEvent { e ->
                    if ((e.key == Key.DirectionCenter || e.key == Key.Enter) && e.type == KeyEventType.KeyUp) {
                        onOpen()
                        true
                    } else {
                        false
                    }
                },
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                painter = painterResource(R.drawable.ic_search), contentDescription = contentDescription,
                modifier = Modifier
                    .offset(SEARCH_GLYPH_NUDGE, SEARCH_GLYPH_NUDGE)
                    .size(STRIP_ICON_DP.dp),
                tint = colors.onAccent,
            )
        }
    }
}

/** Collapsed (narrow) rail chrome: optional search glyph in full onAccent, and the menu glyph in the
 *  resting category-label tint ([REST_LABEL_ALPHA]). No tap/focus/back handlers. */
@Composable
private fun CollapsedRailContent(searchVisible: Boolean) {
    val colors = TvxTheme.colors
    Column(
        modifier = Modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(TvxSpacing.xl),
    ) {
        if (searchVisible) {
            Icon(
                painter = painterResource(R.drawable.ic_search), contentDescription = null,
                modifier = Modifier.size(STRIP_ICON_DP.dp), tint = colors.onAccent,
            )
        }
        Icon(
            painter = painterResource(R.drawable.ic_menu), contentDescription = null,
            modifier = Modifier.size(STRIP_ICON_DP.dp), tint = colors.onAccent.copy(alpha = REST_LABEL_ALPHA),
        )
    }
}

/** One catalogue-category row. The label is single-line and ellipsized, full onAccent when focused or
 *  selected and [REST_LABEL_ALPHA] otherwise.
 *
 *  D-pad: OK selects on key-up, or begins a reorder after a hold of [REORDER_LONG_PRESS_MS] on a
 *  reorderable row; Right selects. While the row is being reordered, Up/Down move it, Back cancels and
 *  OK commits; every key is consumed. UP from row 0 goes to [searchFocusRequester] when set. */
@Composable
internal fun RailCategoryItem(
    text: String,
    accentColor: Color,
    isSelected: Boolean,
    focusRequester: FocusRequester?,
    searchFocusRequester: FocusRequester?,
    reorderable: Boolean,
    categoryKey: String,
    reorder: RailReorder,
    onSelect: () -> Unit,
) {
    val colors = TvxTheme.colors
    var focused by remember { mutableStateOf(false) }
    var lastStepAt by remember { mutableLongStateOf(0L) }
    // Reorder mode is decided by the shared reorder state, so at most one row, the one matching
    // activeId, shows the handle and takes over keys.
    val reordering = reorder.activeId == categoryKey
    val textColor = when {
        // Focus and selection both give full opacity. Only rows that are neither use
        // REST_LABEL_ALPHA.
        focused -> colors.onAccent
        isSelected -> colors.onAccent
        else -> colors.onAccent.copy(alpha = REST_LABEL_ALPHA)
    }
    Box(
        modifier = Modifier.fillMaxWidth()
            .then(if (focusRequester != null) Modifier.focusRequester(focusRequester) else Modifier)
            .then(
                if (searchFocusRequester != null) {
                    // Only Up is redirected. The other directions follow default focus search.
                    Modifier.focusProperties { up = searchFocusRequester }
                } else {
                    Modifier
                },
            )
            .onFocusChanged { focused = it.isFocused }
            .focusable()
            .onPreviewKeyEvent { event ->
                val select = event.key == Key.DirectionCenter || event.key == Key.Enter
                if (!reordering) {
                    // Select acts on key-up rather than key-down, because the hold length is only
                    // known at release.
                    if (select && event.type == KeyEventType.KeyUp) {
                        // Hold decision at key-up: held long enough → begin the move; a tap selects.
                        val held = event.nativeKeyEvent.eventTime - event.nativeKeyEvent.downTime
                        // The hold time runs from the native down time to this key-up, so a long
                        // press is recognised only on release, never while OK is still held. While
                        // searching, reorderable is false and any hold just selects.
                        if (reorderable && held >= REORDER_LONG_PRESS_MS) {
                            reorder.onBegin(categoryKey)
                        } else {
                            onSelect()
                        }
                        // The key-up that calls onBegin is consumed here, so it cannot also reach
                        // the reorder branch and commit straight away.
                        return@onPreviewKeyEvent true
                    }
                    // A repeatCount of 0 makes a held Right select only once, not on every
                    // auto-repeat.
                    if (event.key == Key.DirectionRight &&
                        event.type == KeyEventType.KeyDown &&
                        event.nativeKeyEvent.repeatCount == 0
                    ) {
                        onSelect()
                        return@onPreviewKeyEvent true
                    }
                    return@onPreviewKeyEvent false
                }
                val eventTime = event.nativeKeyEvent.eventTime
                val repeated = event.nativeKeyEvent.repeatCount > 0
                val up = event.key == Key.DirectionUp
                val down = event.key == Key.DirectionDown
                // A held arrow steps at most once per REORDER_REPEAT_MS.
                val step = event.type == KeyEventType.KeyDown &&
                    (!repeated || eventTime - lastStepAt >= REORDER_REPEAT_MS)
                if ((up || down) && step) {
                    lastStepAt = eventTime
                    // true moves the row up and false moves it down.
                    reorder.onMove(up)
                } else if (event.key == Key.Back && event.type == KeyEventType.KeyDown && !repeated) {
                    reorder.onCancel()
                } else if (select && event.type == KeyEventType.KeyUp) {
                    reorder.onCommit()
                }
                // Every key is consumed while this row is reordering, so focus cannot leave the
                // row until onCommit or onCancel ends the move.
                true
            }
            .tvxFocusRow(focused, opacity = LocalLivePanelOpacity.current)
            .padding(horizontal = TvxSpacing.lg, vertical = TvxSpacing.md),
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = text,
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.bodyLarge,
                color = textColor,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            if (reordering) {
                // Reorder handle, shown only on the row being moved.
                Icon(
                    painter = painterResource(R.drawable.ic_reorder),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(start = TvxSpacing.sm)
                        .size(REORDER_HANDLE_DP),
                    tint = colors.onAccent,
                )
            }
        }
    }
}
