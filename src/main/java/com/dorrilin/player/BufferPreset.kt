package com.dorrilin.player

import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.LoadControl

/**
 * Buffer profiles for the native engine. The tradeoff is latency vs. stability:
 * less buffer = more live-edge, but a stalled network drains it fast and causes
 * buffering. A bigger buffer absorbs stalls at the cost of being further behind
 * live.
 */
enum class BufferPreset(
    val minBufferMs: Int,
    val maxBufferMs: Int,
    val bufferForPlaybackMs: Int,
    val bufferForPlaybackAfterRebufferMs: Int,
) {
    /** Closest to live, more exposed to network drops. */
    DIRECT(5_000, 15_000, 1_000, 2_000),

    /** Middle ground. */
    BALANCED(15_000, 30_000, 2_500, 5_000),

    /** Stable on weak/unstable links, further behind live. */
    LARGE(30_000, 60_000, 3_000, 6_000);

    /**
     * DefaultLoadControl requires both playback-start thresholds ≤ minBufferMs ≤ maxBufferMs.
     * Every preset keeps that order, so keep it when tuning values.
     */
    fun toLoadControl(): LoadControl =
        DefaultLoadControl.Builder()
            .setBufferDurationsMs(
                minBufferMs,
                maxBufferMs,
                bufferForPlaybackMs,
                bufferForPlaybackAfterRebufferMs,
            )
            .build()

    companion object {
        // Lowest-latency profile. Stalls rebuffer sooner than with the other presets.
        val DEFAULT = DIRECT
    }
}
