/*
 * Holds one saved profile: its type, server URL and optional userAgent and epgUrl.
 */
package com.dorrilin.domain.model

data class Profile(
    val id: String,
    val name: String,
    val type: ProfileType,
    val serverUrl: String,
    val userAgent: String?,
    val epgUrl: String? = null,
)
