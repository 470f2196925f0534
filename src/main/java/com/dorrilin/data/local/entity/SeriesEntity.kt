/*
 * Room table of series; the composite key lets each profile keep its own row for the same
 * seriesId.
 */
package com.dorrilin.data.local.entity

import androidx.room.Entity

@Entity(
    tableName = "series",
    primaryKeys = ["profileId", "seriesId"]
)
data class SeriesEntity(
    val profileId: String,
    val seriesId: String,
    val name: String,
    val posterUrl: String?,
    val categoryId: String?,
    val plot: String?,
    val addedAt: Long?
)
