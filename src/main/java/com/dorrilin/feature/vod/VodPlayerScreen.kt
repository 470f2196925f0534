/*
 * Renders on-demand video playback for a TV remote, with the view model owning the player while
 * this screen keeps only display state: the shown position, the duration, a pending seek target
 * and whether the controls are visible. Playback starts when resumeRef is first composed, and both
 * stop and unbindSurface run once the screen leaves composition. A half-second poll copies
 * position and duration from the view model. Key presses feed local helpers that change those
 * states, and keyed effects then commit seeks or hide the controls. TransportControls and
 * FormatChip are stateless and draw only the values passed down to them.
 */
package com.dorrilin.feature.vod

import android.view.SurfaceView
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.tv.material3.Icon
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import com.dorrilin.R
import com.dorrilin.core.designsystem.TvxSpacing
import com.dorrilin.core.designsystem.TvxTheme
import com.dorrilin.core.designsystem.components.PlaybackLoadingIndicator
import com.dorrilin.core.designsystem.components.ReconnectingIndicator
import com.dorrilin.player.ResizeMode
import kotlinx.coroutines.delay

/**
 * The controls hide this long after the last interaction, and only while playing.
 */
private const val CONTROLS_AUTO_HIDE_MS = 4000L
/**
 * Each Left/Right press moves the pending target by this much; three Right presses from 60_000
 * give 90_000.
 */
private const val SEEK_STEP_MS = 10_000L
/**
 * The bar and clocks can lag the engine by up to this interval.
 */
private const val POLL_MS = 500L
/**
 * Each nudge changes seekTargetMs and restarts the commit effect, so a quick burst of presses
 * produces a single seekTo.
 */
private const val SEEK_COMMIT_MS = 300L
/**
 * Used only by formatTime.
 */
private const val SECS_PER_MIN = 60
private const val SECS_PER_HOUR = 3600
/**
 * Used for both the height and the corner radius of the seek bar track and fill.
 */
private const val PROGRESS_BAR_HEIGHT_DP = 6
/**
 * The Int overload of RoundedCornerShape takes a percentage, so 50 rounds the chip into a pill.
 */
private const val FORMAT_CHIP_RADIUS_PCT = 50
private const val FORMAT_CHIP_BG_ALPHA = 0.2f

/**
 * VOD player screen, driven by [VodPlayerViewModel]:
 *
 *  * Video bound straight into a [SurfaceView].
 *  * Centered [PlaybackLoadingIndicator] whenever the player reports
 *    buffering.
 *  * A transport bottom bar (play / pause, current time, seekbar,
 *    duration) plus the format chip showing the current resize mode, all
 *    revealed together on any user interaction and auto-hiding while
 *    playing ([CONTROLS_AUTO_HIDE_MS]); they stay up while paused.
 *  * **Seek** – DPad ← / → nudges ±[SEEK_STEP_MS]; the bar tracks the
 *    pending target instantly and the actual `seekTo` commits only after
 *    the input settles ([SEEK_COMMIT_MS]).
 *  * **Pause/Resume** – DPad OK toggles; the playback state also drives
 *    the play/pause icon.
 *  * **Format** – DPad ▲/▼ cycles the resize mode forward / backward.
 *
 * Back closes the player through [onExit]; the surface is unbound when the screen leaves.
 */
