/*
 * Draws one CategoryRow per lazy-list index, flagging whether the category's id is absent from
 * hidden and reporting clicks by that id.
 */
package com.dorrilin.feature.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.dorrilin.domain.model.Category

class CategoryItemContent(
    private val items: List<Category>,
    private val hidden: Set<String>,
    private val onToggle: (String) -> Unit
) {
    @Composable
    fun LazyItemScope.Item(i: Int) {
        // An index outside items throws, so the list's item count must match items.size.
        val category = items[i]
        CategoryRow(
            category.name,
            category.id !in hidden,
            false,
            null,
            { onToggle(category.id) }
        )
    }
}
