package com.dorrilin.data.local.entity

/**
 * Equality covers all four fields, so equal ids alone don't make categories equal.
 */
data class CategoryEntity(
    val profileId: String,
    val kind: String,
    val id: String,
    val name: String
)
