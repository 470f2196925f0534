package com.dorrilin.core.designsystem.components

import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text

import com.dorrilin.R
import com.dorrilin.core.designsystem.TvxRadius
import com.dorrilin.core.designsystem.TvxSpacing
import com.dorrilin.core.designsystem.TvxTheme

/**
 * Alpha of the black backing only. The pulse on the whole row multiplies it, so the backing
 * reaches 0.50 × 0.78 = 0.39 at the dimmest point of the pulse.
 */
private const val SCRIM_ALPHA = 0.50f
private const val SPINNER_DP = 20
private const val SPINNER_STROKE_DP = 2
/**
 * Upper bound of the inclusive range that decides whether the percentage text appears.
 */
private const val PERCENT_MAX = 100
// Subtle breathing pulse on the whole pill.
private const val BREATH_MIN_ALPHA = 0.78f
private const val BREATH_MAX_ALPHA = 1f
/**
 * Time for one direction of the pulse. Reverse mode makes a full fade-down-and-up cycle 3000 ms.
 */
private const val BREATH_MS = 1500

/**
 * Centered translucent pill shown over the player while a stream is
 * transitioning or a recovery (reconnect/refresh) is in flight. Keeps the video
 * visible underneath and gives the user immediate feedback that something is
 * happening.
 *
 * @param percent Overall refresh fraction in `[0, 100]`. When in range it is
 *   shown next to the generic "Loading…" copy. Pass a negative value (default)
 *   to show the spinner and label only.
 */
@Composable
fun PlaybackLoadingIndicator(
    modifier: Modifier = Modifier,
    percent: Int = -1,
) {
    val colors = TvxTheme.colors
    val pulse = rememberInfiniteTransition(label = "loadingBreath")
    // Starts fully opaque and eases down to 0.78, then back up. The pulse runs for as long as the
    // indicator stays composed.
    val breath by pulse.animateFloat(
        initialValue = BREATH_MAX_ALPHA,
        targetValue = BREATH_MIN_ALPHA,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = BREATH_MS),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "loadingBreathAlpha",
    )
    // The alpha modifier comes first, so the spinner, the text and the scrim all pulse together.
    Row(
        modifier = modifier
            .alpha(breath)
            .clip(TvxRadius.pill)
            .background(Color.Black.copy(alpha = SCRIM_ALPHA))
            .padding(horizontal = TvxSpacing.lg, vertical = TvxSpacing.md),
        horizontalArrangement = Arrangement.spacedBy(TvxSpacing.md),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        TvxLoadingIndicator(sizeDp = SPINNER_DP, strokeDp = SPINNER_STROKE_DP)
        Text(
            text = stringResource(R.string.loading_generic),
            style = MaterialTheme.typography.bodyMedium,
            color = colors.txtPrimary,
            maxLines = 1,
        )
        // Values outside 0..100 are hidden rather than clamped. Both the default -1 and a value
        // such as 101 show no percentage at all.
        if (percent in 0..PERCENT_MAX) {
            Text(
                text = "$percent%",
                style = MaterialTheme.typography.bodyMedium,
                color = colors.accent2,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
            )
        }
    }
}