@Composable
fun VodPlayerScreen(
    title: String,
    resumeRef: String,
    url: String,
    onExit: () -> Unit,
    viewModel: VodPlayerViewModel = hiltViewModel(),
) {
    val colors = TvxTheme.colors
    // Each flow is collected with lifecycle awareness, so a view model change recomposes the
    // screen only while it is at least started.
    val state by viewModel.state.collectAsStateWithLifecycle()
    val retrying by viewModel.retrying.collectAsStateWithLifecycle()
    val failed by viewModel.failed.collectAsStateWithLifecycle()
    val connectionLimit by viewModel.connectionLimit.collectAsStateWithLifecycle()
    val resizeMode by viewModel.resizeMode.collectAsStateWithLifecycle()

    val focusRequester = remember { FocusRequester() }
    // Starts hidden and becomes visible only through showControls.
    var controlsVisible by remember { mutableStateOf(false) }
    // Only a key for the auto-hide effect, so the countdown restarts even when the controls are
    // already visible.
    var interactionTick by remember { mutableIntStateOf(0) }
    // The displayed position, either polled from the engine or overwritten with the pending seek
    // target.
    var positionMs by remember { mutableLongStateOf(0L) }
    var durationMs by remember { mutableLongStateOf(0L) }
    // Null means no seek is pending; otherwise it holds the position the commit effect will send
    // to seekTo.
    var seekTargetMs by remember { mutableStateOf<Long?>(null) }

    // Keyed on resumeRef, so a new resumeRef restarts playback but a change to url alone does not.
    LaunchedEffect(resumeRef) { viewModel.start(resumeRef, url) }
    // Playback is stopped and the surface unbound whenever this screen leaves composition.
    DisposableEffect(Unit) { onDispose { viewModel.stop(); viewModel.unbindSurface() } }
    // runCatching absorbs a failing requestFocus, for example one made before the requester is
    // attached; the screen then stays without focus.
    LaunchedEffect(Unit) {
        runCatching {
            focusRequester.requestFocus()
        }
    }

    // Position/duration poll. A pending seek target overrides the
    // engine position so the bar never "jumps back" mid-commit.
    LaunchedEffect(Unit) {
        // Runs for the whole composition and is cancelled with it.
        while (true) {
            if (seekTargetMs == null) positionMs = viewModel.positionMs()
            // Duration is polled even during a seek, and it may read 0 before the media length is
            // known.
            durationMs = viewModel.durationMs()
            delay(POLL_MS)
        }
    }

    // Commit a pending seek only once the user has stopped nudging.
    LaunchedEffect(seekTargetMs) {
        // The effect restarts whenever seekTargetMs changes, which cancels any delay still
        // running; a null target does nothing.
        val target = seekTargetMs ?: return@LaunchedEffect
        delay(SEEK_COMMIT_MS)
        viewModel.seekTo(target)
        // Clearing the target relaunches this effect, which exits at once, and lets the poll take
        // over positionMs again.
        seekTargetMs = null
    }

    // Auto-hide: restarts on every interaction (or play/pause toggle)
    // while playing; stays visible while paused.
    LaunchedEffect(controlsVisible, interactionTick, state.isPlaying) {
        // Hidden or paused controls start no timer; resuming playback restarts the countdown
        // because isPlaying is a key.
        if (controlsVisible && state.isPlaying) {
            delay(CONTROLS_AUTO_HIDE_MS)
            controlsVisible = false
        }
    }

    // Used by every key action, so any handled KeyDown shows the controls and resets the hide
    // timer.
    fun showControls() {
        controlsVisible = true
        interactionTick++
    }

    fun nudgeSeek(deltaMs: Long) {
        // Chained nudges build on the pending target rather than on the engine position, which has
        // not moved yet.
        val base = seekTargetMs ?: positionMs
        // Clamped to the start and, when the duration is known, to the end. From 5_000, Left gives
        // -5_000 and then 0. With a duration of 100_000, Right from 95_000 gives 105_000 and then
        // 100_000. A duration of 0 skips the upper clamp.
        val target = (base + deltaMs).coerceAtLeast(0L).let {
            if (durationMs > 0) it.coerceAtMost(durationMs) else it
        }
        seekTargetMs = target
        // Set right away so the bar moves before the commit lands.
        positionMs = target
        showControls()
    }

    // Back closes the player, so it never reaches the detail screen underneath.
    BackHandler(onBack = onExit)

    // The focusable box is the only receiver of remote keys; the video and overlays are drawn
    // inside it.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black)
            .focusRequester(focusRequester)
            .focusable()
            .onPreviewKeyEvent { event ->
                // The transport/nav keys are consumed on both KeyDown and
                // KeyUp; the actions run on KeyDown only.
                val handled = event.key == Key.DirectionLeft ||
                    event.key == Key.DirectionRight ||
                    event.key == Key.DirectionCenter ||
                    event.key == Key.Enter ||
                    event.key == Key.DirectionUp ||
                    event.key == Key.DirectionDown
                // Releasing a key only consumes it; the action happens on the press.
                if (event.type == KeyEventType.KeyDown) {
                    when (event.key) {
                        Key.DirectionLeft -> nudgeSeek(-SEEK_STEP_MS)
                        Key.DirectionRight -> nudgeSeek(SEEK_STEP_MS)
                        Key.DirectionCenter, Key.Enter -> {
                            // Passes the current playing flag, so a press while playing pauses and
                            // a press while paused resumes.
                            viewModel.setPaused(state.isPlaying)
                            showControls()
                        }
                        Key.DirectionUp -> {
                            // Up cycles the resize mode forward and Down cycles it backward; the
                            // chip shows the result once the resizeMode flow emits.
                            viewModel.cycleResizeMode(forward = true)
                            showControls()
                        }
                        Key.DirectionDown -> {
                            viewModel.cycleResizeMode(forward = false)
                            showControls()
                        }
                    }
                }
                handled
            },
    ) {
        // The factory runs once, when the view is created, so the surface is bound a single time
        // and unbound in the dispose effect.
        AndroidView(
            factory = { ctx -> SurfaceView(ctx).also(viewModel::bindSurface) },
            modifier = Modifier.fillMaxSize(),
        )

        // At most one centered state is shown: failure first, then reconnecting or retrying, then
        // buffering.
        when {
            failed -> {
                // A connection-limit failure names the active connections
                // and the limit instead of the generic failure message.
                val limitMessage = connectionLimit?.let { (activeConnections, max) ->
                    stringResource(
                        R.string.connection_limit_reached,
                        activeConnections,
                        max,
                    )
                } ?: stringResource(R.string.playback_failed)
                // Uses the larger bodyLarge style, unlike the error message below, which uses
                // bodyMedium.
                Text(
                    text = limitMessage,
                    modifier = Modifier.align(Alignment.Center).padding(TvxSpacing.xl),
                    color = colors.danger,
                    style = MaterialTheme.typography.bodyLarge,
                )
            }
            state.reconnecting || retrying -> {
                // Reconnecting or between retry attempts.
                ReconnectingIndicator(Modifier.align(Alignment.Center))
            }
            state.isBuffering -> PlaybackLoadingIndicator(
                Modifier.align(Alignment.Center),
                percent = state.bufferingPercent,
            )
        }

        // A player error message appears only when no failure, reconnect or retry is being shown.
        state.error?.takeIf { !state.reconnecting && !retrying && !failed }?.let { message ->
            Text(
                text = stringResource(R.string.error_playback, message),
                modifier = Modifier.align(Alignment.Center).padding(TvxSpacing.xl),
                color = colors.danger,
                style = MaterialTheme.typography.bodyMedium,
            )
        }

        // While hidden, the controls are left out of composition rather than made transparent.
        if (controlsVisible) {
            TransportControls(
                title = title,
                isPlaying = state.isPlaying,
                positionMs = positionMs,
                durationMs = durationMs,
                resizeMode = resizeMode,
                modifier = Modifier.align(Alignment.BottomCenter),
            )
        }
    }
}

