/*
 * Renders a horizontal row of pill-shaped clickable TV surfaces, one per label, and reports a
 * click by passing that tab's index to onSelect. It keeps no selection state, so the caller must
 * pass the new selectedIndex back in. Each tab's idle colors come from two flags: whether it is
 * the active tab and whether the whole row is marked focused. A tab that itself holds focus
 * switches to accent2 and txtPrimary instead.
 */
package com.dorrilin.core.designsystem.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.Surface
import androidx.tv.material3.Text
import com.dorrilin.core.designsystem.TvxRadius
import com.dorrilin.core.designsystem.TvxSpacing
import com.dorrilin.core.designsystem.TvxTheme

/**
 * Segmented mode switcher. The active tab uses accent/txt-primary, or on-accent/accent
 * while the row is [focused]; the other tabs use accent-field/on-accent while [focused]
 * and bg2/txt-2 otherwise. [requester], if given, is attached to the first tab.
 */
@Composable
fun TvxModeTabs(
    options: List<String>,
    selectedIndex: Int,
    onSelect: (Int) -> Unit,
    modifier: Modifier = Modifier,
    requester: FocusRequester? = null,
    focused: Boolean = false,
) {
    val colors = TvxTheme.colors
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(TvxSpacing.sm),
        verticalAlignment = Alignment.Top,
    ) {
        // If selectedIndex is outside the options range, no tab is active. An empty list draws an
        // empty row and never attaches requester.
        options.forEachIndexed { index, label ->
            val active = index == selectedIndex
            val shape = ClickableSurfaceDefaults.shape(TvxRadius.pill)
            val tabColors = ClickableSurfaceDefaults.colors(
                containerColor = when {
                    active && focused -> colors.onAccent
                    active -> colors.accent
                    focused -> colors.accentField
                    else -> colors.bg2
                },
                contentColor = when {
                    active && focused -> colors.accent
                    active -> colors.txtPrimary
                    focused -> colors.onAccent
                    else -> colors.txtSecondary
                },
                focusedContainerColor = colors.accent2,
                focusedContentColor = colors.txtPrimary,
            )
            // Only the first tab carries the requester; the other tabs get a plain Modifier.
            val firstTabFocus = if (index == 0 && requester != null) Modifier.focusRequester(requester) else Modifier
            Surface(
                onClick = { onSelect(index) },
                modifier = firstTabFocus,
                shape = shape,
                colors = tabColors,
            ) {
                Text(
                    text = label,
                    modifier = Modifier.padding(horizontal = TvxSpacing.lg, vertical = TvxSpacing.sm),
                )
            }
        }
    }
}
