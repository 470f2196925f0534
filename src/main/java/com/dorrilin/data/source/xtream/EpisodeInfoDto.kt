package com.dorrilin.data.source.xtream

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The `info` block of an episode; only the runtime is read.
 */
@Serializable
data class EpisodeInfoDto(
    @SerialName("duration_secs") @Serializable(with = AsInt::class) val durationSecs: Int? = null,
)
