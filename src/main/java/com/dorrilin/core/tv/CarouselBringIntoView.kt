package com.dorrilin.core.tv

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.gestures.BringIntoViewSpec

/**
 * Carousel: while the reached card is **inside** the safe band
 * `[margin, viewport - margin]` (margin = [EDGE_MARGIN_FRACTION] of the viewport), return `0f`
 * so the row stays STILL. Otherwise scroll only the **minimum** needed to bring the target card
 * fully into the band (static-anchor), eased over [GLIDE_MS] — a short glide, not a spring.
 */
private const val EDGE_MARGIN_FRACTION = 0.15f
/**
 * Shared by the carousel and grid specs so both glide at the same speed.
 */
private const val GLIDE_MS = 190
val CarouselBringIntoViewSpec: BringIntoViewSpec =
    object : BringIntoViewSpec {
        override val scrollAnimationSpec: AnimationSpec<Float> =
            tween<Float>(durationMillis = GLIDE_MS, easing = FastOutSlowInEasing)

        override fun calculateScrollDistance(offset: Float, size: Float, containerSize: Float): Float {
            // Example: containerSize 1000 gives margin 150 and band [150, 850]. A card at offset
            // 100 returns -50, and one ending at 1000 returns 150.
            val margin = EDGE_MARGIN_FRACTION * containerSize
            val end = offset + size
            return when {
                // Fully inside the band → do NOT scroll: zero request ⇒ no re-center.
                offset >= margin && end <= containerSize - margin -> 0f
                // Starts before the leading safe edge → scroll the minimum to re-anchor.
                offset < margin -> offset - margin
                else -> end - (containerSize - margin)
            }
        }
    }

/**
 * Grid: never re-center. Scroll only when the focused tile is outside
 * the viewport band left between the top and bottom insets.
 */
fun gridGlideBringIntoViewSpec(topInsetPx: Float, bottomInsetPx: Float): BringIntoViewSpec =
    object : BringIntoViewSpec {
        override val scrollAnimationSpec: AnimationSpec<Float> =
            tween<Float>(durationMillis = GLIDE_MS, easing = FastOutSlowInEasing)

        override fun calculateScrollDistance(offset: Float, size: Float, containerSize: Float): Float {
            val end = offset + size
            return when {
                offset >= topInsetPx && end <= containerSize - bottomInsetPx -> 0f
                // Negative scrolls toward the start and positive toward the end. This branch runs
                // before the end check, so a tile taller than the band aligns its top.
                offset < topInsetPx -> offset - topInsetPx
                else -> end - (containerSize - bottomInsetPx)
            }
        }
    }

/**
 * Only scroll when the focused item is outside the safe viewport band
 * left between the top and bottom insets; uses the default scroll animation.
 */
fun rowHeaderBringIntoViewSpec(topInsetPx: Float, bottomInsetPx: Float): BringIntoViewSpec =
    object : BringIntoViewSpec {
        // There is no scrollAnimationSpec override, so the default animation applies. The top edge
        // is checked first, so it wins when both edges overflow.
        override fun calculateScrollDistance(offset: Float, size: Float, containerSize: Float): Float {
            val end = offset + size
            return when {
                offset < topInsetPx -> offset - topInsetPx
                end > containerSize - bottomInsetPx -> end - (containerSize - bottomInsetPx)
                else -> 0f
            }
        }
    }
