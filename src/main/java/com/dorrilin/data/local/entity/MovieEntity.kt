/*
 * Room table of movies, keyed by profile and stream id; besides the keys, only name and streamUrl
 * are required.
 */
package com.dorrilin.data.local.entity

import androidx.room.Entity

@Entity(
    tableName = "movies",
    primaryKeys = ["profileId", "streamId"]
)
data class MovieEntity(
    val profileId: String,
    val streamId: String,
    val name: String,
    val posterUrl: String?,
    val categoryId: String?,
    val containerExtension: String?,
    val streamUrl: String,
    val rating: Double?,
    val addedAt: Long?
)
