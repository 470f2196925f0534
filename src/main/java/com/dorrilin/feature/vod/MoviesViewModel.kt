/*
 * Backs the movies screen by turning catalog, resume and recent-watch flows into StateFlows for
 * categories, movies grouped by category, hero smart lists and search results. These flows are
 * computed on the default dispatcher and stay active while collected. Network refreshes are
 * started lazily: categories once at construction with retries, each category's movies when its
 * row first appears, and the unfiltered feed once for the recent row and once for search. The
 * `ensured` set and two boolean flags record what has already been requested, so repeated UI calls
 * do not refetch.
 */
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
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class MoviesViewModel @Inject constructor(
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

    // Réordonnancement des catégories, namespacé « films ».
    private val reorder = CategoryReorder(viewModelScope, categoryOrderStore, "films")
    /**
     * Passed through unchanged from `reorder`, so the UI observes the same state that
     * `beginCategoryReorder` and `cancelCategoryReorder` change.
     */
    val reorderingCategoryId = reorder.reorderingId

    /**
     * New releases are hoisted first, then the saved order is applied on top of that list. Until
     * the first emission, collectors see an empty list.
     */
    val categories: StateFlow<ImmutableList<Category>> =
        reorder.applyTo(observeCategories(CatalogKind.VOD).map { it.hoistNewReleasesFirst() })
            .map { it.toImmutableList() }
            .flowOn(defaultDispatcher)
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(STOP_TIMEOUT_MS), persistentListOf())

    // Map category → films : indexed and rebuilt in ONE pass per list
    // update off the main thread.
    val moviesByCategory: StateFlow<ImmutableMap<String, ImmutableList<Movie>>> =
        observeMovies()
            .map { movies ->
                movies
                    .asSequence()
                    .filter { it.categoryId != null }
                    .groupBy { it.categoryId!! }
                    .mapValues { (_, m) -> m.toImmutableList() }
                    .toImmutableMap()
            }
            .flowOn(defaultDispatcher)
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(STOP_TIMEOUT_MS), persistentMapOf())

    // Listes intelligentes du hero. Classification off-main comme
    // moviesByCategory.
    val smartLists: StateFlow<SmartMovieLists> =
        combine(observeMovies(), observeResumeMap(), observeRecentVod()) { movies, resume, recent ->
            buildSmartMovieLists(movies, resume, recent)
        }
            .flowOn(defaultDispatcher)
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(STOP_TIMEOUT_MS), SmartMovieLists.EMPTY)

    // Fetch the VOD categories, retrying with a linearly growing delay
    // between attempts until one succeeds.
    init {
        // Tied to viewModelScope, so pending retries stop when the ViewModel is cleared.
        viewModelScope.launch {
            // `attempt` runs from 0 to 3.
            repeat(CATEGORY_FETCH_ATTEMPTS) { attempt ->
                val ok = runCatching { refreshCategories(CatalogKind.VOD) }.isSuccess
                // `return@launch` ends the whole coroutine on success. `return@repeat` would only
                // skip to the next attempt.
                if (ok) return@launch
                // The waits are 2 s, 4 s, 6 s and 8 s after the attempts fail. After the fourth
                // failure the loop ends without surfacing any error.
                delay(CATEGORY_RETRY_BASE_MS * (attempt + 1))
            }
        }
    }

    /**
     * These four calls forward unchanged to CategoryReorder.
     */
    fun beginCategoryReorder(id: String) = reorder.begin(id)
    fun moveCategory(up: Boolean) = reorder.move(up)
    fun commitCategoryReorder() = reorder.commit()
    fun cancelCategoryReorder() = reorder.cancel()

    /**
     * Category ids whose movie refresh has already been launched.
     */
    private val ensured = mutableSetOf<String>()

    /**
     * Called when a category row first scrolls into view. The recent row
     * pulls the unfiltered feed (refreshMovies(null), once); smart sections
     * are computed locally; every other category pulls its movies on demand,
     * once.
     */
    fun ensureCategory(categoryId: String) {
        // Branch order matters: the recent id and smart-section ids are handled before
        // `ensured.add`, so they are never stored in the set.
        when {
            // La rangée « Récemment ajouté » dépend du catalogue complet.
            // ensureFullCatalog est idempotent.
            categoryId == SECTION_RECENT_ID -> ensureFullCatalog()
            // Les listes intelligentes sont calculées en local : rien à fetch.
            isSmartSectionId(categoryId) -> Unit
            // `add` returns false for an id already present, so a second call for the same id
            // stops here. The id is recorded before the fetch, so a failed fetch is not retried.
            !ensured.add(categoryId) -> return
            else -> viewModelScope.launch {
                // Failures are swallowed, and the row keeps whatever the local catalog already
                // holds.
                runCatching { refreshMovies(categoryId) }
            }
        }
    }

    /**
     * Guards the unfiltered refresh requested by the recent row. `searchDataEnsured` is a separate
     * flag that guards the search path's refresh.
     */
    private var fullEnsured = false
    private fun ensureFullCatalog() {
        if (fullEnsured) return
        // The flag is set before launching, so repeated calls start at most one request, even if
        // that request fails.
        fullEnsured = true
        viewModelScope.launch { runCatching { refreshMovies(null) } }
    }

    // ---- Search: local-first + debounce ----
    private val queryState = MutableStateFlow("")
    val query: StateFlow<String> = queryState.asStateFlow()

    /**
     * `flatMapLatest` cancels the previous search flow when a new debounced term arrives. For
     * example, "a " trims to "a", whose length of 1 is below 2, so the result is an empty list.
     */
    val searchResults: StateFlow<ImmutableList<Movie>> = queryState
        .debounce(SEARCH_DEBOUNCE_MS)
        .flatMapLatest { q ->
            val term = q.trim()
            // Short terms never reach the repository.
            if (term.length < MIN_QUERY_LEN) flowOf(persistentListOf<Movie>())
            else catalog.searchMovies(term, MAX_RESULTS).map { it.toImmutableList() }
        }
        .flowOn(defaultDispatcher)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(STOP_TIMEOUT_MS), persistentListOf())

    /**
     * The query text updates immediately, while results trail it by the 250 ms debounce.
     */
    fun setQuery(value: String) {
        queryState.value = value
        // Search filters the local catalog — fetch the FULL catalog once so
        // every title is findable.
        if (value.isNotBlank() && !searchDataEnsured) {
            // The flag is set before the launch, so fast typing triggers only one full refresh. A
            // failure is not retried.
            searchDataEnsured = true
            // This goes through CatalogRepository directly rather than the RefreshMoviesUseCase
            // used by the recent row.
            viewModelScope.launch { runCatching { catalog.refreshMovies(null) } }
        }
    }

    private var searchDataEnsured = false

    private companion object {
        /**
         * Keeps upstream flows running for 5 s after the last collector leaves, so a quick
         * resubscription reuses them.
         */
        const val STOP_TIMEOUT_MS = 5_000L
        // Several attempts with backoff.
        const val CATEGORY_FETCH_ATTEMPTS = 4
        /**
         * This base is multiplied by the attempt number to get each wait.
         */
        const val CATEGORY_RETRY_BASE_MS = 2_000L
        const val SEARCH_DEBOUNCE_MS = 250L
        const val MIN_QUERY_LEN = 2
        /**
         * The cap passed to `searchMovies` on every query.
         */
        const val MAX_RESULTS = 60
    }
}
