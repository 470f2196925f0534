/*
 * Pairs a list of categories with favorite items grouped under string keys, both held as immutable
 * collections.
 */
package com.dorrilin.feature.vod

import com.dorrilin.domain.model.Category
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.ImmutableMap

internal data class FavoritesCatalog(
    val categories: ImmutableList<Category>,
    val itemsByCategory: ImmutableMap<String, ImmutableList<FavoriteItem>>,
)
