package com.dorrilin.core.tv

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type

private const val DEFAULT_DPAD_REPEAT_MIN_INTERVAL_MS = 90L

/** Light carousels: slower base repeat. */
const val DPAD_REPEAT_LIGHT_INTERVAL_MS = 45L

/** Light carousels: faster repeat after [DPAD_ACCEL_RAMP_MOVES] sustained moves. */
const val DPAD_REPEAT_LIGHT_FAST_INTERVAL_MS = 32L

private const val DPAD_ACCEL_RESET_MS = 200L
private const val DPAD_ACCEL_RAMP_MOVES = 6

/**
 * Swallows direction key-downs on [axis] that arrive sooner than [minIntervalMs] after the last
 * accepted move. Once [DPAD_ACCEL_RAMP_MOVES] consecutive moves (each within
 * [DPAD_ACCEL_RESET_MS] of the previous one) have been accepted, [fastIntervalMs] is used instead
 * (defaults to [minIntervalMs]).
 */
@Composable
fun Modifier.dpadRepeatThrottle(
    axis: DpadAxis,
    minIntervalMs: Long = DEFAULT_DPAD_REPEAT_MIN_INTERVAL_MS,
    fastIntervalMs: Long = minIntervalMs,
): Modifier {
    val lastMoveMs = remember { mutableLongStateOf(0L) }
    val streak = remember { mutableIntStateOf(0) }
    return onPreviewKeyEvent { event ->
        if (event.type != KeyEventType.KeyDown || event.key !in axis.keys) return@onPreviewKeyEvent false
        // lastMoveMs starts at 0, so the first key-down always passes.
        val eventTime = event.nativeKeyEvent.eventTime
        val elapsed = eventTime - lastMoveMs.longValue
        // Example with LIGHT constants: moves are 45 ms apart. From the seventh accepted move,
        // once six moves within 200 ms have built the streak, they are 32 ms apart.
        val interval = if (streak.intValue >= DPAD_ACCEL_RAMP_MOVES) fastIntervalMs else minIntervalMs
        if (elapsed < interval) {
            // Returning true consumes the key-down so focus does not move. Rejected presses never
            // update lastMoveMs or streak.
            true
        } else {
            streak.intValue = if (elapsed <= DPAD_ACCEL_RESET_MS) {
                streak.intValue + 1
            } else {
                // A gap over DPAD_ACCEL_RESET_MS restarts the streak, dropping back to
                // minIntervalMs.
                1
            }
            lastMoveMs.longValue = eventTime
            false
        }
    }
}
