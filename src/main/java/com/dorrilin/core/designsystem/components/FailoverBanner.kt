/*
 * Draws a one-row status pill: a black scrim at SCRIM_ALPHA opacity, padded lg across and sm down.
 * Inside are a warning-coloured dot and the failover_switched text, with sm spacing between them.
 * Colours come from TvxTheme and the text style from the TV Material theme. The banner keeps no
 * state or timer, so it stays on screen for as long as it is composed.
 */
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
 * Same backing as the reconnecting pill.
 */
private const val SCRIM_ALPHA = 0.66f
/**
 * Side of the square dot in dp; it is clipped with the same pill shape as the banner.
 */
private const val DOT_DP = 8

/**
 * Small translucent pill shown over the player for a moment after playback
 * switched to a backup server, so the user knows why the stream restarted.
 */
@Composable
fun FailoverBanner(
    modifier: Modifier = Modifier,
) {
    // Read once, so the dot and the text take their colours from the same theme.
    val colors = TvxTheme.colors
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
                .background(colors.warning),
        ) {}
        // maxLines = 1 keeps the pill one row high, so a long translation is cut off rather than
        // wrapped.
        Text(
            text = stringResource(R.string.failover_switched),
            style = MaterialTheme.typography.bodyMedium,
            color = colors.onAccent,
            maxLines = 1,
        )
    }
}
