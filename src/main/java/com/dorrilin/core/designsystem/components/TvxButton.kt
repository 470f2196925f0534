package com.dorrilin.core.designsystem.components

import androidx.annotation.DrawableRes
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Icon
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text

import com.dorrilin.core.designsystem.TvxMotion
import com.dorrilin.core.designsystem.TvxRadius
import com.dorrilin.core.designsystem.TvxSpacing
import com.dorrilin.core.designsystem.TvxTheme

/** Width (dp) of the focus ring drawn when the button is not [controlled]. */
private const val FOCUS_RING_DP = 2.5

/**
 * TVX pill button with an optional leading icon.
 *
 * The container fill crossfades in 150 ms between `accent` (resting) and `onAccent` (filled);
 * a disabled button uses the `bg3` fill with `txtMuted` content. When [controlled] is true the
 * fill flips on focus (and [selected] inverts that); otherwise the fill follows [selected] only
 * and focus is shown by an `accent2` ring around the pill.
 */
@Composable
fun TvxButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    // Disabled = muted look; the clickable rejects clicks and focus.
    enabled: Boolean = true,
    // Optional requester attached to the button.
    focusRequester: FocusRequester? = null,
    // Selected state: inverts the fill relative to the focus state.
    selected: Boolean = false,
    // True: focus toggles the fill. False: focus draws a ring instead.
    controlled: Boolean = true,
    // Optional leading icon (painter resource) in the button's content colour.
    @DrawableRes leadingIconRes: Int? = null,
) {
    val colors = TvxTheme.colors
    var isFocused by remember { mutableStateOf(false) }
    // Controlled: the fill is selected XOR focused, so a selected button goes back to the `accent`
    // fill when focused (true, true → false), and an unselected one fills on focus. Uncontrolled:
    // focus never changes the fill.
    val filled = if (controlled) selected != isFocused else selected
    // The ring only appears in uncontrolled mode, where focus has no other visible effect.
    val showRing = isFocused && !controlled
    // Disabled wins over the filled state. Only the container animates; the content colour below
    // switches at once.
    val containerColor by animateColorAsState(
        targetValue = if (!enabled) colors.bg3
            else if (filled) colors.onAccent
            else colors.accent,
        animationSpec = tween(durationMillis = TvxMotion.FAST, easing = TvxMotion.easing),
        label = "container",
    )
    val contentColor = if (!enabled) colors.txtMuted
        else if (filled) colors.bg0
        else colors.txtPrimary
    // Order matters: focusRequester and onFocusChanged sit before clickable, whose focus node they
    // attach to and observe. Clip comes before background so the fill takes the pill shape.
    // Padding comes last so it lies inside the clickable, filled area.
    Row(
        modifier = modifier
            .then(if (focusRequester != null) Modifier.focusRequester(focusRequester) else Modifier)
            .clip(TvxRadius.pill)
            .background(containerColor)
            .then(
                if (showRing) Modifier.border(FOCUS_RING_DP.dp, colors.accent2, TvxRadius.pill)
                else Modifier
            )
            .onFocusChanged { isFocused = it.isFocused }
            .clickable(enabled = enabled, onClick = onClick)
            .padding(horizontal = TvxSpacing.xl, vertical = TvxSpacing.md),
        horizontalArrangement = Arrangement.spacedBy(TvxSpacing.sm, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        leadingIconRes?.let { res ->
            Icon(
                painter = painterResource(res),
                contentDescription = null, // decorative; the Text carries the label
                modifier = Modifier.size(20.dp),
                tint = contentColor,
            )
        }
        // One line only, so a long label cannot grow the pill's height.
        Text(
            text = text,
            color = contentColor,
            maxLines = 1,
            style = MaterialTheme.typography.bodyLarge,
        )
    }
}
