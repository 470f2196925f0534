package com.dorrilin.data.source.xtream

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A single programme entry in an Xtream EPG response. */
@Serializable
data class XtreamEpgEntryDto(
    val title: String? = null,
    val description: String? = null,
    @SerialName("start_timestamp") @Serializable(AsLong::class) val startTimestamp: Long? = null,
    @SerialName("stop_timestamp") @Serializable(AsLong::class) val stopTimestamp: Long? = null,
)
