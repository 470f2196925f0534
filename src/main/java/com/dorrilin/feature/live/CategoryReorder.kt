package com.dorrilin.feature.live

/** Reorder state for categories: the active category id and the reorder callbacks. */
data class CategoryReorder(
    val activeId: String?,
    val onBegin: (String) -> Unit,
    val onMove: (Boolean) -> Unit,
    val onCommit: () -> Unit,
    val onCancel: () -> Unit,
)
