/*
 * Shows the movie section. It reads the view model's state flows, merges categories, per-category
 * movies and smart lists into one catalog, and hands that catalog to the shared VodCatalog
 * composable. User actions go back through the view model's methods: loading a category, setting
 * the search query, and the begin, move, commit and cancel steps of category reordering. Focus,
 * inset and overlay parameters pass through unchanged.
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
 * The model defaults to a Hilt view model from the nearest ViewModelStoreOwner, so callers usually
 * supply only focus and layout arguments.
 */
@Composable
fun MoviesScreen(
    contentFocusRequester: FocusRequester,
    hasFocus: Boolean,
    onBackToRail: () -> Unit,
    modifier: Modifier = Modifier,
    upFocusRequester: FocusRequester? = null,
    enterBodyRequest: Int = 0,
    topInset: Dp = 0.dp,
    autoFocus: Boolean = true,
    onOverlayOpenChange: (Boolean) -> Unit = {},
    model: MoviesViewModel = hiltViewModel(),
) {
    // Each flow is collected only while the lifecycle is at least STARTED. Any new value
    // recomposes this screen and may rebuild the catalog.
    val categories by model.categories.collectAsStateWithLifecycle()
    val moviesByCategory by model.moviesByCategory.collectAsStateWithLifecycle()
    val smartLists by model.smartLists.collectAsStateWithLifecycle()
    val query by model.query.collectAsStateWithLifecycle()
    val searchResults by model.searchResults.collectAsStateWithLifecycle()
    val reorderingCategoryId by model.reorderingCategoryId.collectAsStateWithLifecycle()
    // Labels are resolved from string resources during composition, so the catalog builder gets
    // plain strings. They also serve as a remember key.
    val labels = SmartLabels(
        continueWatching = stringResource(R.string.smart_continue_watching),
        history = stringResource(R.string.smart_history),
        recentlyAdded = stringResource(R.string.smart_recently_added),
    )
    // Catalogo con le liste smart, ricalcolato solo quando cambiano gli input
    val catalog = remember(categories, moviesByCategory, smartLists, labels) {
        buildMovieCatalog(
            rawCategories = categories,
            rawByCategory = moviesByCategory,
            smart = smartLists,
            labels = labels,
        )
    }

    // Only the built catalog's categories and items are passed. onRequestItems lets the catalog
    // ask the model for a category's movies when it needs them.
    VodCatalog(
        categories = catalog.categories,
        itemsByCategory = catalog.itemsByCategory,
        onRequestItems = model::ensureCategory,
        contentFocusRequester = contentFocusRequester,
        hasFocus = hasFocus,
        onBackToRail = onBackToRail,
        emptyMessage = stringResource(R.string.loading_movies),
        query = query,
        onQueryChange = model::setQuery,
        searchResults = searchResults,
        searchHint = stringResource(R.string.search_movie_hint),
        accent = Color(0xFFE50914),
        reorder = RailReorder(
            reorderingCategoryId,
            model::beginCategoryReorder,
            model::moveCategory,
            model::commitCategoryReorder,
            model::cancelCategoryReorder,
        ),
        isLoading = false,
        modifier = modifier,
        upFocusRequester = upFocusRequester,
        enterBodyRequest = enterBodyRequest,
        topInset = topInset,
        autoFocus = autoFocus,
        onOverlayOpenChange = onOverlayOpenChange,
    )
}
