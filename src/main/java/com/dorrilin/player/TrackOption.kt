package com.dorrilin.player

/** One selectable audio or subtitle track as shown in the picker. */
data class TrackOption(
    /** Engine-native key the engine uses to re-select this track. */
    val id: String,
    val label: String,
    val selected: Boolean,
    val language: String? = null,
)
