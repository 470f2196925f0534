package com.dorrilin.feature.vod

import com.dorrilin.domain.model.Category
import com.dorrilin.domain.model.Movie
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.ImmutableMap

/** A built movie catalog: the categories plus the movies of each category. */
internal data class MovieCatalog(
    val categories: ImmutableList<Category>,
    val itemsByCategory: ImmutableMap<String, ImmutableList<Movie>>,
)
