/*
 * Exposes the user's favorite movies and series as two state flows. Each flow combines the
 * favorites stream with a catalog stream fetched with a null argument, then keeps only catalog
 * items whose ref is among the favorites. Filtering runs on the injected default dispatcher, and
 * the result is shared in viewModelScope.
 */
package com.dorrilin.feature.vod

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorrilin.core.coroutines.DefaultDispatcher
import com.dorrilin.domain.model.Movie
import com.dorrilin.domain.model.Series
import com.dorrilin.domain.repository.CatalogRepository
import com.dorrilin.domain.usecase.ObserveFavoritesUseCase
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.stateIn

/**
 * The upstream keeps running for 5,000 ms after the last subscriber leaves, so a brief gap does
 * not restart the combine.
 */
private const val SUBSCRIBE_MS = 5_000L

/** Screen view-model for the user's favorites.
 *
 * Each favorited ref is resolved back to its catalog item; refs with no matching item in the
 * catalog resolve to nothing and drop out.
 */
@HiltViewModel
class FavoritesViewModel @Inject constructor(
    observeFavorites: ObserveFavoritesUseCase,
    catalog: CatalogRepository,
    @DefaultDispatcher private val defaultDispatcher: CoroutineDispatcher,
) : ViewModel() {

    /**
     * Emits again whenever either the favorites or the movie list changes, and starts from an
     * empty list.
     */
    val favoriteMovies: StateFlow<ImmutableList<Movie>> =
        combine(observeFavorites(), catalog.observeMovies(null)) { favorited, movies ->
            val refs = favorited.toSet()
            // Membership in a set is a hash lookup rather than a scan; result order follows the
            // catalog list.
            movies.filter { vodRef(it.streamId) in refs }.toImmutableList()
        }.flowOn(defaultDispatcher).stateIn(viewModelScope, SharingStarted.WhileSubscribed(SUBSCRIBE_MS), persistentListOf())

    val favoriteSeries: StateFlow<ImmutableList<Series>> =
        combine(observeFavorites(), catalog.observeSeries(null)) { favorited, series ->
            val refs = favorited.toSet()
            // observeFavorites() is called again here, so each flow has its own favorites
            // subscription.
            series.filter { seriesRef(it.seriesId) in refs }.toImmutableList()
        }.flowOn(defaultDispatcher).stateIn(viewModelScope, SharingStarted.WhileSubscribed(SUBSCRIBE_MS), persistentListOf())
}
