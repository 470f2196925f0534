package com.dorrilin.domain.model

/**
 * The rich detail of a movie. Carries its own [streamUrl].
 */
data class MovieInfo(
    val streamId: String,
    val name: String,
    val plot: String?,
    val genre: String?,
    val director: String?,
    val cast: String?,
    val releaseDate: String?,
    /** Movie runtime in seconds; null when unknown. */
    val durationSecs: Int?,
    val rating: Double?,
    val posterUrl: String?,
    val backdropUrl: String?,
    val streamUrl: String,
)
