/*
 * Room table marking a ref as watched for a profile; a row's presence is the flag.
 */
package com.dorrilin.data.local.entity

import androidx.room.Entity

@Entity(
    tableName = "watched",
    primaryKeys = ["profileId", "ref"]
)
data class WatchedEntity(
    val profileId: String,
    val ref: String
)
