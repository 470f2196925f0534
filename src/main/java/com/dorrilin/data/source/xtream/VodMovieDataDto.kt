/*
 * Decodes a movie's stream id, name and container extension from JSON.
 */
package com.dorrilin.data.source.xtream

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class VodMovieDataDto(
    @SerialName("stream_id") @Serializable(AsString::class) val streamId: String? = null,
    val name: String? = null,
    @SerialName("container_extension") val containerExtension: String? = null,
)
