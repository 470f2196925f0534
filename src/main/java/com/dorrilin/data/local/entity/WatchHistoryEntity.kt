package com.dorrilin.data.local.entity

/**
 * watchedAt takes part in equality, so repeat views of one stream stay distinct values.
 */
data class WatchHistoryEntity(
    val profileId: String,
    val streamId: String,
    val watchedAt: Long
)
