/*
 * Room table of categories, where a row is unique by profile, kind and id together.
 */
package com.dorrilin.data.local.entity

import androidx.room.Entity

@Entity(
    tableName = "categories",
    primaryKeys = ["profileId", "kind", "id"]
)
data class CategoryEntity(
    val profileId: String,
    val kind: String,
    val id: String,
    val name: String
)
