/*
 * Room table holding one playback position, in milliseconds, per profile and ref pair.
 */
package com.dorrilin.data.local.entity

import androidx.room.Entity

@Entity(
    tableName = "resume_positions",
    primaryKeys = ["profileId", "ref"]
)
data class ResumeEntity(
    val profileId: String,
    val ref: String,
    val positionMs: Long
)
