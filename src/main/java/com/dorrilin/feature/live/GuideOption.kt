/*
 * Holds one guide option's label, selection state and select callback.
 */
package com.dorrilin.feature.live

internal data class GuideOption(
    val label: String,
    val selected: Boolean,
    val onSelect: () -> Unit,
)
