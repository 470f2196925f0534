package com.dorrilin.data.local.entity

/**
 * Stores only profileId and streamId, with no other channel details.
 */
data class LastChannelEntity(
    val profileId: String,
    val streamId: String
)
