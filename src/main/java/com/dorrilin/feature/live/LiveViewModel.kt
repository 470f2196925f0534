package com.dorrilin.feature.live

private const val ZAP_DEBOUNCE_MS = 300L

// Network watchdog.
private const val LIVE_WATCHDOG_TICK_MS = 2_000L

/**
 * The stall limit spans six watchdog ticks (12,000 / 2,000).
 */
private const val LIVE_STALL_LIMIT_MS = 12_000L
private const val LIVE_WATCHDOG_MAX_RETRIES = 3
private const val LIVE_RECONNECT_LIMIT_MS = 45_000L

private const val QUOTA_POLL_MS = 15_000L

/** A live channel's ref, built from its stream id. */
fun liveRef(streamId: String): String = "live:$streamId"
