package com.dorrilin.data.local.entity

/**
 * Holds just two strings, so equal profileId and ref pairs compare equal.
 */
data class FavoriteEntity(
    val profileId: String,
    val ref: String
)
