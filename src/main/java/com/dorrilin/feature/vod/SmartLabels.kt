package com.dorrilin.feature.vod

/**
 * Libellés des rangées intelligentes.
 */
data class SmartLabels(
    val continueWatching: String,
    val history: String,
    val recentlyAdded: String,
)
