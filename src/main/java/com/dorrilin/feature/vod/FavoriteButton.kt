/*
 * Draws a pill-shaped, focusable favorite toggle: a star icon followed by a one-line label, both
 * switching on selected. Focus is tracked locally and picks the container, icon and text colors,
 * while a click only calls onToggle, so the caller owns the selected state. A FocusRequester, when
 * given, is attached so callers can move focus here.
 */
package com.dorrilin.feature.vod

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Icon
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import com.dorrilin.R
import com.dorrilin.core.designsystem.TvxRadius
import com.dorrilin.core.designsystem.TvxSpacing
import com.dorrilin.core.designsystem.TvxTheme
import com.dorrilin.core.tv.tvxFocusVisual

private val ICON_DP = 22.dp

/** Star toggle for favoriting; the star is filled and tinted when selected. */
@Composable
fun FavoriteButton(
    selected: Boolean,
    onToggle: () -> Unit,
    modifier: Modifier = Modifier,
    requester: FocusRequester? = null,
) {
    val c = TvxTheme.colors
    // Written only by onFocusChanged below; each change recomposes and recolors the container,
    // icon and label.
    var focused by remember { mutableStateOf(false) }
    val container = if (focused) c.accent2 else c.bg2
    // Focus is checked first, so a focused, selected star shows txtPrimary rather than success.
    val tint = when {
        focused -> c.txtPrimary
        selected -> c.success
        else -> c.txtSecondary
    }
    // clip comes before background so the fill is pill-shaped, and onFocusChanged sits above
    // clickable so it sees the clickable's focus; padding comes last so it pads inside the
    // tappable, filled area.
    Row(
        modifier = modifier
            .then(if (requester != null) Modifier.focusRequester(requester) else Modifier)
            .clip(TvxRadius.pill)
            .background(container)
            .tvxFocusVisual(focused, shape = TvxRadius.pill, scaleOnFocus = false)
            .onFocusChanged { focused = it.isFocused }
            .clickable(onClick = onToggle)
            .padding(horizontal = TvxSpacing.lg, vertical = TvxSpacing.md),
        horizontalArrangement = Arrangement.spacedBy(TvxSpacing.sm),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Filled star when selected, outline otherwise; contentDescription is null because the
        // Text beside it labels the row.
        Icon(
            painter = painterResource(if (selected) R.drawable.ic_star else R.drawable.ic_star_border),
            contentDescription = null,
            modifier = Modifier.size(ICON_DP),
            tint = tint,
        )
        // Label text follows selected, but its color follows focus alone.
        Text(
            text = stringResource(if (selected) R.string.section_favorites else R.string.cd_favorite),
            color = if (focused) c.txtPrimary else c.txtSecondary,
            maxLines = 1,
            style = MaterialTheme.typography.bodyLarge,
        )
    }
}
