/*
 * Holds one episode record decoded with kotlinx.serialization, reading snake_case keys and nested
 * details into info.
 */
package com.dorrilin.data.source.xtream

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so a key missing from the input decodes to null instead of
 * failing.
 */
@Serializable
data class XtreamEpisodeDto(
    @Serializable(with = AsString::class) val id: String? = null,
    val title: String? = null,
    @Serializable(with = AsInt::class) val season: Int? = null,
    @SerialName("episode_num") @Serializable(with = AsInt::class) val episodeNum: Int? = null,
    @SerialName("container_extension") val containerExtension: String? = null,
    val info: EpisodeInfoDto? = null,
)
