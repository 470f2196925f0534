package com.dorrilin.feature.vod

import android.view.SurfaceView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorrilin.core.AppForegroundState
import com.dorrilin.data.source.FailoverCandidate
import com.dorrilin.data.source.FailoverManager
import com.dorrilin.data.source.resolvePlayableUrl
import com.dorrilin.domain.usecase.ConnectionLimitUseCase
import com.dorrilin.domain.usecase.GetResumeUseCase
import com.dorrilin.domain.usecase.MarkWatchedUseCase
import com.dorrilin.domain.usecase.RecordWatchUseCase
import com.dorrilin.domain.usecase.SaveResumeUseCase
import com.dorrilin.player.PlaybackState
import com.dorrilin.player.PlayerController
import com.dorrilin.player.ResizeMode
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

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

/**
 * VOD playback with resume persistence, backup-source failover and connection-limit
 * gating. Every movie/series open fires [RecordWatchUseCase].
 *
 * Resume persistence keys off the *logical* [resumeRef] rather than the stream URL.
 * When the account is at its connection limit, the breached state is published via
 * [connectionLimit].
 */
@HiltViewModel
class VodPlayerViewModel @Inject constructor(
    private val player: PlayerController,
    private val getResume: GetResumeUseCase,
    private val saveResume: SaveResumeUseCase,
    private val markWatched: MarkWatchedUseCase,
    private val recordWatch: RecordWatchUseCase,
    private val checkConnectionLimit: ConnectionLimitUseCase,
    private val failover: FailoverManager,
    private val foregroundState: AppForegroundState,
) : ViewModel() {

    val state: StateFlow<PlaybackState> = player.state
    val resizeMode: StateFlow<ResizeMode> = player.resizeMode

    private val _retrying = MutableStateFlow(false)
    val retrying: StateFlow<Boolean> = _retrying.asStateFlow()

    /** True once playback and the backup source are exhausted. Cleared on start() /
     *  stop() and when a connection slot frees up again. */
    private val _failed = MutableStateFlow(false)
    val failed: StateFlow<Boolean> = _failed.asStateFlow()

    private val _connectionLimit = MutableStateFlow<Pair<Int, Int>?>(null)
    val connectionLimit: StateFlow<Pair<Int, Int>?> = _connectionLimit.asStateFlow()

    private var currentRef: String? = null
    private var currentUrl: String? = null
    private var saveJob: Job? = null
    private var watchdogJob: Job? = null
    private var startJob: Job? = null

    /** Backup-source failover already tried for the current stream. Reset on a
     *  fresh start(). */
    private var failoverTried = false

    /** Each failover attempt is tagged with the playback generation and only
     *  committed once that same generation is playing. start() and stop() bump
     *  the generation. */
    private var playbackGen = 0
    private var pendingCandidate: FailoverCandidate? = null
    private var pendingCandidateGen = 0

    /** User explicitly paused — the watchdog leaves a deliberate pause alone. */
    private var userPaused = false

    private fun newPlayback() {
        playbackGen++
        failoverTried = false
        pendingCandidate = null
    }

    fun bindSurface(surfaceView: SurfaceView) = player.bind(surfaceView)

    /** Detaches the surface bound by [bindSurface], once the player screen goes away. */
    fun unbindSurface() = player.unbindSurface()

    /** Plays the VOD [url] seeded to the resume position stored under [resumeRef]. */
    fun start(resumeRef: String, url: String) {
        currentRef = resumeRef
        currentUrl = url
        userPaused = false
        _retrying.value = false
        _failed.value = false
        _connectionLimit.value = null
        newPlayback()
        // Cancels an older start still awaiting its resume lookup, so it cannot play a stale URL
        // after this one.
        startJob?.cancel()
        startJob = viewModelScope.launch {
            val pos = getResume(resumeRef) ?: 0L
            player.play(url, isLive = false)
            // Only stored positions past 10 s are seeded. Anything at or below that starts from
            // the beginning, which matches what persist() writes.
            if (pos > RESUME_MIN_MS) player.seekTo(pos)
        }
        viewModelScope.launch {
            // A failure to record the watch never affects playback.
            runCatching { recordWatch(resumeRef) }
        }
        saveJob?.cancel()
        saveJob = viewModelScope.launch {
            while (isActive) {
                // The first save happens 5 s after start. Later saves follow every 5 s until
                // stop() or the next start().
                delay(SAVE_INTERVAL_MS)
                persist(resumeRef, player.positionMs(), player.durationMs())
            }
        }
        startWatchdog(url)
    }

    /**
     * Playback could not recover. Probes the connection limit, then tries a backup
     * source; if none is available, publishes the breached state and [failed].
     */
    private suspend fun giveUp(url: String, pos: Long) {
        _retrying.value = false
        val breach = checkConnectionLimit()

        // A backup overrides even a detected connection-limit breach. The breach is published only
        // when no backup could be started.
        if (switchToBackup(url, pos)) return // live is dead → switch to backup

        _connectionLimit.value = breach
        _failed.value = true
        // Failed without a breach is terminal, and no polling happens.
        if (breach == null) return

        // Hard-blocked: the account is at its connection limit. Poll until a slot
        // frees up, then resume playback automatically.
        while (checkConnectionLimit() != null) delay(QUOTA_POLL_MS)
        // delay() already throws on cancellation. This also catches cancellation when the first
        // probe returns null without the loop ever delaying.
        currentCoroutineContext().ensureActive()
        _connectionLimit.value = null
        _failed.value = false
        // Resumes the URL given to giveUp(), not any backup URL.
        player.play(url, isLive = false)
        if (pos > RESUME_MIN_MS) player.seekTo(pos)
        startWatchdog(url)
    }

    /**
     * Tries a backup source once per playback. Sets [currentUrl] to the backup,
     * plays it from [pos] and starts a fresh watchdog on it. Returns false when
     * failover was already tried or no backup is available.
     */
    private suspend fun switchToBackup(url: String, pos: Long): Boolean {
        if (failoverTried) return false
        failoverTried = true
        val cand = failover.tryFailover() ?: return false
        val backupUrl = resolvePlayableUrl(url, cand.toBase)
        pendingCandidate = cand
        pendingCandidateGen = playbackGen
        currentUrl = backupUrl
        _connectionLimit.value = null
        _failed.value = false
        _retrying.value = true // show the "switching to a backup stream" overlay
        player.play(backupUrl, isLive = false)
        if (pos > RESUME_MIN_MS) player.seekTo(pos)
        // When reached from the watchdog, this cancels the calling watchdog job itself, so callers
        // return right after.
        startWatchdog(backupUrl)
        return true
    }

    private fun commitPendingSwitch() {
        val cand = pendingCandidate ?: return
        pendingCandidate = null
        // A stop() or start() since the attempt bumped the generation, so a candidate from an
        // earlier playback is dropped and never committed.
        if (pendingCandidateGen != playbackGen) return
        viewModelScope.launch { failover.commitSwitch(cand) }
    }

    private fun isHealthy(
        st: PlaybackState,
        progressing: Boolean,
        finished: Boolean,
        reconnectStuck: Boolean,
    ) = st.isPlaying ||
        progressing ||
        userPaused ||
        finished ||
        (st.reconnecting && !reconnectStuck)

    private suspend fun refusedByQuota(
        url: String,
        pos: Long,
        st: PlaybackState,
        probe: QuotaProbe,
    ): Boolean {
        // Probes only while reconnecting, and at most once per watchdog. A null result means no
        // breach, and the normal stall checks continue.
        if (!st.reconnecting || probe.asked) return false
        probe.asked = true
        checkConnectionLimit() ?: return false
        player.stop()
        giveUp(url, pos)
        return true
    }

    /** Keeps playback alive while the app is foregrounded and fails over to backups
     *  on stall. The retry budget resets whenever playback is actually playing again. */
    private fun startWatchdog(url: String) {
        watchdogJob?.cancel()
        watchdogJob = viewModelScope.launch {
            // -1 so the first tick always counts as progressing.
            var lastPos = -1L
            var stuckMs = 0L
            var reconnectMs = 0L
            var retries = 0 // reconnect fallbacks; fresh budget only after recovery
            val probe = QuotaProbe()
            while (isActive) {
                delay(HEALTH_TICK_MS)
                // Stalls are never acted on while backgrounded, and counting starts fresh on
                // return.
                if (!foregroundState.isForeground.value) {
                    // While backgrounded the watchdog only resets its counters.
                    lastPos = -1L
                    stuckMs = 0L
                    reconnectMs = 0L
                    continue
                }
                val st = player.state.value
                val pos = player.positionMs()
                val dur = player.durationMs()

                // Within the last 30 s counts as finished, so a stream that stops near its end is
                // not treated as stalled.
                val finished = dur > 0 && pos > dur - NEAR_END_MS
                val progressing = pos > lastPos

                // Doomed-stream shortcut: while reconnecting, probe the connection
                // limit once per watchdog (probe.asked); a breach ends the stream here.
                if (refusedByQuota(url, pos, st, probe)) return@launch

                // Track how long the reconnect loop has been running; past
                // RECONNECT_DEADLINE_MS a reconnecting state no longer counts as healthy.
                reconnectMs = if (st.reconnecting) reconnectMs + HEALTH_TICK_MS else 0L
                // Grows by 2_000 per reconnecting tick: 44_000 is still under the deadline, 46_000
                // (the 23rd tick) is past it.
                val reconnectingTooLong = reconnectMs >= RECONNECT_DEADLINE_MS

                if (isHealthy(st, progressing, finished, reconnectingTooLong)) {
                    if (st.isPlaying) {
                        // The backup switch is committed only after the backup is actually
                        // playing, not when it was started.
                        commitPendingSwitch()
                        // Real recovery: clear the retry overlay and reset the
                        // self-heal budget.
                        _retrying.value = false
                        retries = 0
                    }
                    reconnectMs = if (st.reconnecting) reconnectMs else 0L
                    lastPos = pos
                    stuckMs = 0L
                } else {
                    stuckMs += HEALTH_TICK_MS
                    // A stall must last 12 s (6 ticks) before any action, unless the reconnect
                    // deadline already passed.
                    if (!reconnectingTooLong && stuckMs < STALL_TIMEOUT_MS) {
                        lastPos = pos
                        continue
                    }
                    reconnectMs = 0L

                    // Stalled with no position progress OR the reconnect loop has
                    // been running too long. Stop the player and probe the connection
                    // limit; a breach or an exhausted retry budget gives up, otherwise
                    // playback restarts from the last position.
                    player.stop()
                    val breach = checkConnectionLimit()
                    if (breach != null) {
                        giveUp(url, pos)
                        return@launch
                    }

                    // Three restarts are allowed. The next stall gives up. The budget refills only
                    // when the state reports isPlaying, not on mere position progress.
                    if (retries >= MAX_SELF_HEAL_RETRIES) {
                        giveUp(url, pos)
                        return@launch
                    }
                    retries++
                    _retrying.value = true
                    player.play(url, isLive = false)
                    if (pos > RESUME_MIN_MS) player.seekTo(pos)
                    stuckMs = 0L
                    reconnectMs = 0L
                    // -1 makes the first position read after the restart count as progress.
                    lastPos = -1L
                }
            }
        }
    }

    private suspend fun persist(ref: String, positionMs: Long, durationMs: Long) {
        // For example, duration 3_600_000 and position 3_590_000 is within the last 30 s, so the
        // resume point is reset to 0 and the title is marked watched.
        val nearEnd = durationMs > 0 && positionMs > durationMs - NEAR_END_MS
        val pos = if (nearEnd) 0L else positionMs
        // Only 0 or positions past 10 s are stored. A save in the first 10 s is skipped, so an
        // earlier resume point survives a brief reopen.
        if (pos == 0L || pos > RESUME_MIN_MS) saveResume(ref, pos)
        if (nearEnd) markWatched(ref)
    }

    fun setPaused(paused: Boolean) {
        userPaused = paused
        player.setPaused(paused)
    }

    fun cycleResizeMode(forward: Boolean) {
        val values = ResizeMode.entries
        // Adding size - 1 steps back without a negative index. With 3 modes, going backward from
        // index 0 gives (0 + 2) % 3 = 2.
        val next = values[(values.indexOf(player.resizeMode.value) + if (forward) 1 else values.size - 1) % values.size]
        player.setResizeMode(next)
    }

    fun seekTo(positionMs: Long) {
        val duration = player.durationMs()
        val nextPosition = positionMs.coerceAtLeast(0L)
        // Clamps to 0..duration. When duration is unknown (≤ 0), only the lower bound applies.
        player.seekTo(if (duration > 0) nextPosition.coerceAtMost(duration) else nextPosition)
    }

    fun positionMs() = player.positionMs()
    fun durationMs() = player.durationMs()

    /** Snapshots the resume point and stops playback. */
    fun stop() {
        saveJob?.cancel()
        watchdogJob?.cancel()
        startJob?.cancel()
        // Invalidates any pending failover so commitPendingSwitch() ignores it.
        playbackGen++
        pendingCandidate = null
        _retrying.value = false
        _failed.value = false
        _connectionLimit.value = null
        val ref = currentRef
        // Position and duration are captured before player.stop(), and the resume point is
        // persisted from these values.
        val pos = player.positionMs()
        val dur = player.durationMs()
        player.stop()
        if (ref != null) viewModelScope.launch { persist(ref, pos, dur) }
    }

    /** Per-watchdog flag so the reconnecting shortcut probes the connection limit
     *  only once — see [startWatchdog]. */
    private class QuotaProbe {
        var asked: Boolean = false
    }

    companion object {
        /** Stall budget before the watchdog probes the quota and may retry. */
        private const val STALL_TIMEOUT_MS = 12_000L

        /** How long the reconnect loop can run before a reconnecting state stops
         *  counting as healthy. */
        private const val RECONNECT_DEADLINE_MS = 45_000L

        /** Reconnect/self-heal fallbacks before surfacing the error screen. */
        private const val MAX_SELF_HEAL_RETRIES = 3

        private const val HEALTH_TICK_MS = 2_000L
    }
}
