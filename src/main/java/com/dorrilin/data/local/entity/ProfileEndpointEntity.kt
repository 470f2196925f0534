/*
 * Room table of endpoint URLs per profile, each URL stored once per profile, with a profileId
 * index for lookups by profile.
 */
package com.dorrilin.data.local.entity

import androidx.room.Entity
import androidx.room.Index

@Entity(
    tableName = "profile_endpoints",
    primaryKeys = ["profileId", "url"],
    indices = [Index(value = ["profileId"])]
)
data class ProfileEndpointEntity(
    val profileId: String,
    val url: String,
    val label: String?,
    val priority: Int,
    val source: String
)
