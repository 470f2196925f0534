package com.dorrilin.feature.vod

import com.dorrilin.domain.model.Movie
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf

/**
 * Listes de films des rangées intelligentes (`ImmutableList` pour rester stable en composition).
 */
data class SmartMovieLists(
    val continueWatching: ImmutableList<Movie>,
    val history: ImmutableList<Movie>,
    val recentlyAdded: ImmutableList<Movie>,
) {
    companion object {
        /**
         * Empty lists, one shared instance, usable as an initial value before any data arrives.
         */
        val EMPTY = SmartMovieLists(persistentListOf(), persistentListOf(), persistentListOf())
    }
}
