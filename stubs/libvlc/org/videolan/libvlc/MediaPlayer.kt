// Stand-in for LibVLC's Java API (org.videolan.libvlc.MediaPlayer), for running on the JVM under
// Robolectric. No native code: play() opens the media's URL (a real request on a background
// thread) instead of decoding it, and reports the events a player would on the main thread.
package org.videolan.libvlc

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.SurfaceView
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread
import org.videolan.libvlc.interfaces.IVLCVout

/**
 * Plays one [Media] at a time. Events reach the listener set by [setEventListener] on the main
 * looper: [play] reports Opening, then Buffering (100) and Playing once the URL answers, or
 * EncounteredError when the request fails; [pause], [stop] and a [time] change report Paused,
 * Stopped and TimeChanged. The position advances with the clock while playing; the length is
 * unknown (-1) and no audio or subtitle tracks are offered, as nothing is demuxed.
 */
class MediaPlayer(libVLC: LibVLC) {

    /** One player event; [buffering] is the percentage for a [Buffering] event. */
    class Event internal constructor(val type: Int, val buffering: Float = 0f) {
        companion object {
            const val Opening = 1
            const val Buffering = 2
            const val Playing = 3
            const val Paused = 4
            const val Stopped = 5
            const val EndReached = 6
            const val EncounteredError = 7
            const val TimeChanged = 8
            const val Vout = 9
            const val ESAdded = 10
            const val ESDeleted = 11
        }
    }

    fun interface EventListener {
        fun onEvent(event: Event)
    }

    /** An audio or subtitle track: [id] selects it, [name] labels it. */
    class TrackDescription(@JvmField val id: Int, @JvmField val name: String?)

    private enum class State { IDLE, OPENING, PLAYING, PAUSED, STOPPED, ERROR }

    private val main = Handler(Looper.getMainLooper())
    private var listener: EventListener? = null
    private var state = State.IDLE
    private var pauseWhenOpened = false

    /** Bumped whenever the current open is abandoned, so its late answer is dropped. */
    private var generation = 0

    /** Position at [since]; while playing the position runs on from there. */
    private var baseTime = 0L
    private var since = 0L

    /**
     * The video output. It draws nothing and never learns a video layout, so the layout listener
     * is not called.
     */
    val vlcVout: IVLCVout = object : IVLCVout {
        override fun setVideoView(videoSurfaceView: SurfaceView) {}
        override fun attachViews(onNewVideoLayoutListener: IVLCVout.OnNewVideoLayoutListener) {}
        override fun detachViews() {}
        override fun setWindowSize(width: Int, height: Int) {}
    }

    /** Setting another media abandons the current one; [play] then opens the new one. */
    var media: Media? = null
        set(value) {
            if (value === field) return
            field = value
            generation++
            state = State.IDLE
            baseTime = 0L
        }

    fun setEventListener(listener: EventListener?) {
        this.listener = listener
    }

    fun play() {
        val m = media ?: return
        when (state) {
            State.OPENING -> pauseWhenOpened = false
            State.PLAYING -> Unit
            State.PAUSED -> {
                since = SystemClock.elapsedRealtime()
                state = State.PLAYING
                post(Event(Event.Playing))
            }
            else -> open(m)
        }
    }

    fun pause() {
        when (state) {
            State.OPENING -> pauseWhenOpened = true
            State.PLAYING -> {
                baseTime = time
                state = State.PAUSED
                post(Event(Event.Paused))
            }
            else -> Unit
        }
    }

    fun stop() {
        if (state == State.IDLE || state == State.STOPPED) return
        generation++
        state = State.STOPPED
        baseTime = 0L
        post(Event(Event.Stopped))
    }

    fun release() {
        generation++
        listener = null
        media = null
        state = State.IDLE
    }

    /** Position in ms, -1 without media. */
    var time: Long
        get() = when {
            media == null -> -1L
            state == State.PLAYING -> baseTime + (SystemClock.elapsedRealtime() - since)
            else -> baseTime
        }
        set(value) {
            if (media == null) return
            baseTime = value.coerceAtLeast(0L)
            since = SystemClock.elapsedRealtime()
            post(Event(Event.TimeChanged))
        }

    /** Length in ms; unknown (-1), as the stream is not demuxed. */
    val length: Long
        get() = -1L

    /** No tracks are offered, so the lists are null and only -1 (none) can be selected. */
    val audioTracks: Array<TrackDescription>?
        get() = null
    val audioTrack: Int
        get() = -1
    val spuTracks: Array<TrackDescription>?
        get() = null
    val spuTrack: Int
        get() = -1

    fun setAudioTrack(index: Int): Boolean = index == -1

    fun setSpuTrack(index: Int): Boolean = index == -1

    /** No picture is drawn, so there is nothing to scale. */
    fun setAspectRatio(aspect: String?) {}

    fun setScale(scale: Float) {}

    private fun open(m: Media) {
        val gen = ++generation
        state = State.OPENING
        pauseWhenOpened = false
        baseTime = 0L
        post(Event(Event.Opening))
        thread(name = "libvlc-open", isDaemon = true) {
            val opened = runCatching { request(m) }.getOrDefault(false)
            main.post {
                if (gen != generation) return@post
                if (!opened) {
                    state = State.ERROR
                    listener?.onEvent(Event(Event.EncounteredError))
                    return@post
                }
                since = SystemClock.elapsedRealtime()
                state = if (pauseWhenOpened) State.PAUSED else State.PLAYING
                listener?.onEvent(Event(Event.Buffering, 100f))
                listener?.onEvent(Event(if (pauseWhenOpened) Event.Paused else Event.Playing))
            }
        }
    }

    /** Opens the media's URL with its `:http-user-agent`; true when it answers with content. */
    private fun request(m: Media): Boolean {
        val connection = URL(m.uri.toString()).openConnection()
        connection.connectTimeout = TIMEOUT_MS
        connection.readTimeout = TIMEOUT_MS
        m.option("http-user-agent")?.let { connection.setRequestProperty("User-Agent", it) }
        if (connection !is HttpURLConnection) {
            connection.getInputStream().close()
            return true
        }
        return try {
            connection.responseCode in 200..299
        } finally {
            connection.disconnect()
        }
    }

    private fun post(event: Event) {
        main.post { listener?.onEvent(event) }
    }

    private companion object {
        const val TIMEOUT_MS = 10_000
    }
}
