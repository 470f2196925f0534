/*
 * Describes one series within a profile; addedAt alone has a default, null.
 */
package com.dorrilin.domain.model

data class Series(
    val profileId: String,
    val seriesId: String,
    val name: String,
    val posterUrl: String?,
    val categoryId: String?,
    val plot: String?,
    val addedAt: Long? = null,
)
