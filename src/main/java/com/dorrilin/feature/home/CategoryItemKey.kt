package com.dorrilin.feature.home

import com.dorrilin.domain.model.Category

/** Item key: applies [key] to the index and the category at that index. */
class CategoryItemKey(
    private val key: (Int, Category) -> Any,
    private val items: List<Category>
) : (Int) -> Any {
    /**
     * i must lie within items or items[i] throws; the key depends on both index and category.
     */
    override fun invoke(i: Int) = key(i, items[i])
}