@Composable
private fun TransportControls(
    title: String,
    isPlaying: Boolean,
    positionMs: Long,
    durationMs: Long,
    resizeMode: ResizeMode,
    modifier: Modifier = Modifier,
) {
    val colors = TvxTheme.colors
    // For example, 30_000 of 120_000 fills a quarter of the bar. An unknown duration of 0 leaves
    // the bar empty instead of dividing by zero, and coerceIn keeps any out-of-range position
    // within the track.
    val fraction = if (durationMs > 0) {
        (positionMs.toFloat() / durationMs).coerceIn(0f, 1f)
    } else {
        0f
    }
    // A translucent black band across the bottom, so the controls stay readable over bright video.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(Color.Black.copy(alpha = 0.72f))
            .padding(horizontal = TvxSpacing.xxl, vertical = TvxSpacing.lg),
        verticalArrangement = Arrangement.spacedBy(TvxSpacing.md),
    ) {
        // Title plus the format chip showing the current resize mode.
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(TvxSpacing.md),
        ) {
            // Weight 1 lets the title take the leftover width, which pushes the chip to the end; a
            // long title is cut to one line.
            Text(
                text = title,
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.titleMedium,
                color = colors.txtPrimary,
                maxLines = 1,
            )
            FormatChip(resizeMode = resizeMode)
        }
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(TvxSpacing.lg),
        ) {
            // The icon and its content description follow isPlaying, so they change after the view
            // model reports the new state.
            Icon(
                painter = painterResource(
                    if (isPlaying) R.drawable.ic_pause else R.drawable.ic_play,
                ),
                contentDescription = stringResource(
                    if (isPlaying) R.string.action_pause else R.string.action_play,
                ),
                modifier = Modifier.size(28.dp),
                tint = colors.txtPrimary,
            )
            // Shows the pending seek target while a seek is pending, matching the bar.
            Text(
                text = positionMs.formatTime(),
                style = MaterialTheme.typography.labelMedium,
                color = colors.txtSecondary,
            )
            // Seek bar — filled from the (possibly pending) position.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .height(PROGRESS_BAR_HEIGHT_DP.dp)
                    .clip(RoundedCornerShape(PROGRESS_BAR_HEIGHT_DP.dp))
                    .background(colors.txtMuted.copy(alpha = 0.4f)),
            ) {
                // The inner box fills the fraction of the track width computed above.
                Box(
                    modifier = Modifier
                        .fillMaxWidth(fraction)
                        .height(PROGRESS_BAR_HEIGHT_DP.dp)
                        .clip(RoundedCornerShape(PROGRESS_BAR_HEIGHT_DP.dp))
                        .background(colors.accent),
                )
            }
            // Shows a placeholder until a duration above 0 has been polled.
            Text(
                text = if (durationMs > 0) durationMs.formatTime() else "--:--",
                style = MaterialTheme.typography.labelMedium,
                color = colors.txtSecondary,
            )
        }
    }
}

