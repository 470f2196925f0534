/*
 * Room table of programme rows, keyed by EPG channel and start time, with no profile column.
 */
package com.dorrilin.data.local.entity

import androidx.room.Entity

@Entity(
    tableName = "epg_programs",
    primaryKeys = ["epgChannelId", "startTs"]
)
data class EpgEntity(
    val epgChannelId: String,
    val startTs: Long,
    val endTs: Long,
    val title: String,
    val description: String?
)
