package com.dorrilin.core.designsystem.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text

import com.dorrilin.R
import com.dorrilin.core.designsystem.TvxRadius
import com.dorrilin.core.designsystem.TvxSpacing
import com.dorrilin.core.designsystem.TvxTheme

/**
 * Darker than the loading pill's 0.50 backing.
 */
private const val SCRIM_ALPHA = 0.66f
/**
 * The dot is square, so clipping it to the pill shape renders it as a circle.
 */
private const val DOT_DP = 8

/**
 * Small translucent pill shown over the player while playback is
 * reconnecting. It informs the user that playback is recovering without
 * obstructing the video.
 *
 * @param attempt Current reconnect attempt number.
 * @param maxAttempts Maximum attempts; the "(attempt/max)" suffix is only
 *   shown when both values are positive.
 */
@Composable
fun ReconnectingIndicator(
    modifier: Modifier = Modifier,
    attempt: Int = 0,
    maxAttempts: Int = 0,
) {
    val colors = TvxTheme.colors
    // Rebuilt on every recomposition from the current attempt values.
    val label = buildString {
        append(stringResource(R.string.reconnecting))
        // If either value is zero or negative, only the plain label is shown. Otherwise, attempt 3
        // of 5 appends " (3/5)". The attempt is not checked against maxAttempts, so it is printed
        // as given.
        if (attempt > 0 && maxAttempts > 0) {
            append(" ($attempt/$maxAttempts)")
        }
    }
    Row(
        modifier = modifier
            .clip(TvxRadius.pill)
            .background(Color.Black.copy(alpha = SCRIM_ALPHA))
            .padding(horizontal = TvxSpacing.lg, vertical = TvxSpacing.sm),
        horizontalArrangement = Arrangement.spacedBy(TvxSpacing.sm),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Status dot
        Row(
            modifier = Modifier
                .size(DOT_DP.dp)
                .clip(TvxRadius.pill)
                .background(colors.accent2),
        ) {}
        Text(
            text = label,
            style = MaterialTheme.typography.bodyMedium,
            color = colors.onAccent,
            maxLines = 1,
        )
    }
}
