@file:OptIn(androidx.compose.foundation.ExperimentalFoundationApi::class)

package com.dorrilin.feature.vod

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.LocalBringIntoViewSpec
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import com.dorrilin.core.designsystem.TvxRadius
import com.dorrilin.core.designsystem.TvxSpacing
import com.dorrilin.core.designsystem.TvxTheme
import com.dorrilin.core.designsystem.components.TvxLoadingIndicator
import com.dorrilin.core.tv.CarouselBringIntoViewSpec
import com.dorrilin.domain.model.Category
import com.dorrilin.domain.model.Movie
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.ImmutableMap
import kotlinx.collections.immutable.persistentListOf
import kotlinx.coroutines.launch

/** Frames a focus request is retried while its target attaches. */
private const val FOCUS_FRAMES = 8

/** Columns of the search result grid. */
private const val RESULT_COLUMNS = 5

/** Placeholder tiles of a row whose items have not arrived. */
private const val ROW_SKELETON_COUNT = 6

/**
 * A pending hand-back of focus after an overlay closes: the row and card the overlay was opened
 * from, and that card's requester.
 */
data class PendingFocus(val row: Int, val column: Int, val requester: FocusRequester)

/**
 * Closes a catalog's detail overlay (and a player over it), reports the overlay closed through
 * [onOverlayOpenChange], and, when [focusEnabled], leaves a [PendingFocus] so focus goes back to
 * [requester], the card the detail was opened from.
 */
@Suppress("UNUSED_PARAMETER")
internal fun closeCatalogDetail(
    focusEnabled: Boolean,
    onOverlayOpenChange: (Boolean) -> Unit,
    boxScope: BoxScope,
    onDismiss: () -> Unit,
    selectedState: MutableState<Movie?>,
    playingState: MutableState<Movie?>,
    focusedIndex: MutableIntState,
    scrollIndex: MutableIntState,
    pendingState: MutableState<PendingFocus?>,
    requester: FocusRequester,
) {
    playingState.value = null
    selectedState.value = null
    if (focusEnabled) pendingState.value = PendingFocus(scrollIndex.intValue, focusedIndex.intValue, requester)
    onOverlayOpenChange(false)
    onDismiss()
}

/**
 * The catalog layout shared by the VOD sections: the [CatalogRail] on the left (collapsed at rest;
 * Left from the content opens it on the category list and its search field) and, on the right,
 * one row of posters per category, or the search results while [query] is set.
 *
 * Rows ask for their items through [onRequestCategory] when they first show; [rowContent] draws a
 * row when given, a plain poster row otherwise. [onItemClick] gets the item and its card's
 * requester. While [suspended] (an overlay is open) the catalog neither takes focus nor Back.
 *
 * Focus: [contentFocusRequester] sits on the first card of the first row. Up from the first row
 * goes to [upFocusRequester] when given. Each new non-zero [enterBodyRequest] moves focus into the
 * content; [autoFocus] lets the catalog take focus on its own once its first row is filled.
 * [topInset] is the inset above the content (the caller's top bar). [enabled] arms Back, which calls
 * [onBackToRail]; [isLoading] shows a spinner over the content.
 */
