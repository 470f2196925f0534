/*
 * Scrolls by the smallest distance that brings a tile fully into view.
 */
package com.dorrilin.feature.live

import androidx.compose.foundation.gestures.BringIntoViewSpec

internal class TileSnapSpec : BringIntoViewSpec {
	override fun calculateScrollDistance(offset: Float, size: Float, containerSize: Float): Float {
		val start = offset
		val end = offset + size
		return when {
			// Example: offset 900, size 200 and container 1000 give a scroll of 100.
			start >= 0f && end <= containerSize -> 0f
			start < 0f -> start
			else -> end - containerSize
		}
	}
}
