/*
 * Describes one VOD item decoded from JSON, with every field optional so that absent keys yield
 * null.
 */
package com.dorrilin.data.source.xtream

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * stream_id, category_id and rating are decoded through AsString, and added through AsLong,
 * instead of the default decoders.
 */
@Serializable
data class XtreamVodDto(
    @SerialName("stream_id") @Serializable(with = AsString::class) val streamId: String? = null,
    val name: String? = null,
    @SerialName("stream_icon") val streamIcon: String? = null,
    @SerialName("category_id") @Serializable(with = AsString::class) val categoryId: String? = null,
    @SerialName("container_extension") val containerExtension: String? = null,
    @Serializable(with = AsString::class) val rating: String? = null,
    @Serializable(with = AsLong::class) val added: Long? = null,
)
