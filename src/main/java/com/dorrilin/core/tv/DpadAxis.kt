/*
 * Groups D-pad direction keys by axis for membership checks in key handlers.
 */
package com.dorrilin.core.tv

import androidx.compose.ui.input.key.Key

enum class DpadAxis(val keys: Set<Key>) {
    VERTICAL(setOf(Key.DirectionUp, Key.DirectionDown)),
    HORIZONTAL(setOf(Key.DirectionLeft, Key.DirectionRight)),
}
