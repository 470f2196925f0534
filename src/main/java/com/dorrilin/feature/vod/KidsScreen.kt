/*
 * Turns the view model's state flows into a kids movie catalog screen. Each flow is collected as
 * lifecycle-aware state, and the category, movie and smart-list values are combined into one
 * remembered catalog. That catalog, the search state and the reorder state go to the shared
 * VodCatalog. VodCatalog's user events go back to the view model through method references.
 */
package com.dorrilin.feature.vod

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.dorrilin.R

/**
 * Kids VOD catalog: search, category rail and grid, backed by KidsViewModel.
 */
@Composable
fun KidsScreen(
    contentFocusRequester: FocusRequester,
    isContentFocused: Boolean,
    onBackToRail: () -> Unit,
    modifier: Modifier = Modifier,
    upFocusRequester: FocusRequester? = null,
    enterBodyRequest: Int = 0,
    topInset: Dp = 0.dp,
    autoFocus: Boolean = true,
    onOverlayOpenChange: (Boolean) -> Unit = {},
    model: KidsViewModel = hiltViewModel(),
) {
    // Each value re-reads its flow while the lifecycle is at least STARTED, and every new emission
    // recomposes this function.
    val categoriesState by model.categories.collectAsStateWithLifecycle()
    val moviesByCategory by model.moviesByCategory.collectAsStateWithLifecycle()
    val smartListsState by model.smartLists.collectAsStateWithLifecycle()
    val query by model.query.collectAsStateWithLifecycle()
    val searchResults by model.searchResults.collectAsStateWithLifecycle()
    // The id of the category being reordered, if any, becomes RailReorder's activeId below.
    val reorderingCategoryId by model.reorderingCategoryId.collectAsStateWithLifecycle()

    // The strings are resolved here because stringResource needs a composable context, and
    // remember's calculation lambda below is not one.
    val labels = SmartLabels(
        continueWatching = stringResource(R.string.smart_continue_watching),
        history = stringResource(R.string.smart_history),
        recentlyAdded = stringResource(R.string.smart_recently_added),
    )
    // The catalog is rebuilt only when one of these four keys is unequal to its value from the
    // last composition.
    val catalog = remember(categoriesState, moviesByCategory, smartListsState, labels) {
        buildMovieCatalog(categoriesState, moviesByCategory, smartListsState, labels)
    }

    // onRequestItems is bound to ensureCategory, so loading a category's movies is left to the
    // view model.
    VodCatalog(
        categories = catalog.categories,
        itemsByCategory = catalog.itemsByCategory,
        onRequestItems = model::ensureCategory,
        contentFocusRequester = contentFocusRequester,
        hasFocus = isContentFocused,
        onBackToRail = onBackToRail,
        emptyMessage = stringResource(R.string.loading_generic),
        query = query,
        onQueryChange = model::setQuery,
        searchResults = searchResults,
        searchHint = stringResource(R.string.search_movie_hint),
        accent = Color(0xFFFFB300),
        reorder = RailReorder(
            activeId = reorderingCategoryId,
            onBegin = model::beginCategoryReorder,
            onMove = model::moveCategory,
            onCommit = model::commitCategoryReorder,
            onCancel = model::cancelCategoryReorder,
        ),
        isLoading = false,
        upFocusRequester = upFocusRequester,
        enterBodyRequest = enterBodyRequest,
        topInset = topInset,
        autoFocus = autoFocus,
        onOverlayOpenChange = onOverlayOpenChange,
        modifier = modifier,
    )
}
