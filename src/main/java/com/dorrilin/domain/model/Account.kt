/*
 * Holds a provider account's status, optional expiry instant, connection limit, active connections
 * and timezone.
 */
package com.dorrilin.domain.model

import java.time.Instant

data class Account(
    val status: String,
    val expiresAt: Instant?,
    val maxConnections: Int?,
    val activeConnections: Int?,
    // Provider-reported timezone, e.g. "America/New_York".
    val timezone: String?,
)
