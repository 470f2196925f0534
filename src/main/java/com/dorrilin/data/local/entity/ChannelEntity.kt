package com.dorrilin.data.local.entity

/**
 * Only name and streamUrl are required; every other channel detail may be null.
 */
data class ChannelEntity(
    val profileId: String,
    val streamId: String,
    val num: Int?,
    val name: String,
    val logoUrl: String?,
    val categoryId: String?,
    val epgChannelId: String?,
    val streamUrl: String
)
