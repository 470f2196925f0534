package com.dorrilin.data.local.entity

/**
 * priority is a non-null Int, and label is the only optional field.
 */
data class ProfileEndpointEntity(
    val profileId: String,
    val url: String,
    val label: String?,
    val priority: Int,
    val source: String
)