@Composable
fun <T : Any> CatalogScaffold(
    categories: ImmutableList<Category>,
    itemsByCategory: ImmutableMap<String, ImmutableList<T>>,
    onRequestCategory: (String) -> Unit,
    contentFocusRequester: FocusRequester,
    enabled: Boolean,
    onBackToRail: () -> Unit,
    loadingLabel: String,
    query: String,
    onQueryChange: (String) -> Unit,
    searchResults: ImmutableList<T>,
    searchHint: String,
    itemKey: (T) -> Any,
    itemTitle: (T) -> String,
    itemImage: (T) -> String?,
    accent: Color,
    suspended: Boolean,
    onItemClick: (T, FocusRequester) -> Unit,
    reorder: RailReorder,
    isLoading: Boolean,
    upFocusRequester: FocusRequester? = null,
    enterBodyRequest: Int = 0,
    topInset: Dp = 0.dp,
    autoFocus: Boolean = true,
    modifier: Modifier = Modifier,
    rowContent: (@Composable (Category, ImmutableList<T>, () -> Unit, (T, FocusRequester) -> Unit, FocusRequester?, FocusRequester?) -> Unit)? = null,
) {
    val scope = rememberCoroutineScope()
    val rowsState = rememberLazyListState()
    var railOpen by remember { mutableStateOf(false) }
    var selectedCategoryId by remember { mutableStateOf<String?>(null) }
    val railFocus = remember { FocusRequester() }
    val searchFieldFocus = remember { FocusRequester() }
    val gridFocus = remember { FocusRequester() }
    val rowRequesters = remember { mutableMapOf<String, FocusRequester>() }
    var railFocusTick by remember { mutableIntStateOf(0) }
    var contentFocusTick by remember { mutableIntStateOf(0) }
    val searching = query.isNotBlank()
    val shownCategoryId = selectedCategoryId?.takeIf { id -> categories.any { it.id == id } } ?: categories.firstOrNull()?.id
    val contentTarget = if (searching && searchResults.isNotEmpty()) gridFocus else contentFocusRequester

    // A reorder still under way when the catalog leaves is cancelled, not kept half-done.
    DisposableEffect(Unit) { CancelReorderOnDispose(reorder) }

    suspend fun focusWithRetry(target: FocusRequester) {
        repeat(FOCUS_FRAMES) {
            if (runCatching { target.requestFocus() }.isSuccess) return
            withFrameNanos { }
        }
    }
    LaunchedEffect(railFocusTick) { if (railFocusTick != 0) focusWithRetry(railFocus) }
    LaunchedEffect(contentFocusTick) { if (contentFocusTick != 0) focusWithRetry(contentTarget) }
    // 0 means no entry request; each new value moves focus into the content.
    LaunchedEffect(enterBodyRequest) { if (enterBodyRequest != 0 && !suspended) focusWithRetry(contentTarget) }
    // Once the first row has items, an armed catalog takes focus by itself.
    val firstRowReady = categories.firstOrNull()?.let { itemsByCategory[it.id]?.isNotEmpty() } == true
    LaunchedEffect(autoFocus, firstRowReady) {
        if (autoFocus && firstRowReady && !suspended) focusWithRetry(contentFocusRequester)
    }

    fun closeRail() {
        railOpen = false
        contentFocusTick += 1
    }

    // Back closes the open rail first; otherwise it leaves the content.
    BackHandler(enabled = railOpen && !suspended) { closeRail() }
    BackHandler(enabled = enabled && !railOpen && !suspended) { onBackToRail() }

    Row(
        modifier = modifier
            .fillMaxSize()
            .focusProperties { onEnter = { if (suspended) cancelFocusChange() } }
            .focusGroup(),
    ) {
        CatalogRail(
            categories = categories,
            selectedCategoryId = shownCategoryId,
            searching = searching,
            searchOpen = railOpen,
            query = query,
            onQueryChange = onQueryChange,
            searchPlaceholder = searchHint,
            accentColor = accent,
            onSelectCategory = { id ->
                selectedCategoryId = id
                railOpen = false
                onQueryChange("")
                val index = categories.indexOfFirst { it.id == id }
                scope.launch {
                    if (index >= 0) rowsState.scrollToItem(index)
                    focusWithRetry(if (index <= 0) contentFocusRequester else rowRequesters.getOrPut(id) { FocusRequester() })
                }
            },
            onEnterGrid = { closeRail() },
            reorder = reorder,
            collapsedSearchVisible = true,
            searchFieldActive = true,
            expandedSearchSlot = true,
            onOpenSearch = { railFocusTick += 1 },
            selectedFocusRequester = railFocus,
            searchFieldFocus = searchFieldFocus,
            // The collapsed strip has nothing focusable: it takes Left from the content itself and
            // opens on the selected category.
            modifier = Modifier
                .focusProperties { canFocus = !railOpen }
                .onFocusChanged { if (it.isFocused && !railOpen) { railOpen = true; railFocusTick += 1 } }
                .focusable(),
            topInset = topInset,
        )
        Box(
            modifier = Modifier
                .weight(1f)
                .fillMaxHeight()
                // Left out of the content opens the rail on the selected category.
                .focusProperties {
                    onExit = {
                        if (requestedFocusDirection == FocusDirection.Left && !railOpen) {
                            cancelFocusChange()
                            railOpen = true
                            railFocusTick += 1
                        }
                    }
                }
                .focusGroup(),
        ) {
            when {
                searching && searchResults.isNotEmpty() -> PosterGrid(
                    items = searchResults,
                    keyOf = itemKey,
                    titleOf = itemTitle,
                    posterOf = itemImage,
                    onItemClick = onItemClick,
                    autoFocusKey = gridFocus,
                    columns = RESULT_COLUMNS,
                    horizontalPadding = TvxSpacing.lg,
                    topPadding = topInset,
                    upFocus = upFocusRequester,
                )
                searching -> CatalogHint(searchHint, topInset)
                categories.isEmpty() -> CatalogHint(loadingLabel, topInset)
                else -> LazyColumn(
                    state = rowsState,
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(top = topInset + TvxSpacing.lg, bottom = TvxSpacing.xxl),
                    verticalArrangement = Arrangement.spacedBy(TvxSpacing.md),
                ) {
                    itemsIndexed(categories, key = { _, cat -> cat.id }) { index, cat ->
                        val items = itemsByCategory[cat.id] ?: persistentListOf()
                        val first = if (index == 0) contentFocusRequester else rowRequesters.getOrPut(cat.id) { FocusRequester() }
                        val up = if (index == 0) upFocusRequester else null
                        val onVisible = remember(cat.id, onRequestCategory) { { onRequestCategory(cat.id) } }
                        if (rowContent != null) {
                            rowContent(cat, items, onVisible, onItemClick, first, up)
                        } else {
                            CatalogRow(cat.name, items, itemKey, itemTitle, itemImage, onVisible, onItemClick, first, up)
                        }
                    }
                }
            }
            if (isLoading) TvxLoadingIndicator(Modifier.align(Alignment.Center))
        }
    }
}

