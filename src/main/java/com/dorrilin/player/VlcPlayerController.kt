package com.dorrilin.player

import android.content.Context
import android.net.Uri
import android.view.SurfaceHolder
import android.view.SurfaceView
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
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.videolan.libvlc.LibVLC
import org.videolan.libvlc.Media
import org.videolan.libvlc.MediaPlayer

/**
 * libVLC-based playback engine. Hardware decoding is requested for every
 * media that is started.
 *
 * Reconnect policy: exponential backoff (1s/2s/4s/8s capped, [MAX_RETRIES]
 * attempts) while the user still wants playback.
 *
 * Lifecycle: [bind]/[unbindSurface] fire per SurfaceView; the libVLC
 * instance lives on and is released on [release].
 */
@Singleton
class VlcPlayerController @Inject constructor(
    @ApplicationContext context: Context,
) : PlayerController {

    private val _state = MutableStateFlow(PlaybackState())
    override val state: StateFlow<PlaybackState> = _state.asStateFlow()

    private val _tracks = MutableStateFlow(PlayerTracks())
    override val tracks: StateFlow<PlayerTracks> = _tracks.asStateFlow()

    private val _resizeMode = MutableStateFlow(ResizeMode.FIT)
    override val resizeMode: StateFlow<ResizeMode> = _resizeMode.asStateFlow()

    private val libVlc: LibVLC = LibVLC(
        context,
        arrayListOf(
            // Render every frame instead of dropping or skipping late ones.
            "--no-drop-late-frames",
            "--no-skip-frames",
            "--network-caching=$NETWORK_CACHING_MS",
            "--http-reconnect",
        ),
    )
    private val player: MediaPlayer = MediaPlayer(libVlc)

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    private var surfaceView: SurfaceView? = null
    private var boundHolder: SurfaceHolder? = null
    private var retryAttempt = 0
    private var reconnectJob: Job? = null
    private var playIntent = false
    private var lastUrl: String? = null
    private var lastUserAgent: String? = null
    private var lastIsLive = true
    private var preferredAudioLang: String? = null
    private var preferredTextLang: String? = null
    private var lastW = 0
    private var lastH = 0
    private var videoWidth = 0
    private var videoHeight = 0

    /**
     * Whether the libVLC vout is currently attached to a surface.
     */
    private var attached = false

    private val surfaceCallback = object : SurfaceHolder.Callback {
        override fun surfaceCreated(holder: SurfaceHolder) { /* geometry arrives in surfaceChanged */ }
        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
            lastW = width
            lastH = height
            // On Main.immediate this runs inline when already on the main thread.
            scope.launch { attachAndSize(width, height) }
        }
        override fun surfaceDestroyed(holder: SurfaceHolder) {
            // The surface is going away; detach the vout from it.
            scope.launch { detachVout() }
        }
    }

    init {
        player.setEventListener { onVlcEvent(it) }
    }

    // ── Surface lifecycle ────────────────────────────────────────────

    override fun bind(surfaceView: SurfaceView) {
        this.surfaceView = surfaceView
        val holder = surfaceView.holder
        boundHolder = holder
        holder.addCallback(surfaceCallback)
        // The holder surface may already exist; size immediately.
        if (holder.surface != null && holder.surface.isValid && surfaceView.width > 0 && surfaceView.height > 0) {
            scope.launch { attachAndSize(surfaceView.width, surfaceView.height) }
        }
    }

    /**
     * Ensures the vout is attached to the current surface AND the vout
     * size matches the surface, then re-applies the aspect setting.
     *
     * This runs on every `surfaceChanged` and on [bind] when the surface
     * already exists. The first call in a generation attaches the vout;
     * every call updates the window size.
     */
    private fun attachAndSize(width: Int, height: Int) {
        val view = surfaceView ?: return
        // A zero-sized surface is skipped; the next surfaceChanged brings the real size.
        if (width <= 0 || height <= 0) return
        val vout = player.vlcVout
        runCatching {
            // The attached flag keeps setVideoView/attachViews to once per surface generation;
            // detachVout clears it so the next surfaceChanged reattaches.
            if (!attached) {
                vout.setVideoView(view)
                // Called when libVLC learns the video layout, which can come after the surface was
                // sized.
                vout.attachViews { _, videoW, videoH, _, _, _, _ ->
                    // Re-apply the aspect once the video layout is known.
                    if (videoW > 0 && videoH > 0) {
                        videoWidth = videoW
                        videoHeight = videoH
                        scope.launch { applyAspect() }
                    }
                }
                attached = true
            }
            // The window size is updated on every call, attached or not, so rotations and resizes
            // reach the vout.
            vout.setWindowSize(width, height)
            applyAspect()
        }
    }

    private fun detachVout() {
        if (attached) {
            runCatching { player.vlcVout.detachViews() }
        }
        attached = false
    }

    override fun unbindSurface() {
        // Drop the surface callback, detach the vout and forget the view.
        scope.launch {
            boundHolder?.removeCallback(surfaceCallback)
            boundHolder = null
            detachVout()
            surfaceView = null
        }
    }

    // ── Transport ────────────────────────────────────────────────────

    override fun play(url: String, userAgent: String?, isLive: Boolean) {
        lastUrl = url
        lastUserAgent = userAgent
        lastIsLive = isLive
        playIntent = true
        // A new stream cancels any pending reconnect and gets the full retry budget.
        reconnectJob?.cancel()
        retryAttempt = 0
        _state.update {
            it.copy(
                isPlaying = false, isBuffering = true, bufferingPercent = -1,
                isLive = isLive, reconnecting = false, error = null,
            )
        }
        startMedia(url, userAgent)
    }

    private fun startMedia(url: String, userAgent: String?) {
        val media = Media(libVlc, Uri.parse(url))
        media.setHWDecoderEnabled(true, false)
        media.addOption(":http-user-agent=${userAgent ?: DEFAULT_UA}")
        // Preferred languages are read only when media starts, so changes apply on the next play,
        // resume or reconnect.
        preferredAudioLang?.let { media.addOption(":audio-language=$it") }
        preferredTextLang?.let { media.addOption(":sub-language=$it") }
        player.media = media
        // The player keeps its own reference to the media once assigned, so this handle is
        // released right away.
        media.release()
        player.play()
    }

    override fun resume() {
        playIntent = true
        // Continues the current media where it is; after stop() cleared it, restarts the last stream
        // from scratch. Does nothing if play() was never called.
        if (player.media != null) player.play() else lastUrl?.let { startMedia(it, lastUserAgent) }
    }

    override fun seekTo(positionMs: Long) {
        player.time = positionMs.coerceAtLeast(0L)
        // A seek while paused leaves playback paused.
        if (playIntent) runCatching { player.play() }
    }

    /**
     * Records the play intent, so seeks and error reconnects respect a
     * user pause.
     */
    override fun setPaused(paused: Boolean) {
        playIntent = !paused
        if (paused) player.pause() else player.play()
    }

    override fun positionMs(): Long = player.time.coerceAtLeast(0L)

    /**
     * A negative length becomes 0.
     */
    override fun durationMs(): Long = player.length.let { if (it < 0) 0L else it }

    override fun stop() {
        playIntent = false
        reconnectJob?.cancel()
        retryAttempt = 0
        _state.update { it.copy(isPlaying = false, isBuffering = false, reconnecting = false) }
        runCatching { player.stop() }
        // lastUrl is kept, so resume() can restart the same stream after stop().
        runCatching { player.media = null }
    }

    override fun release() {
        // Cancelling the scope first keeps queued launches from touching the player after it is
        // released.
        scope.cancel()
        runCatching { if (attached) player.vlcVout.detachViews() }
        runCatching { player.release() }
        runCatching { libVlc.release() }
    }

    // ── Tracks / config ──────────────────────────────────────────────

    override fun selectAudio(id: String) {
        // A non-numeric id is ignored.
        id.toIntOrNull()?.let { player.setAudioTrack(it) }
    }

    override fun selectSubtitle(id: String?) {
        // A null or non-numeric id selects track -1, which turns subtitles off.
        player.setSpuTrack(id?.toIntOrNull() ?: -1)
    }

    override fun setResizeMode(mode: ResizeMode) {
        _resizeMode.value = mode
        scope.launch { applyAspect() }
    }

    override fun setPreferredAudioLanguage(language: String?) {
        preferredAudioLang = language
    }

    override fun setPreferredTextLanguage(language: String?) {
        preferredTextLang = language
    }

    /**
     * Applies the resize mode using libVLC's display controls
     * (`aspectRatio` + `scale`):
     *
     * - FIT/ZOOM  → clear the ratio so the stream's own is used; ZOOM also scales the video up
     *   until it covers the surface, cropping the overflow
     * - RATIO_* → pin to a known standard ratio
     * - FILL    → lock the ratio to the current surface size
     *
     * `scale = 0` lets libVLC fit the video to the window. Any view-level
     * scaling is reset first.
     */
    private fun applyAspect() {
        // Undo any view-level scaling.
        surfaceView?.scaleX = 1f
        surfaceView?.scaleY = 1f
        when (_resizeMode.value) {
            ResizeMode.FIT, ResizeMode.ZOOM -> {
                // Use the stream's own aspect ratio.
                player.setAspectRatio(null)
                // ZOOM scales the video by the larger surface/video ratio, so it covers the surface
                // and the overflow is cropped; until both sizes are known it fits like FIT.
                val known = videoWidth > 0 && videoHeight > 0 && lastW > 0 && lastH > 0
                player.setScale(
                    if (_resizeMode.value == ResizeMode.ZOOM && known) maxOf(lastW.toFloat() / videoWidth, lastH.toFloat() / videoHeight) else 0f,
                )
            }
            ResizeMode.RATIO_16_9 -> {
                player.setAspectRatio("16:9")
                player.setScale(0f)
            }
            ResizeMode.RATIO_4_3 -> {
                player.setAspectRatio("4:3")
                player.setScale(0f)
            }
            ResizeMode.FILL -> {
                // Match the surface's ratio; clear it while the size is unknown.
                val w = surfaceView?.width ?: 0
                val h = surfaceView?.height ?: 0
                // For a 1920x1080 surface the ratio becomes "1920:1080", stretching the video to
                // fill it.
                player.setAspectRatio(if (w > 0 && h > 0) "$w:$h" else null)
                player.setScale(0f)
            }
        }
    }

    private fun onVlcEvent(event: MediaPlayer.Event) {
        when (event.type) {
            MediaPlayer.Event.Playing -> {
                onRecovered()
                _state.update { it.copy(isPlaying = true, isBuffering = false, bufferingPercent = -1) }
                rebuildTracks()
            }
            MediaPlayer.Event.Buffering -> _state.update {
                // Still buffering until libVLC reports 100; the percent is clamped to 0..100 for
                // the UI.
                it.copy(isBuffering = event.buffering < BUFFERING_DONE, bufferingPercent = event.buffering.toInt().coerceIn(0, 100))
            }
            MediaPlayer.Event.Paused, MediaPlayer.Event.Stopped, MediaPlayer.Event.EndReached -> _state.update {
                it.copy(isPlaying = false)
            }
            MediaPlayer.Event.EncounteredError -> handleError()
            MediaPlayer.Event.Vout, MediaPlayer.Event.ESAdded, MediaPlayer.Event.ESDeleted -> rebuildTracks()
        }
    }

    private fun rebuildTracks() {
        // Negative ids, such as libVLC's -1 disable entry, are left out of the choices.
        val audio = player.audioTracks?.filter { it.id >= 0 }?.map { track ->
            TrackOption(id = track.id.toString(), label = track.name ?: "Audio ${track.id}", selected = track.id == player.audioTrack)
        }.orEmpty()
        val text = player.spuTracks?.filter { it.id >= 0 }?.map { track ->
            TrackOption(id = track.id.toString(), label = track.name ?: "Sub ${track.id}", selected = track.id == player.spuTrack)
        }.orEmpty()
        _tracks.value = PlayerTracks(audio, text)
    }

    private fun handleError() {
        // A user pause or stop means no reconnect, and any pending one is cancelled.
        if (!playIntent) { reconnectJob?.cancel(); return }
        // After MAX_RETRIES failed reconnects the error is surfaced and retrying stops until the
        // next play().
        if (retryAttempt >= MAX_RETRIES) {
            reconnectJob?.cancel()
            _state.update { it.copy(reconnecting = false, error = "VLC_ERROR") }
            return
        }
        retryAttempt++
        _state.update { it.copy(reconnecting = true, error = null) }
        // Delay doubles per attempt and is capped: attempts 1 to 5 wait 1000, 2000, 4000, 8000 and
        // 8000 ms (attempt 5 would be 16000 without the cap).
        val delayMs = (BASE_BACKOFF_MS shl (retryAttempt - 1)).coerceAtMost(MAX_BACKOFF_MS)
        reconnectJob?.cancel()
        reconnectJob = scope.launch {
            delay(delayMs)
            lastUrl?.let { startMedia(it, lastUserAgent) }
        }
    }

    private fun onRecovered() {
        // Resets only when a reconnect or error is pending, so ordinary Playing events don't
        // rewrite the state.
        if (retryAttempt > 0 || _state.value.reconnecting || _state.value.error != null) {
            retryAttempt = 0
            reconnectJob?.cancel()
            _state.update { it.copy(reconnecting = false, error = null) }
        }
    }

    private companion object {
        const val MAX_RETRIES = 5
        const val BASE_BACKOFF_MS = 1_000L
        const val MAX_BACKOFF_MS = 8_000L
        const val NETWORK_CACHING_MS = 1_500
        const val BUFFERING_DONE = 100f
        const val DEFAULT_UA = "TVX/0.2 (Android TV)"
    }
}
