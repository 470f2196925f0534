package com.dorrilin.data.local.entity

/**
 * Equality spans every field, so profiles sharing an id but differing elsewhere are unequal.
 */
data class ProfileEntity(
    val id: String,
    val name: String,
    val type: String,
    val serverUrl: String,
    val userAgent: String?,
    val epgUrl: String?
)
