package com.dorrilin.core.tv

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.gestures.BringIntoViewSpec

/**
 * [BringIntoViewSpec] for free cursor navigation: scrolls only when the focused child
 * is not entirely inside the container, and then just far enough to bring the
 * overflowing edge into view.
 */
@OptIn(ExperimentalFoundationApi::class)
val FreeCursorBringIntoViewSpec: BringIntoViewSpec = object : BringIntoViewSpec {
    override fun calculateScrollDistance(offset: Float, size: Float, containerSize: Float): Float {
        // Only scroll when the focused child is not fully inside the container.
        val childEnd = offset + size
        return when {
            // A child that is already fully visible causes no scroll.
            offset >= 0f && childEnd <= containerSize -> 0f
            // A child that starts before the container scrolls back by its negative offset. This
            // check also wins when the child is larger than the container.
            offset < 0f -> offset
            else -> childEnd - containerSize
        }
    }
}
