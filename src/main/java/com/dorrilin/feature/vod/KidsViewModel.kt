package com.dorrilin.feature.vod

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.dorrilin.core.coroutines.DefaultDispatcher
import com.dorrilin.data.settings.CategoryOrderStore
import com.dorrilin.domain.model.CatalogKind
import com.dorrilin.domain.model.Category
import com.dorrilin.domain.model.Movie
import com.dorrilin.domain.repository.CatalogRepository
import com.dorrilin.domain.usecase.ObserveCategoriesUseCase
import com.dorrilin.domain.usecase.ObserveMoviesUseCase
import com.dorrilin.domain.usecase.ObserveRecentVodUseCase
import com.dorrilin.domain.usecase.ObserveResumeMapUseCase
import com.dorrilin.domain.usecase.RefreshCategoriesUseCase
import com.dorrilin.domain.usecase.RefreshMoviesUseCase

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.ImmutableMap
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.persistentMapOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.collections.immutable.toImmutableMap
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest

/**
 * Kid-safe VOD browser — movie shelves scoped to the kid-safe categories (see [kidsOnly]), with a
 * kids-only search across those categories.
 *
 * Movie categories are fetched lazily, the first time each row is requested, plus the recent-plays
 * sentinel, which loads the full movie catalog once.
 */
@HiltViewModel
class KidsViewModel @Inject constructor(
    observeCategories: ObserveCategoriesUseCase,
    observeMovies: ObserveMoviesUseCase,
    observeResumeMap: ObserveResumeMapUseCase,
    observeRecentVod: ObserveRecentVodUseCase,
    private val refreshCategories: RefreshCategoriesUseCase,
    private val refreshMovies: RefreshMoviesUseCase,
    private val catalog: CatalogRepository,
    categoryOrderStore: CategoryOrderStore,
    @DefaultDispatcher private val defaultDispatcher: CoroutineDispatcher,
) : ViewModel() {

    /** Custom category reorder, scoped to the kids list (own order key). */
    private val reorder = CategoryReorder(viewModelScope, categoryOrderStore, "kids")
    val reorderingCategoryId: StateFlow<String?> = reorder.reorderingId

    fun beginCategoryReorder(id: String) = reorder.begin(id)
    fun moveCategory(up: Boolean) = reorder.move(up)
    fun commitCategoryReorder() = reorder.commit()
    fun cancelCategoryReorder() = reorder.cancel()

    val categories: StateFlow<ImmutableList<Category>> =
        reorder.applyTo(
            observeCategories(CatalogKind.VOD).map { cats ->
                // Kid-safe only, then hoist "New Releases"/"All" to the top.
                cats.kidsOnly().hoistNewReleasesFirst()
            }
        ).map { it.toImmutableList() }
            .flowOn(defaultDispatcher)
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(STOP_TIMEOUT_MS), persistentListOf())

    /**
     * The null filter runs before groupBy, so the !! cannot throw. Uncategorised movies appear in
     * no row.
     */
    val moviesByCategory: StateFlow<ImmutableMap<String, ImmutableList<Movie>>> =
        observeMovies()
            .map { movies -> movies.asSequence().filter { it.categoryId != null }.groupBy { it.categoryId!! }.mapValues { (_, v) -> v.toImmutableList() }.toImmutableMap() }
            .flowOn(defaultDispatcher)
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(STOP_TIMEOUT_MS), persistentMapOf())

    /**
     * One pass over the kids movie list producing every smart-section shelf — see
     * [buildSmartMovieLists]. Only movies in the kid-safe categories are considered.
     */
    val smartLists: StateFlow<SmartMovieLists> =
        combine(
            observeMovies(),
            observeResumeMap(),
            observeRecentVod(),
            categories,
        ) { movies, resume, recent, cats ->
            val inCat = cats.mapTo(HashSet()) { it.id }
            // Movies with a null categoryId are never in the set, so they are excluded from every
            // smart shelf.
            buildSmartMovieLists(movies.filter { it.categoryId in inCat }, resume, recent)
        }
            .flowOn(defaultDispatcher)
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(STOP_TIMEOUT_MS), SmartMovieLists.EMPTY)

    /** Movie category ids already requested this session — per-category de-dupe. */
    private val ensured = mutableSetOf<String>()

    init {
        // Errors are swallowed; categories keeps whatever the observed source last emitted.
        viewModelScope.launch { runCatching { refreshCategories(CatalogKind.VOD) } }
    }

    /**
     * Lazily fetch the movies of one kids category the first time it is requested. The recent-plays
     * sentinel aggregates across every category, so it loads the full catalog once instead; smart
     * sections are virtual and fetch nothing.
     */
    fun ensureCategory(categoryId: String) {
        // Checked before the smart-section test so the sentinel always takes the full-catalog path
        // and never falls into the early return below.
        if (categoryId == SECTION_RECENT_ID) {
            ensureFullCatalog()
            return
        }
        if (isSmartSectionId(categoryId)) return  // virtual cross-category section — no server rows to fetch
        // The id is marked before the launch, so repeated calls start at most one fetch per
        // category. A failed fetch is not retried this session because the id stays marked.
        if (!ensured.add(categoryId)) return
        viewModelScope.launch { runCatching { refreshMovies(categoryId) } }
    }

    /** Fetches the full movie catalog (no category filter), once per session. */
    private var fullEnsured = false
    private fun ensureFullCatalog() {
        if (fullEnsured) return
        // Set before the launch so concurrent calls start one refresh. A failure is swallowed and
        // not retried.
        fullEnsured = true
        viewModelScope.launch { runCatching { refreshMovies(null) } }
    }

    // ---- Kids-only search ----
    private val queryState = MutableStateFlow("")
    val query: StateFlow<String> = queryState.asStateFlow()
    val searchResults: StateFlow<ImmutableList<Movie>> =
        queryState
            .transformLatest { raw ->
                val q = raw.trim()
                // transformLatest cancels the previous search when the query changes. Queries are
                // trimmed first, so " a " becomes "a", is shorter than MIN_QUERY_LEN and yields an
                // empty list without searching.
                emitAll(
                    if (q.length < MIN_QUERY_LEN) flowOf(emptyList()) else catalog.searchMovies(q, MAX_RESULTS)
                )
            }
            .combine(categories) { movies, cats ->
                val kidIds = cats.mapTo(HashSet()) { it.id }
                // The search spans the whole catalog, so results are narrowed to the kid-safe
                // category ids here. Until categories loads, its initial empty list drops every
                // result.
                movies.filter { it.categoryId in kidIds }.toImmutableList()
            }
            .flowOn(defaultDispatcher)
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(STOP_TIMEOUT_MS), persistentListOf())

    /** Refreshes the full movie catalog once, on the first non-blank search. */
    private var searchDataEnsured = false
    fun setQuery(value: String) {
        queryState.value = value
        // Any non-blank value triggers the refresh, even a single character that the search itself
        // ignores. This flag is separate from fullEnsured, so this and the recent-plays path can
        // each start one full refresh.
        if (value.isNotBlank() && !searchDataEnsured) {
            searchDataEnsured = true
            viewModelScope.launch { runCatching { catalog.refreshMovies(null) } }
        }
    }

    private companion object {
        /**
         * Keeps upstream flows alive for 5 seconds after the last subscriber leaves, so brief gaps
         * do not restart them.
         */
        const val STOP_TIMEOUT_MS = 5_000L
        const val MIN_QUERY_LEN = 2
        const val MAX_RESULTS = 60
    }
}
