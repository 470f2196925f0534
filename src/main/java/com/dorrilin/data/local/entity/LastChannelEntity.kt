/*
 * One row per profile, keyed by profileId alone, with streamId stored in the column named ref.
 */
package com.dorrilin.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "last_channel")
data class LastChannelEntity(
    @PrimaryKey val profileId: String,
    @ColumnInfo(name = "ref") val streamId: String
)
