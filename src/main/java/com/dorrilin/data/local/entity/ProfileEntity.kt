/*
 * Room table of profiles, one row per id; user agent and EPG address are optional.
 */
package com.dorrilin.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "profiles")
data class ProfileEntity(
    @PrimaryKey val id: String,
    val name: String,
    val type: String,
    val serverUrl: String,
    val userAgent: String?,
    val epgUrl: String?
)
