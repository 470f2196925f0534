package com.dorrilin.feature.vod

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorrilin.core.coroutines.DefaultDispatcher
import com.dorrilin.data.settings.CategoryOrderStore
import com.dorrilin.domain.model.CatalogKind
import com.dorrilin.domain.model.Category
import com.dorrilin.domain.model.Series
import com.dorrilin.domain.repository.CatalogRepository
import com.dorrilin.domain.usecase.ObserveCategoriesUseCase
import com.dorrilin.domain.usecase.ObserveSeriesUseCase
import com.dorrilin.domain.usecase.RefreshCategoriesUseCase
import com.dorrilin.domain.usecase.RefreshSeriesUseCase
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.ImmutableMap
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.persistentMapOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.collections.immutable.toImmutableMap
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Drives the series screen: reactive categories section and search over the
 * catalog.
 */
@HiltViewModel
class SeriesViewModel @Inject constructor(
    observeCategories: ObserveCategoriesUseCase,
    observeSeries: ObserveSeriesUseCase,
    private val refreshCategories: RefreshCategoriesUseCase,
    private val refreshSeries: RefreshSeriesUseCase,
    private val catalog: CatalogRepository,
    categoryOrderStore: CategoryOrderStore,
    @DefaultDispatcher private val defaultDispatcher: CoroutineDispatcher,
) : ViewModel() {

    /**
     * Series categories reorderable, order persisted in the category order store.
     */
    private val reorder = CategoryReorder(viewModelScope, categoryOrderStore, "series")

    /** Id of the category currently being reordered (the reorder mode toggle). */
    val reorderingCategoryId: StateFlow<String?> = reorder.reorderingId

    /** Sidebar categories, new releases first, persisted order applied. */
    val categories = reorder.applyTo(
        observeCategories(CatalogKind.SERIES).map { it.hoistNewReleasesFirst() },
    ).map { it.toImmutableList() }
        .flowOn(defaultDispatcher)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(STOP_TIMEOUT_MS), persistentListOf())

    /** Series grouped by category id; series without a category are left out. */
    val seriesByCategory = observeSeries()
        .map { list ->
            list.filter { it.categoryId != null }
                .groupBy { it.categoryId!! }
                .mapValues { it.value.toImmutableList() }
                .toImmutableMap()
        }
        .flowOn(defaultDispatcher)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(STOP_TIMEOUT_MS), persistentMapOf())

    /** The 30 most recently added series; series without an added date come last. */
    val recentlyAddedSeries = observeSeries()
        .map { list ->
            list.sortedByDescending { it.addedAt ?: Long.MIN_VALUE }
                .take(SMART_SECTION_LIMIT)
                .toImmutableList()
        }
        .flowOn(defaultDispatcher)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(STOP_TIMEOUT_MS), persistentListOf())

    /**
     * Category ids already synced by ensureCategory. Entries are never removed, so each category
     * is refreshed at most once per view-model, even when that refresh fails.
     */
    private val ensured = LinkedHashSet<String>()

    /**
     * Guards the one-time full-catalog series refresh used by the recently-added
     * section, so it runs at most once per view-model.
     */
    private var fullEnsured = false

    /** Guards the one-time full-catalog series refresh feeding catalog-wide search. */
    private var searchDataEnsured = false

    init {
        // A failed category refresh is dropped here instead of escaping the launched coroutine.
        // The categories flow keeps emitting what it already has.
        viewModelScope.launch { runCatching { refreshCategories(CatalogKind.SERIES) } }
    }

    /** Begins reordering [id]; see [CategoryReorder.begin]. */
    fun beginCategoryReorder(id: String) {
        reorder.begin(id)
    }

    /** Shifts the category being reordered; see [CategoryReorder.move]. */
    fun moveCategory(up: Boolean) {
        reorder.move(up)
    }

    /** Persists the in-progress reorder; see [CategoryReorder.commit]. */
    fun commitCategoryReorder() {
        reorder.commit()
    }

    /** Discards the in-progress reorder; see [CategoryReorder.cancel]. */
    fun cancelCategoryReorder() {
        reorder.cancel()
    }

    /**
     * Lazily syncs one series category, at most once per category; the recently-added
     * section syncs the full catalog instead, and other smart sections sync nothing.
     */
    fun ensureCategory(categoryId: String) {
        // This check must stay ahead of isSmartSectionId. If that also matches this id, the
        // full-catalog sync would otherwise be skipped.
        if (categoryId == SECTION_RECENT_ID) {
            ensureFullCatalog()
            return
        }
        if (isSmartSectionId(categoryId)) return
        // add returns true only on the first call for an id, so repeated or duplicate calls for a
        // category launch nothing.
        if (ensured.add(categoryId)) {
            viewModelScope.launch { runCatching { refreshSeries(categoryId) } }
        }
    }

    /**
     * Fetches the full (uncategorized) series catalog once, seeding the recently-added
     * section.
     */
    private fun ensureFullCatalog() {
        if (fullEnsured) return
        // The flag is set before launching, so a call arriving while the refresh is still running
        // does not start a second one. A failed refresh is not retried.
        fullEnsured = true
        viewModelScope.launch { runCatching { refreshSeries(null) } }
    }

    // ---- Search ----

    private val queryState = MutableStateFlow("")

    /** Current search text, for focus + display. */
    val query = queryState.asStateFlow()

    /**
     * Search over the series catalog (see [CatalogRepository.searchSeries]); queries
     * shorter than [MIN_QUERY_LEN] after trimming yield no results.
     */
    val searchResults = queryState
        .debounce(SEARCH_DEBOUNCE_MS)
        .flatMapLatest { raw ->
            val q = raw.trim()
            // For example, "a" or " a " trims to one character and yields an empty list without
            // querying the repository. flatMapLatest cancels the previous search once a newer
            // debounced query arrives.
            if (q.length < MIN_QUERY_LEN) flowOf(persistentListOf())
            else catalog.searchSeries(q, MAX_RESULTS).map { it.toImmutableList() }
        }
        .flowOn(defaultDispatcher)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(STOP_TIMEOUT_MS), persistentListOf())

    /** Updates the search query; blank hides search. */
    fun setQuery(value: String) {
        // The text is stored untrimmed so the field shows exactly what was typed. Trimming happens
        // only in searchResults.
        queryState.value = value
        // Blank or whitespace-only text never triggers the catalog refresh, so clearing the search
        // costs nothing.
        if (value.isNotBlank() && !searchDataEnsured) {
            // Ensure search can reach the whole catalog: categories sync lazily, so the
            // full series catalog is refreshed once per view-model on the first query.
            searchDataEnsured = true
            viewModelScope.launch { runCatching { catalog.refreshSeries(null) } }
        }
    }

    private companion object {
        /**
         * Upper bound on results passed to searchSeries for each query.
         */
        const val MAX_RESULTS = 60
        const val MIN_QUERY_LEN = 2
        const val SEARCH_DEBOUNCE_MS = 250L
        const val STOP_TIMEOUT_MS = 5_000L
    }
}
