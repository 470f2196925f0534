package com.dorrilin.data.source.xtream

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The `info` block of `get_vod_info`. Every field defaults to null; panels differ in which
 * of the paired keys (plot / description, cast / actors, releasedate / release_date) they send.
 */
@Serializable
data class VodInfoMetaDto(
    val name: String? = null,
    @SerialName("movie_image") val movieImage: String? = null,
    @SerialName("cover_big") val coverBig: String? = null,
    val plot: String? = null,
    val description: String? = null,
    val genre: String? = null,
    val director: String? = null,
    val cast: String? = null,
    val actors: String? = null,
    @SerialName("releasedate") val releaseDate: String? = null,
    @SerialName("release_date") val releaseDateAlt: String? = null,
    @SerialName("duration_secs") @Serializable(with = AsInt::class) val durationSecs: Int? = null,
    /** "HH:MM:SS" or "MM:SS". */
    val duration: String? = null,
    @Serializable(with = AsString::class) val rating: String? = null,
    @SerialName("backdrop_path") @Serializable(with = AsStringList::class) val backdropPath: List<String>? = null,
)
