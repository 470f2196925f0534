/*
 * Holds the detail screen state for one series. load fetches series info into a Loading, Ready or
 * Error state. The watched, resume and favourite flows come from observer use cases and run only
 * while collected. load also publishes the favourite reference that isFavorite combines with the
 * favourites set and that toggleFavorite reads, so toggleFavorite does nothing until load has run.
 */
package com.dorrilin.feature.vod

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorrilin.domain.usecase.GetSeriesInfoUseCase
import com.dorrilin.domain.usecase.ObserveFavoritesUseCase
import com.dorrilin.domain.usecase.ObserveResumeMapUseCase
import com.dorrilin.domain.usecase.ObserveWatchedUseCase
import com.dorrilin.domain.usecase.ToggleFavoriteUseCase
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Upstream collection keeps running this long after the last collector leaves, so a brief gap does
 * not restart the flows.
 */
private const val STOP_TIMEOUT_MS = 5_000L

@HiltViewModel
class SeriesDetailViewModel @Inject constructor(
    private val getSeriesInfo: GetSeriesInfoUseCase,
    observeFavorites: ObserveFavoritesUseCase,
    observeWatched: ObserveWatchedUseCase,
    observeResumeMap: ObserveResumeMapUseCase,
    private val toggleFavoriteUseCase: ToggleFavoriteUseCase,
) : ViewModel() {

    private val state = MutableStateFlow<SeriesDetailState>(SeriesDetailState.Loading)
    val detail: StateFlow<SeriesDetailState> = state.asStateFlow()

    /** Épisodes vus + positions de reprise. */
    val watched: StateFlow<Set<String>> = observeWatched()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(STOP_TIMEOUT_MS), emptySet())
    val resume: StateFlow<Map<String, Long>> = observeResumeMap()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(STOP_TIMEOUT_MS), emptyMap())

    /** Référence favori de la série, publiée par [load]. */
    private val currentRef = MutableStateFlow<String?>(null)
    /**
     * Stays false while currentRef is null, that is, before any load call.
     */
    val isFavorite: StateFlow<Boolean> = combine(observeFavorites(), currentRef) { favorites, ref ->
        ref != null && ref in favorites
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(STOP_TIMEOUT_MS), false)

    fun toggleFavorite() {
        val ref = currentRef.value ?: return
        // Any failure of the toggle is swallowed, and isFavorite keeps following the favourites
        // flow.
        viewModelScope.launch { runCatching { toggleFavoriteUseCase(ref) } }
    }

    /**
     * Marks the latest requested series, and the launched fetch checks it before publishing.
     */
    private var loadedSeriesId: String? = null

    fun load(seriesId: String) {
        // Set before the early return, so the favourite state follows the requested id even when
        // no fetch starts.
        currentRef.value = seriesRef(seriesId)
        // Ne recharge pas une série déjà prête.
        if (loadedSeriesId == seriesId && state.value is SeriesDetailState.Ready) return
        // For example, load("a") then load("b") before a's fetch ends makes this "b". Calling load
        // again with the same id while it is Loading or Error starts a new fetch.
        loadedSeriesId = seriesId
        state.value = SeriesDetailState.Loading
        viewModelScope.launch {
            // Any exception from getSeriesInfo becomes the Error state.
            val result = runCatching { getSeriesInfo(seriesId) }
                .fold(onSuccess = { SeriesDetailState.Ready(it) }, onFailure = { SeriesDetailState.Error })
            // A fetch that ends after another series' load has started is dropped.
            if (loadedSeriesId == seriesId) state.value = result
        }
    }
}