/** A centred message over the content area. */
@Composable
private fun CatalogHint(text: String, topInset: Dp) {
    Box(Modifier.fillMaxSize().padding(top = topInset), contentAlignment = Alignment.Center) {
        Text(text, style = MaterialTheme.typography.bodyLarge, color = TvxTheme.colors.txtSecondary)
    }
}

/**
 * One category row of poster cards for any item type; placeholder tiles while it has no items.
 * [firstFocus] sits on the first card, and Up from the row goes to [upFocus] when given.
 */
@Composable
private fun <T : Any> CatalogRow(
    title: String,
    items: ImmutableList<T>,
    itemKey: (T) -> Any,
    itemTitle: (T) -> String,
    itemImage: (T) -> String?,
    onVisible: () -> Unit,
    onItemClick: (T, FocusRequester) -> Unit,
    firstFocus: FocusRequester?,
    upFocus: FocusRequester?,
) {
    val colors = TvxTheme.colors
    LaunchedEffect(Unit) { onVisible() }
    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(TvxSpacing.sm)) {
        Text(
            text = title,
            style = MaterialTheme.typography.headlineMedium,
            color = colors.txtPrimary,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.padding(start = TvxSpacing.lg),
        )
        if (items.isEmpty()) {
            Row(
                modifier = Modifier.padding(TvxSpacing.lg),
                horizontalArrangement = Arrangement.spacedBy(TvxSpacing.xl),
            ) {
                repeat(ROW_SKELETON_COUNT) {
                    Box(Modifier.size(POSTER_WIDTH, POSTER_HEIGHT).background(colors.bg2, TvxRadius.sm))
                }
            }
        } else {
            CompositionLocalProvider(LocalBringIntoViewSpec provides CarouselBringIntoViewSpec) {
                LazyRow(
                    modifier = if (upFocus != null) Modifier.focusProperties { up = upFocus } else Modifier,
                    contentPadding = PaddingValues(TvxSpacing.lg),
                    horizontalArrangement = Arrangement.spacedBy(TvxSpacing.xl),
                ) {
                    itemsIndexed(items, key = { _, item -> itemKey(item) }, contentType = { _, _ -> "poster" }) { index, item ->
                        val own = remember(itemKey(item)) { FocusRequester() }
                        val cardFocus = if (index == 0 && firstFocus != null) firstFocus else own
                        PosterCard(
                            title = itemTitle(item),
                            posterUrl = itemImage(item),
                            onClick = { onItemClick(item, cardFocus) },
                            requester = cardFocus,
                        )
                    }
                }
            }
        }
    }
}
