package com.dorrilin.data.local.entity

/**
 * positionMs is part of equality, so two positions for one ref compare unequal.
 */
data class ResumeEntity(
    val profileId: String,
    val ref: String,
    val positionMs: Long
)
