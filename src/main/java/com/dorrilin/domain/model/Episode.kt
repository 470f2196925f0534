package com.dorrilin.domain.model

/**
 * One episode of a series.
 */
data class Episode(
    val episodeId: String,
    val title: String,
    val season: Int,
    val episodeNum: Int,
    val containerExtension: String?,
    val streamUrl: String,
    val durationSecs: Int?,
)
