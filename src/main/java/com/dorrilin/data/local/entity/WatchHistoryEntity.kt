/*
 * Room table of watch times, holding at most one row per profile and stream.
 */
package com.dorrilin.data.local.entity

import androidx.room.Entity
import androidx.room.Index

/**
 * The index on profileId then watchedAt suits reading one profile's history ordered by time.
 */
@Entity(
    tableName = "watch_history",
    primaryKeys = ["profileId", "streamId"],
    indices = [Index(value = ["profileId", "watchedAt"])]
)
data class WatchHistoryEntity(
    val profileId: String,
    val streamId: String,
    val watchedAt: Long
)
