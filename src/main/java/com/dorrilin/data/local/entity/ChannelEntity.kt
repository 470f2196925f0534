/*
 * Room table of channels, keyed by profile and stream id, so one stream id can appear once in each
 * profile.
 */
package com.dorrilin.data.local.entity

import androidx.room.Entity

@Entity(
    tableName = "channels",
    primaryKeys = ["profileId", "streamId"]
)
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
