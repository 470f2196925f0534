package com.dorrilin.feature.vod

/**
 * Per-rail move-mode bundle handed to [CatalogRail]: the rail's category in move mode is [activeId].
 * [NONE] = reordering off.
 */
data class RailReorder(
    /** Category id currently in move mode on this rail, or null if none. */
    val activeId: String?,
    /** Enter move mode for the given category id. */
    val onBegin: (String) -> Unit,
    /** Move the active item one slot (true = up). */
    val onMove: (up: Boolean) -> Unit,
    /** Commit the new order + exit move mode. */
    val onCommit: () -> Unit,
    /** Revert to the pre-move order + exit move mode. */
    val onCancel: () -> Unit,
) {
    /**
     * A rail without reordering gets NONE: no category is in move mode, and every callback does
     * nothing.
     */
    companion object {
        val NONE = RailReorder(null, {}, {}, {}, {})
    }
}
