/*
 * Room table pairing a profile with a favourite ref, storing each pair at most once.
 */
package com.dorrilin.data.local.entity

import androidx.room.Entity

@Entity(
    tableName = "favorites",
    primaryKeys = ["profileId", "ref"]
)
data class FavoriteEntity(
    val profileId: String,
    val ref: String
)
