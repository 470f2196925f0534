/*
 * Holds server timezone, URL and port decoded by kotlinx.serialization.
 */
package com.dorrilin.data.source.xtream

import kotlinx.serialization.Serializable

/**
 * Absent keys decode to null.
 */
@Serializable
data class ServerInfoDto(
    val timezone: String? = null,
    val url: String? = null,
    @Serializable(AsString::class) val port: String? = null,
)
