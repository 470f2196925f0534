/*
 * Handles key events for the category list. It acts only on key-down, and only for Left. Left is
 * consumed when no category is being reordered and onExitLeft returns true. Every other key and
 * every key-up passes through.
 */
package com.dorrilin.feature.live

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

internal class GuideCategoryExitLeftKey(
    private val reorder: CategoryReorder,
    private val onExitLeft: () -> Boolean,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        if (event.type != KeyEventType.KeyDown) return false
        return when (event.key) {
            // The && short-circuits, so onExitLeft is never called while a reorder is active.
            Key.DirectionLeft -> reorder.activeId == null && onExitLeft()
            else -> false
        }
    }
}
