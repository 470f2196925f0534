package com.dorrilin.data.security

/** Immutable snapshot of the last known entitlement. */
data class CachedEntitlement(
    val status: String,
    val expiresAtSec: Long,
    val licenseType: String?,
    val lastVerifiedMs: Long
)
