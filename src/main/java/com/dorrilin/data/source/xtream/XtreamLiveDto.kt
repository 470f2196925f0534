/*
 * Describes one live-stream entry decoded from JSON, mapping snake_case keys onto properties.
 */
package com.dorrilin.data.source.xtream

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each property defaults to null, so an absent key decodes as null rather than failing.
 */
@Serializable
public data class XtreamLiveDto(
    @SerialName("stream_id") @Serializable(with = AsString::class) val streamId: String? = null,
    @SerialName("num") @Serializable(with = AsInt::class) val num: Int? = null,
    val name: String? = null,
    @SerialName("stream_icon") val streamIcon: String? = null,
    @SerialName("category_id") @Serializable(with = AsString::class) val categoryId: String? = null,
    @SerialName("epg_channel_id") @Serializable(with = AsString::class) val epgChannelId: String? = null,
)
