/*
 * Wraps one ExoPlayer behind PlayerController and publishes playback status, available tracks and
 * resize mode as StateFlows. play() stores the URL, user agent and live flag, so that retries
 * after errors, network return and resume() can rebuild the media item. Player errors start an
 * exponential back-off retry loop on a main-thread scope. Reaching STATE_READY clears that loop,
 * and when the retries run out the error code is published instead. Track lists are rebuilt from
 * each Tracks update with ids of the form "g<group>t<track>", which the selection methods parse
 * back against the last stored Tracks; release() cancels the scope and frees the player, so it
 * must come last.
 */
package com.dorrilin.player

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.view.SurfaceView
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.VideoSize
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

@Singleton
class Media3PlayerController @Inject constructor(
    @ApplicationContext context: Context,
) : PlayerController {

    private val _state = MutableStateFlow(PlaybackState())
    override val state: StateFlow<PlaybackState> = _state

    private val _tracks = MutableStateFlow(PlayerTracks())
    override val tracks: StateFlow<PlayerTracks> = _tracks

    private val _resizeMode = MutableStateFlow(ResizeMode.FIT)
    override val resizeMode: StateFlow<ResizeMode> = _resizeMode

    /**
     * The media source factory and PlayerHttpFactory.withUserAgent both receive this same factory
     * instance, and withUserAgent is called before each setMediaItem.
     */
    private val httpFactory: DefaultHttpDataSource.Factory = PlayerHttpFactory.create()

    /**
     * Extension renderers are off, so only the built-in renderers decode, and buffering follows
     * BufferPreset.DEFAULT.
     */
    private val exoPlayer: ExoPlayer =
        ExoPlayer.Builder(context, DefaultRenderersFactory(context).setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF))
            .setMediaSourceFactory(DefaultMediaSourceFactory(httpFactory))
            .setLoadControl(BufferPreset.DEFAULT.toLoadControl())
            .build().apply {
                // With playWhenReady set to true, prepare() starts playback on its own once enough
                // data is buffered, and WAKE_MODE_NETWORK holds wake and Wi-Fi locks while
                // playing.
                playWhenReady = true
                setWakeMode(C.WAKE_MODE_NETWORK)
            }

    /**
     * These are read back by reconnectNow() and resume(); lastIsLive is only read after play() has
     * set it.
     */
    private var lastUrl: String? = null
    private var lastUserAgent: String? = null
    private var lastIsLive: Boolean = true
    private var surfaceView: SurfaceView? = null
    /**
     * Both stay 0 until the first onVideoSizeChanged and are passed to SurfaceScaler on each
     * apply.
     */
    private var videoWidth = 0
    private var videoHeight = 0
    /**
     * Track ids index into this snapshot's groups, so a selection is resolved against whichever
     * Tracks arrived last.
     */
    private var lastTracks: androidx.media3.common.Tracks? = null

    /**
     * Counts consecutive scheduled retries; play(), stop(), network return and recovery to READY
     * reset it to 0.
     */
    private var retryAttempt = 0
    private var reconnectJob: Job? = null
    /**
     * Set by play() and resume() and cleared by stop(); a network return only reconnects while it
     * is true.
     */
    private var playIntent = false
    /**
     * Main.immediate keeps retry work on the thread that runs the player callbacks, and
     * SupervisorJob stops one failed child from cancelling the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private val connectivityManager: ConnectivityManager? =
        context.getSystemService(ConnectivityManager::class.java)
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            // Handled on the main scope, like the player callbacks that also touch
            // retryAttempt and reconnectJob.
            scope.launch {
                if (shouldReconnectOnNetworkReturn()) {
                    // Resetting the counter gives the network-triggered reconnect and any later
                    // failures the full retry budget, starting again from 1 s.
                    retryAttempt = 0
                    reconnectNow()
                }
            }
        }
    }

    init {
        exoPlayer.addListener(object : Player.Listener {
            override fun onIsPlayingChanged(isPlaying: Boolean) {
                _state.value = _state.value.copy(isPlaying = isPlaying)
            }
            override fun onPlaybackStateChanged(state: Int) {
                // Runs before isBuffering is updated, so reconnecting and error are cleared in the
                // same READY transition.
                if (state == Player.STATE_READY) onPlaybackRecovered()
                _state.value = _state.value.copy(
                    isBuffering = state == Player.STATE_BUFFERING,
                )
            }
            override fun onPlayerError(error: androidx.media3.common.PlaybackException) {
                handlePlayerError(error)
            }
            override fun onTracksChanged(tracks: androidx.media3.common.Tracks) {
                lastTracks = tracks
                _tracks.value = buildTracks(tracks)
            }
            override fun onVideoSizeChanged(videoSize: VideoSize) {
                videoWidth = videoSize.width
                videoHeight = videoSize.height
                applyScaler()
            }
        })
        // A failed registration is ignored; reconnecting on network return is then unavailable.
        try { connectivityManager?.registerDefaultNetworkCallback(networkCallback) }
        catch (t: Throwable) { /* non‑fatal */ }
    }

    // Reconnect only when the user wants playback and we are in a trouble state.
    internal fun shouldReconnectOnNetworkReturn(): Boolean =
        playIntent && lastUrl != null &&
            (_state.value.reconnecting || _state.value.error != null)

    private fun handlePlayerError(error: androidx.media3.common.PlaybackException) {
        // Example: once five retries have been scheduled and the fifth one fails, retryAttempt is
        // 5, so no sixth retry is scheduled and error.errorCodeName is shown.
        if (retryAttempt >= MAX_RETRIES) {
            reconnectJob?.cancel()
            _state.value = _state.value.copy(reconnecting = false, error = error.errorCodeName)
            return
        }
        retryAttempt++
        _state.value = _state.value.copy(reconnecting = true, error = null)
        // 2^(attempt-1) times the base delay, so retryAttempt=1 → 1 s, capped at MAX_BACKOFF_MS.
        val delayMs = (1L shl (retryAttempt - 1)).let { (it * BASE_BACKOFF_MS).coerceAtMost(MAX_BACKOFF_MS) }
        // The delays for attempts 1 to 5 are 1, 2, 4, 8 and 8 s. Cancelling the previous job first
        // ensures only one reconnect is pending.
        reconnectJob?.cancel()
        reconnectJob = scope.launch {
            delay(delayMs)
            reconnectNow()
        }
    }

    internal fun reconnectNow() {
        // Does nothing before the first play(). Otherwise it reloads the stored URL from its
        // default position and changes neither the counter nor the state.
        val url = lastUrl ?: return
        PlayerHttpFactory.withUserAgent(httpFactory, lastUserAgent)
        exoPlayer.setMediaItem(MediaItem.fromUri(url))
        exoPlayer.prepare()
        exoPlayer.play()
    }

    // Only reset state when a reconnect or an error was actually pending.
    private fun onPlaybackRecovered() {
        // Leaves ordinary buffering-to-ready transitions alone when no retry or error is
        // outstanding.
        if (retryAttempt == 0 && !_state.value.reconnecting && _state.value.error == null) return
        retryAttempt = 0
        reconnectJob?.cancel()
        _state.value = _state.value.copy(reconnecting = false, error = null)
    }

    override fun bind(surfaceView: SurfaceView) {
        this.surfaceView = surfaceView
        exoPlayer.setVideoSurfaceView(surfaceView)
        // Scales the new surface at once using whatever video size is already known.
        applyScaler()
    }

    override fun unbindSurface() {
        // Once the reference is null, later size changes skip scaling until bind() is called
        // again.
        exoPlayer.clearVideoSurface()
        this.surfaceView = null
    }

    override fun play(url: String, userAgent: String?, isLive: Boolean) {
        lastUrl = url
        lastUserAgent = userAgent
        lastIsLive = isLive
        playIntent = true
        // Cancelling the job stops a pending retry of the previous URL from replacing the new
        // stream.
        reconnectJob?.cancel()
        retryAttempt = 0
        PlayerHttpFactory.withUserAgent(httpFactory, userAgent)
        // The state is reset before loading, so a stale error or reconnecting flag from the old
        // stream never shows for the new one.
        _state.value = _state.value.copy(
            isBuffering = true, isPlaying = false, isLive = isLive,
            error = null, reconnecting = false,
        )
        exoPlayer.setMediaItem(MediaItem.fromUri(url))
        exoPlayer.prepare()
        exoPlayer.play()
    }

    // Continues the current media where it is; after stop() cleared it, replays the last stream
    // with its user agent and live flag.
    override fun resume() {
        val url = lastUrl ?: return
        // stop() clears the media items, so currentMediaItem is null afterwards and the else
        // branch reloads the stream through play().
        if (exoPlayer.currentMediaItem != null) {
            playIntent = true
            exoPlayer.prepare()
            exoPlayer.play()
        } else {
            play(url, lastUserAgent, lastIsLive)
        }
    }

    // Negative positions are clamped to 0.
    override fun seekTo(positionMs: Long) {
        exoPlayer.seekTo(positionMs.coerceAtLeast(0L))
    }

    override fun setPaused(paused: Boolean) {
        // Only toggles playWhenReady; playIntent stays as it is, so a paused stream in an error
        // state can still reconnect on network return.
        exoPlayer.playWhenReady = !paused
    }

    // Negative positions and an unknown duration (C.TIME_UNSET) are reported as 0.
    override fun positionMs(): Long = exoPlayer.currentPosition.coerceAtLeast(0L)
    override fun durationMs(): Long {
        val duration = exoPlayer.duration
        return if (duration == C.TIME_UNSET) 0L else duration
    }

    override fun stop() {
        // Cleared first, so a network return arriving after this point will not restart the
        // stream.
        playIntent = false
        reconnectJob?.cancel(); retryAttempt = 0
        _state.value = _state.value.copy(
            isPlaying = false, isBuffering = false, reconnecting = false, error = null,
        )
        exoPlayer.stop()
        exoPlayer.clearMediaItems()
    }

    // A failed unregister is ignored so the scope and the player are always released.
    override fun release() {
        try { connectivityManager?.unregisterNetworkCallback(networkCallback) }
        catch (t: Throwable) { /* non‑fatal */ }
        scope.cancel()
        exoPlayer.release()
    }

    override fun selectAudio(id: String) {
        // Malformed ids, stale group indexes and out-of-range track indexes are ignored without
        // changing the selection.
        val (gi, ti) = parseTrackId(id) ?: return
        val group = lastTracks?.groups?.getOrNull(gi) ?: return
        if (ti !in 0 until group.length) return
        // The override replaces any earlier audio override, and the track's language, if known,
        // also becomes the preferred audio language.
        exoPlayer.trackSelectionParameters = exoPlayer.trackSelectionParameters
            .buildUpon()
            .setOverrideForType(TrackSelectionOverride(group.mediaTrackGroup, ti))
            .also { b -> group.getTrackFormat(ti).language?.let { b.setPreferredAudioLanguage(it) } }
            .build()
    }

    override fun selectSubtitle(id: String?) {
        val builder = exoPlayer.trackSelectionParameters.buildUpon()
        if (id == null) {
            // Null turns subtitles off completely: the text type is disabled, its overrides are
            // dropped and the language preference is cleared.
            builder.setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true)
                .clearOverridesOfType(C.TRACK_TYPE_TEXT)
                .setPreferredTextLanguage(null)
        } else {
            val (gi, ti) = parseTrackId(id) ?: return
            val tracks = lastTracks ?: return
            val group = tracks.groups.getOrNull(gi) ?: return
            if (ti !in 0 until group.length) return
            // Re-enables text first, because an override on a disabled type would not show.
            builder.setTrackTypeDisabled(C.TRACK_TYPE_TEXT, false)
                .setOverrideForType(TrackSelectionOverride(group.mediaTrackGroup, ti))
                .also { b -> group.getTrackFormat(ti).language?.let { b.setPreferredTextLanguage(it) } }
        }
        exoPlayer.trackSelectionParameters = builder.build()
    }

    override fun setResizeMode(mode: ResizeMode) {
        _resizeMode.value = mode
        applyScaler()
    }

    // Stores the language preference in the player's track selection parameters.
    override fun setPreferredAudioLanguage(language: String?) {
        exoPlayer.trackSelectionParameters = exoPlayer.trackSelectionParameters
            .buildUpon()
            .setPreferredAudioLanguage(language)
            .build()
    }

    override fun setPreferredTextLanguage(language: String?) {
        exoPlayer.trackSelectionParameters = exoPlayer.trackSelectionParameters
            .buildUpon()
            .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, language == null)
            .setPreferredTextLanguage(language)
            .build()
    }

    private fun applyScaler() {
        // Does nothing until a surface is bound.
        val sv = surfaceView ?: return
        SurfaceScaler.apply(sv, videoWidth, videoHeight, _resizeMode.value)
    }

    private fun parseTrackId(id: String): Pair<Int, Int>? {
        // Examples: "g2t0" gives (2, 0), "1t3" gives (1, 3) because the prefix is optional, and
        // "g2" splits into one part, so it gives null.
        val parts = id.removePrefix("g").split("t")
        if (parts.size != 2) return null
        val gi = parts[0].toIntOrNull() ?: return null
        val ti = parts[1].toIntOrNull() ?: return null
        return gi to ti
    }

    private fun buildTracks(tracks: androidx.media3.common.Tracks): PlayerTracks {
        val audios = ArrayList<TrackOption>()
        val subs = ArrayList<TrackOption>()
        // gi counts every group, video included, so ids line up with lastTracks.groups positions;
        // unsupported tracks and other track types are skipped.
        tracks.groups.forEachIndexed { gi, group ->
            for (ti in 0 until group.length) {
                if (!group.isTrackSupported(ti)) continue
                val id = "g${gi}t${ti}"
                val selected = group.isTrackSelected(ti)
                val fmt = group.getTrackFormat(ti)
                when (group.type) {
                    C.TRACK_TYPE_AUDIO ->
                        audios += TrackOption(id, trackLabel(fmt, audios.size), selected, fmt.language)
                    C.TRACK_TYPE_TEXT ->
                        subs += TrackOption(id, trackLabel(fmt, subs.size), selected, fmt.language)
                }
            }
        }
        return PlayerTracks(audios, subs)
    }

    // Prefer the localized language name, then the format label, then a generic "Piste N".
    private fun trackLabel(fmt: androidx.media3.common.Format, index: Int): String {
        // "und" and blank codes are skipped. The name follows the default locale, so "fr" gives
        // "Français" under a French locale and "French" under an English one.
        val localized = fmt.language?.takeIf { it.isNotBlank() && it != "und" }?.let {
            runCatching { java.util.Locale(it).displayLanguage }.getOrNull()
                ?.takeIf { name -> name.isNotBlank() }
                ?.replaceFirstChar { c -> c.uppercaseChar() }
        }
        // Example: the third supported audio track with no language and no label becomes "Piste
        // 3".
        return localized ?: fmt.label?.takeIf { it.isNotBlank() } ?: "Piste ${index + 1}"
    }

    private companion object {
        /** Maximum back‑off loop retries before surfacing an error. */
        const val MAX_RETRIES = 5

        /** Base amount of time for the first retry (1 second). */
        const val BASE_BACKOFF_MS = 1_000L

        /** Maximum back‑off ceiling (8 seconds). */
        const val MAX_BACKOFF_MS = 8_000L
    }
}
