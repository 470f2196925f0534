/*
 * Draws a loading spinner as one accent-coloured arc whose start angle comes from an infinite
 * transition, so the arc keeps rotating while the composable stays in composition. Size and stroke
 * are taken in dp and default to the constants below.
 */
package com.dorrilin.core.designsystem.components

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

import com.dorrilin.core.designsystem.TvxTheme

/** Size (dp) + stroke width (dp), sweep + spin speed of the loading arc. */
private const val SIZE_DP = 34
private const val STROKE_DP = 3
private const val SWEEP_DEG = 90f
private const val SPIN_MS = 850

/**
 * A rotating accent arc shown while something is loading. Default 34dp / 3dp stroke /
 * 90° sweep / 850 ms per turn.
 */
@Composable
fun TvxLoadingIndicator(
    modifier: Modifier = Modifier,
    sizeDp: Int = SIZE_DP,
    strokeDp: Int = STROKE_DP,
) {
    val colors = TvxTheme.colors
    val transition = rememberInfiniteTransition(label = "tvxLoading")
    // The angle climbs linearly from 0 to 360 over SPIN_MS and restarts, and since 360° and 0° are
    // the same position the turn has no visible jump.
    val angle by transition.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = SPIN_MS, easing = LinearEasing),
        ),
        label = "tvxLoadingAngle",
    )
    Canvas(modifier = modifier.size(sizeDp.dp)) {
        // With useCenter false only the curve is stroked, not a pie wedge. Example: halfway
        // through a turn (about 425 ms) the angle is 180, so the arc spans 180° to 270°.
        drawArc(
            color = colors.accent2,
            startAngle = angle,
            sweepAngle = SWEEP_DEG,
            useCenter = false,
            style = Stroke(
                width = strokeDp.dp.toPx(),
                cap = StrokeCap.Round,
            ),
        )
    }
}
