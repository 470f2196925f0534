package com.dorrilin.data.local.entity

/**
 * Holds no profileId, unlike the other entities; it links only through epgChannelId.
 */
data class EpgEntity(
    val epgChannelId: String,
    val startTs: Long,
    val endTs: Long,
    val title: String,
    val description: String?
)
