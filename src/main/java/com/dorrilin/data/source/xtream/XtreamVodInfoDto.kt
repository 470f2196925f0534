package com.dorrilin.data.source.xtream

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire DTO for the `get_vod_info` payload (`{info:{...}, movie_data:{...}}`).
 */
@Serializable
data class XtreamVodInfoDto(
    val info: VodInfoMetaDto? = null,
    @SerialName("movie_data") val movieData: VodMovieDataDto? = null,
)
