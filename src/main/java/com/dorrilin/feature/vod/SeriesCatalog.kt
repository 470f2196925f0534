package com.dorrilin.feature.vod

import com.dorrilin.domain.model.Category
import com.dorrilin.domain.model.Series
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.ImmutableMap

/** Immutable series catalog: categories and the series listed under each category key. */
data class SeriesCatalog(
    val categories: ImmutableList<Category>,
    val itemsByCategory: ImmutableMap<String, ImmutableList<Series>>,
)
