/*
 * Builds the synthetic Continue Watching, History and Recently Added rows and places them ahead of
 * the provider categories. buildSmartMovieLists derives the lists. buildMovieCatalog or
 * buildSeriesCatalog then adds each non-empty list twice: as a category under a reserved id, and
 * as its items under that same id in the by-category map.
 */
package com.dorrilin.feature.vod

import com.dorrilin.domain.model.CatalogKind
import com.dorrilin.domain.model.Category
import com.dorrilin.domain.model.Movie
import com.dorrilin.domain.model.Series
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.ImmutableMap
import kotlinx.collections.immutable.toImmutableList
import kotlinx.collections.immutable.toImmutableMap

/**
 * These reserved ids serve both as the synthetic category id and as the map key for its items;
 * isSmartSectionId matches only these three.
 */
internal const val SECTION_CONTINUE_ID = "__tvx_continue__"
internal const val SECTION_HISTORY_ID = "__tvx_history__"
internal const val SECTION_RECENT_ID = "__tvx_recent__"

/** Maximum number of items in each smart section. */
internal const val SMART_SECTION_LIMIT = 30

private val SMART_SECTION_IDS = setOf(SECTION_CONTINUE_ID, SECTION_HISTORY_ID, SECTION_RECENT_ID)

internal fun isSmartSectionId(id: String?): Boolean = id in SMART_SECTION_IDS

/**
 * Builds the three movie smart lists from the full catalog pool, newest arrivals, resume
 * positions, and MRU history. Unknown/unresolvable history refs are dropped.
 */
internal fun buildSmartMovieLists(
    pool: List<Movie>,
    resumeRefs: Map<String, Long>,
    recentMovieIds: List<String>,
): SmartMovieLists {
    if (pool.isEmpty()) return SmartMovieLists.EMPTY
    // If two movies share a streamId, the later one in the pool wins.
    val byId = pool.associateBy { it.streamId }

    // Keeps the MRU order and drops ids missing from the pool before capping at 30, so stale refs
    // never take up slots; a repeated id appears twice.
    val historyMovies =
        recentMovieIds.mapNotNull(byId::get).take(SMART_SECTION_LIMIT)

    // A subset of history in the same order, keeping movies whose resume position under the vod:
    // ref is above zero; a missing entry counts as 0.
    val continueWatching =
        historyMovies.filter { (resumeRefs[vodRef(it.streamId)] ?: 0L) > 0L }

    // Movies without addedAt sort last; the sort is stable, so ties keep pool order.
    val recentlyAdded = pool
        .sortedByDescending { it.addedAt ?: Long.MIN_VALUE }
        .take(SMART_SECTION_LIMIT)

    return SmartMovieLists(
        continueWatching = continueWatching.toImmutableList(),
        history = historyMovies.toImmutableList(),
        recentlyAdded = recentlyAdded.toImmutableList(),
    )
}

/**
 * Prepends smart sections (Continue Watching / History / Recently Added) to the movie catalog
 * ahead of the provider categories.
 */
internal fun buildMovieCatalog(
    rawCategories: ImmutableList<Category>,
    rawByCategory: ImmutableMap<String, ImmutableList<Movie>>,
    smart: SmartMovieLists,
    labels: SmartLabels,
): MovieCatalog {
    // Sections keep a fixed order and skip empty lists: continue empty, history 5 and recent 30
    // prepend two categories, History first.
    val sections = buildList {
        if (smart.continueWatching.isNotEmpty()) {
            add(Triple(SECTION_CONTINUE_ID, labels.continueWatching, smart.continueWatching))
        }
        if (smart.history.isNotEmpty()) {
            add(Triple(SECTION_HISTORY_ID, labels.history, smart.history))
        }
        if (smart.recentlyAdded.isNotEmpty()) {
            add(Triple(SECTION_RECENT_ID, labels.recentlyAdded, smart.recentlyAdded))
        }
    }
    if (sections.isEmpty()) return MovieCatalog(rawCategories, rawByCategory)

    val categories = (
        sections.map { (id, name, _) -> Category(id, name, CatalogKind.VOD) } + rawCategories
        ).toImmutableList()
    // Smart entries are on the right of +, so they replace any provider list with the same id.
    val byCategory: ImmutableMap<String, ImmutableList<Movie>> =
        (rawByCategory + sections.associate { (id, _, items) -> id to items }).toImmutableMap()
    return MovieCatalog(categories, byCategory)
}

/**
 * Prepends "Recently Added" to the series catalog.
 */
internal fun buildSeriesCatalog(
    rawCategories: ImmutableList<Category>,
    rawByCategory: ImmutableMap<String, ImmutableList<Series>>,
    recentlyAdded: ImmutableList<Series>,
    recentLabel: String,
): SeriesCatalog {
    if (recentlyAdded.isEmpty()) return SeriesCatalog(rawCategories, rawByCategory)
    val categories =
        (listOf(Category(SECTION_RECENT_ID, recentLabel, CatalogKind.SERIES)) + rawCategories)
            .toImmutableList()
    val byCategory =
        (rawByCategory + mapOf(SECTION_RECENT_ID to recentlyAdded)).toImmutableMap()
    return SeriesCatalog(categories, byCategory)
}
