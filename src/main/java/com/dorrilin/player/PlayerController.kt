package com.dorrilin.player

import android.view.SurfaceView
import kotlinx.coroutines.flow.StateFlow

/**
 * Engine-agnostic control surface the UI talks to, so the UI does not need to
 * know which engine is active.
 */
interface PlayerController {
    val state: StateFlow<PlaybackState>
    val tracks: StateFlow<PlayerTracks>

    /** Prepare and start playback of [url] on the currently bound surface. */
    fun play(url: String, userAgent: String? = null, isLive: Boolean = true)

    /**
     * Paired with setPaused. resume takes no URL, so it continues the current media rather than
     * starting new media.
     */
    fun resume()

    fun setPaused(paused: Boolean)

    fun stop()

    /** Attach video output to the on-screen surface. */
    fun bind(surfaceView: SurfaceView)

    fun unbindSurface()

    fun release()

    /** Current playback position in ms. */
    fun positionMs(): Long

    /** Total duration in ms. */
    fun durationMs(): Long

    fun seekTo(positionMs: Long)

    /**
     * Takes a TrackOption.id from tracks, which is engine-native and not portable between engines.
     */
    fun selectAudio(id: String)

    /**
     * Nullable, unlike selectAudio.
     */
    fun selectSubtitle(id: String?)

    // Preferred track languages.
    fun setPreferredAudioLanguage(language: String?)

    fun setPreferredTextLanguage(language: String?)

    // Picture scaling mode
    fun setResizeMode(mode: ResizeMode)

    val resizeMode: StateFlow<ResizeMode>
}
