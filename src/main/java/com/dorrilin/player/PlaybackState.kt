package com.dorrilin.player

/**
 * Snapshot of player state the UI can render without poking the engine.
 */
data class PlaybackState(
    val isPlaying: Boolean = false,
    val isBuffering: Boolean = false,
    /** Buffering progress, -1 when unknown. */
    val bufferingPercent: Int = -1,
    val isLive: Boolean = true,
    val reconnecting: Boolean = false,
    val error: String? = null,
)
