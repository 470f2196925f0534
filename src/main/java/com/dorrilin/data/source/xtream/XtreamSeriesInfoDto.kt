package com.dorrilin.data.source.xtream

import kotlinx.serialization.Serializable

/**
 * Wire DTO for the Xtream Codes series info payload (`{info:{...},
 * episodes:{key:[episode]}}`). [episodes] maps each key to its list of episodes.
 */
@Serializable
data class XtreamSeriesInfoDto(
    val info: SeriesInfoMetaDto? = null,
    val episodes: Map<String, List<XtreamEpisodeDto>>? = null,
)
