package com.dorrilin.data.local.entity

/**
 * Holds only keys: the same profileId and ref always give equal records.
 */
data class WatchedEntity(
    val profileId: String,
    val ref: String
)
