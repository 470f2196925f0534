package com.dorrilin.feature.vod

/**
 * The resume lookup in buildSmartMovieLists depends on this exact key format.
 */
fun vodRef(streamId: String): String = "vod:$streamId"
fun episodeRef(episodeId: String): String = "ep:$episodeId"
fun seriesRef(seriesId: String): String = "series:$seriesId"

private const val SAVE_INTERVAL_MS = 5_000L
private const val RESUME_MIN_MS = 10_000L
private const val NEAR_END_MS = 30_000L

private const val WATCHDOG_TICK_MS = 2_000L
private const val STALL_LIMIT_MS = 12_000L
private const val RECONNECT_LIMIT_MS = 45_000L
private const val WATCHDOG_MAX_RETRIES = 3
private const val QUOTA_POLL_MS = 15_000L
