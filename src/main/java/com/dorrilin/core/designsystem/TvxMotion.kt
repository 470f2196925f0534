/*
 * Shared animation timing values: two durations, FAST shorter than NORMAL, and one easing curve.
 */
package com.dorrilin.core.designsystem

import androidx.compose.animation.core.Easing
import androidx.compose.animation.core.FastOutSlowInEasing

object TvxMotion {
    const val FAST = 150
    const val NORMAL = 250
    val easing: Easing = FastOutSlowInEasing
}
