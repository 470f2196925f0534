/*
 * Renders the category row at one index of items as a GuideCategoryItem. Selection, the
 * focus-restore target, whether the row can be reordered and its drag state all come from
 * comparing the entry's key.
 */
package com.dorrilin.feature.live

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester

class GuideCategoryItemContent(
    private val items: List<GuideCategoryEntry>,
    private val selectedKey: String,
    private val restoreFocus: FocusRequester,
    private val onSelect: (String) -> Unit,
    private val reorder: CategoryReorder,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val entry = items[index]
        // Only the selected row receives restoreFocus. The all-categories and history keys are
        // never reorderable. remember keeps one select action until onSelect or entry changes.
        GuideCategoryItem(
            label = entry.label,
            selected = entry.key == selectedKey,
            restoreFocus = if (entry.key == selectedKey) restoreFocus else null,
            onSelect = remember(onSelect, entry) { GuideCategorySelectAction(onSelect, entry) },
            reorderable = entry.key != ALL_CATEGORIES_KEY && entry.key != HISTORY_CATEGORY_KEY,
            isDragging = reorder.activeId == entry.key,
            entryKey = entry.key,
            reorder = reorder,
        )
    }
}
