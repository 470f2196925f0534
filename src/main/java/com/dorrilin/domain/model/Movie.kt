package com.dorrilin.domain.model

/**
 * A single movie (VOD) item.
 *
 * The rich metadata lives in [MovieInfo].
 */
data class Movie(
    val profileId: String,
    val streamId: String,
    val name: String,
    /** Poster image URL; may be null. */
    val posterUrl: String?,
    val categoryId: String?,
    /** File container, e.g. `mkv` / `mp4` / `avi`. */
    val containerExtension: String?,
    val streamUrl: String,
    /** Catalogue rating; null when unknown. */
    val rating: Double?,
    /** Catalogue added timestamp; null when unknown. */
    val addedAt: Long?,
)
