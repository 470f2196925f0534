/*
 * Puts two playback engines behind one PlayerController and sends each call to whichever engine is
 * active, swapping engines whenever the engine setting in AppSettings changes. The surface, resize
 * mode, language preferences and last play request are recorded here so a new engine can be set up
 * the same way. The active engine's state, tracks and resize mode are copied into this class's own
 * flows by collector jobs, which are cancelled on every switch. Each engine taken from the
 * providers is kept until release.
 */
package com.dorrilin.player

import android.view.SurfaceView
import com.dorrilin.data.settings.AppSettings
import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

@Singleton
class SwitchablePlayerController @Inject constructor(
    private val media3: Provider<Media3PlayerController>,
    private val vlc: Provider<VlcPlayerController>,
    appSettings: AppSettings,
) : PlayerController {

    /**
     * Main.immediate runs the collectors and switchTo on the main thread, and SupervisorJob stops
     * one failed collector from cancelling the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    private val _state = MutableStateFlow(PlaybackState())
    override val state: StateFlow<PlaybackState> = _state.asStateFlow()
    private val _tracks = MutableStateFlow(PlayerTracks())
    override val tracks: StateFlow<PlayerTracks> = _tracks.asStateFlow()
    private val _resizeMode = MutableStateFlow(ResizeMode.FIT)
    override val resizeMode: StateFlow<ResizeMode> = _resizeMode.asStateFlow()

    /**
     * This is null only until the switchTo call in init runs.
     */
    private var active: PlayerController? = null
    private var activeEngine: PlayerEngine? = null
    private var boundSurface: SurfaceView? = null
    private var lastUrl: String? = null
    private var lastUserAgent: String? = null
    private var lastIsLive: Boolean = true
    private var resize: ResizeMode = ResizeMode.FIT
    private var prefAudioLang: String? = null
    private var prefTextLang: String? = null

    /**
     * This holds engines that a switch has replaced, so release can free them too.
     */
    private val created = mutableSetOf<PlayerController>()
    private val mirrorJobs = mutableListOf<Job>()

    init {
        // This sets an engine before the settings flow is collected, and a repeated engine name
        // then does nothing.
        switchTo(PlayerEngine.NATIVE)
        scope.launch {
            appSettings.playerEngine
                .map { PlayerEngine.fromName(it) }
                .distinctUntilChanged()
                .collect { switchTo(it) }
        }
    }

    // Replaces the active engine, carrying over settings, surface and (if it was playing) the current stream.
    private fun switchTo(engine: PlayerEngine) {
        // Returning early keeps the current stream from restarting when the same engine is chosen
        // again.
        if (engine == activeEngine) return
        val prev = active
        val prevUrl = lastUrl
        // Position and playing flag are read from the old engine before it is stopped.
        val position = prev?.positionMs() ?: 0L
        val wasPlaying = prev?.state?.value?.isPlaying == true

        // The old collectors are cancelled first so the outgoing engine's final states can't
        // overwrite the copied flows.
        mirrorJobs.forEach { it.cancel() }
        mirrorJobs.clear()
        prev?.stop()
        prev?.unbindSurface()

        // Any engine other than VLC selects Media3.
        val fresh = if (engine == PlayerEngine.VLC) vlc.get() else media3.get()
        created += fresh
        active = fresh
        activeEngine = engine
        fresh.setResizeMode(resize)
        fresh.setPreferredAudioLanguage(prefAudioLang)
        fresh.setPreferredTextLanguage(prefTextLang)
        boundSurface?.let { fresh.bind(it) }

        mirrorJobs += scope.launch { fresh.state.collect { _state.value = it } }
        mirrorJobs += scope.launch { fresh.tracks.collect { _tracks.value = it } }
        mirrorJobs += scope.launch { fresh.resizeMode.collect { _resizeMode.value = it } }

        // A stream is replayed only if one was playing. For example, on-demand playback at 90000
        // ms seeks back there, while a live stream restarts without a seek.
        if (prevUrl != null && wasPlaying) {
            fresh.play(prevUrl, lastUserAgent, lastIsLive)
            if (!lastIsLive && position > 0) fresh.seekTo(position)
        }
    }

    /**
     * The surface is stored so switchTo can bind it to later engines.
     */
    override fun bind(surfaceView: SurfaceView) {
        boundSurface = surfaceView
        active?.bind(surfaceView)
    }

    override fun unbindSurface() {
        boundSurface = null
        active?.unbindSurface()
    }

    /**
     * These values are recorded so switchTo can replay them on a new engine.
     */
    override fun play(url: String, userAgent: String?, isLive: Boolean) {
        lastUrl = url
        lastUserAgent = userAgent
        lastIsLive = isLive
        active?.play(url, userAgent, isLive)
    }

    override fun resume() { active?.resume() }
    override fun seekTo(positionMs: Long) { active?.seekTo(positionMs) }
    override fun setPaused(paused: Boolean) { active?.setPaused(paused) }
    /**
     * This returns 0 when no engine is active.
     */
    override fun positionMs(): Long = active?.positionMs() ?: 0L
    override fun durationMs(): Long = active?.durationMs() ?: 0L
    override fun stop() { active?.stop() }
    override fun selectAudio(id: String) { active?.selectAudio(id) }
    override fun selectSubtitle(id: String?) { active?.selectSubtitle(id) }

    /**
     * The mode is cached for the next engine as well as applied now.
     */
    override fun setResizeMode(mode: ResizeMode) {
        resize = mode
        active?.setResizeMode(mode)
    }

    override fun setPreferredAudioLanguage(language: String?) {
        prefAudioLang = language
        active?.setPreferredAudioLanguage(language)
    }

    override fun setPreferredTextLanguage(language: String?) {
        prefTextLang = language
        active?.setPreferredTextLanguage(language)
    }

    /**
     * runCatching lets one failing release leave the others unaffected. Once the scope is
     * cancelled, engine switching stops for good.
     */
    override fun release() {
        mirrorJobs.forEach { it.cancel() }
        scope.cancel()
        created.forEach { runCatching { it.release() } }
    }
}
