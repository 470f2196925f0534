/*
 * Holds a VOD search query and turns it into a debounced, merged list of movie and series matches
 * from the catalog repository. Setting a non-blank query or calling prefetch starts a single
 * catalog refresh for this ViewModel, and loading reports when it is running. Results are
 * recomputed from the query flow: each debounced query is trimmed, queries that are too short give
 * an empty list, and longer ones combine the two repository search flows into one capped list.
 */
package com.dorrilin.feature.vod

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorrilin.core.coroutines.DefaultDispatcher
import com.dorrilin.domain.repository.CatalogRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch

@OptIn(ExperimentalCoroutinesApi::class, FlowPreview::class)
@HiltViewModel
class VodSearchViewModel @Inject constructor(
    private val catalog: CatalogRepository,
    @DefaultDispatcher private val defaultDispatcher: CoroutineDispatcher,
) : ViewModel() {

    /**
     * Single source for both the public query and the results pipeline.
     */
    private val queryState = MutableStateFlow("")
    val query: StateFlow<String> = queryState.asStateFlow()

    private val loadingState = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = loadingState.asStateFlow()

    /**
     * Set before the refresh is launched, so later calls return at once even while the first
     * refresh is still running; nothing resets it.
     */
    private var searchDataEnsured = false

    /** Updates the search query; a non-blank query triggers loading the search data. */
    fun setQuery(value: String) {
        queryState.value = value
        if (value.isNotBlank()) {
            ensureData()
        }
    }

    /** Starts loading the catalog data used by search ahead of time. */
    fun prefetch() {
        ensureData()
    }

    private fun ensureData() {
        if (searchDataEnsured) return
        searchDataEnsured = true
        loadingState.value = true
        viewModelScope.launch {
            // coroutineScope waits for both child refreshes, so loading goes false only after both
            // end; runCatching stops one failure from cancelling its sibling or skipping that
            // reset.
            coroutineScope {
                launch { runCatching { catalog.refreshMovies(null) } }
                launch { runCatching { catalog.refreshSeries(null) } }
            }
            loadingState.value = false
        }
    }

    /**
     * Always-live, debounced search results. Emits an empty list while the trimmed query is
     * shorter than [MIN_QUERY_LEN].
     */
    val results: StateFlow<ImmutableList<VodSearchItem>> = queryState
        .debounce(SEARCH_DEBOUNCE_MS)
        .transformLatest { raw ->
            val q = raw.trim()
            // transformLatest cancels the previous inner flow when a new query arrives, so older
            // searches stop emitting. For example, "a " trims to "a", which has length 1, below 2,
            // so the list is empty.
            emitAll(
                if (q.length < MIN_QUERY_LEN) {
                    flowOf(persistentListOf())
                } else {
                    val movies = catalog.searchMovies(q, MAX_PER_KIND)
                    val series = catalog.searchSeries(q, MAX_PER_KIND)
                    // Emits once both flows have emitted, then on each change to either. Movies
                    // come first, so 60 movies and 10 series fill the 60-item cap with movies
                    // only.
                    combine(movies, series) { mvs, ser ->
                        (mvs.map { VodSearchItem.Mv(it) } +
                            ser.map { VodSearchItem.Sr(it) })
                            .take(MAX_RESULTS)
                            .toImmutableList()
                    }
                },
            )
        }
        .flowOn(defaultDispatcher)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(STOP_TIMEOUT_MS), persistentListOf())

    /**
     * Upstream searching keeps running for 5 s after the last collector leaves, which covers short
     * gaps in collection.
     */
    private companion object {
        const val MIN_QUERY_LEN = 2
        const val MAX_PER_KIND = 60
        const val MAX_RESULTS = 60
        const val SEARCH_DEBOUNCE_MS = 250L
        const val STOP_TIMEOUT_MS = 5_000L
    }
}