@Composable
private fun FormatChip(resizeMode: ResizeMode) {
    val colors = TvxTheme.colors
    // The when is exhaustive over ResizeMode, so adding a mode requires a branch here; the two
    // aspect ratios are literal text rather than string resources.
    val label = when (resizeMode) {
        ResizeMode.FIT -> stringResource(R.string.ratio_fit)
        ResizeMode.FILL -> stringResource(R.string.ratio_fill)
        ResizeMode.ZOOM -> stringResource(R.string.ratio_zoom)
        ResizeMode.RATIO_16_9 -> "16:9"
        ResizeMode.RATIO_4_3 -> "4:3"
    }
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(FORMAT_CHIP_RADIUS_PCT))
            .background(colors.accent.copy(alpha = FORMAT_CHIP_BG_ALPHA))
            .padding(horizontal = TvxSpacing.md, vertical = TvxSpacing.xs),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(TvxSpacing.sm),
    ) {
        // The ▲▼ glyphs hint at the toggle keys.
        Text(
            text = "▲▼",
            style = MaterialTheme.typography.labelSmall,
            color = colors.accent2,
        )
        // Joins the localized prefix and the mode label with a fixed " : " separator.
        Text(
            text = stringResource(R.string.vod_format) + " : " + label,
            style = MaterialTheme.typography.labelLarge,
            color = colors.txtPrimary,
            maxLines = 1,
        )
    }
}

/**
 * Formats milliseconds as a clock, dropping leftover milliseconds by integer division. 3_725_000
 * gives 3725 s and "1:02:05"; 65_000 gives "1:05"; a negative value clamps to "0:00". The hour
 * field appears only at one hour or more.
 */
private fun Long.formatTime(): String {
    val totalSeconds = (this / 1000).coerceAtLeast(0)
    val hours = totalSeconds / SECS_PER_HOUR
    val minutes = (totalSeconds % SECS_PER_HOUR) / SECS_PER_MIN
    val seconds = totalSeconds % SECS_PER_MIN
    return if (hours > 0) {
        "%d:%02d:%02d".format(hours, minutes, seconds)
    } else {
        "%d:%02d".format(minutes, seconds)
    }
}
