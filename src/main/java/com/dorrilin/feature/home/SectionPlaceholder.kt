/*
 * Shows a centered card with a home section's icon, its label and a one-line hint, standing in for
 * a section that has no content of its own. The caller passes a focusRequester to move focus onto
 * the card, and back presses go to onBackToRail while enabled is true. Passing onClick makes the
 * card clickable and shows the logout hint; without it the card is only focusable and reads as
 * coming soon. A local focus flag drives the soft focus highlight.
 */
package com.dorrilin.feature.home

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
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
import com.dorrilin.core.tv.tvxSoftFocus

private const val PLACEHOLDER_ICON_DP = 48

@Composable
internal fun SectionPlaceholder(
    section: HomeSection,
    focusRequester: FocusRequester,
    enabled: Boolean,
    onBackToRail: () -> Unit,
    onClick: (() -> Unit)? = null,
    modifier: Modifier = Modifier,
) {
    val colors = TvxTheme.colors
    // Mirrors whether the card holds focus, so that tvxSoftFocus redraws the highlight when focus
    // moves.
    var focused by remember { mutableStateOf(false) }
    // Back presses are taken only while enabled is true; when it is false they go to outer back
    // handlers instead.
    BackHandler(enabled = enabled, onBack = onBackToRail)
    Box(modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        // focusRequester and onFocusChanged come before clickable or focusable so they attach to
        // that focus target; padding comes after tvxSoftFocus so the highlight covers the padded
        // area.
        Column(
            modifier = Modifier
                .focusRequester(focusRequester)
                .onFocusChanged { focused = it.isFocused }
                .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier.focusable())
                .tvxSoftFocus(focused, TvxRadius.lg)
                .padding(TvxSpacing.xxl),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(TvxSpacing.md),
        ) {
            Icon(
                painter = painterResource(section.icon),
                contentDescription = null,
                modifier = Modifier.size(PLACEHOLDER_ICON_DP.dp),
                tint = colors.accent3,
            )
            Text(
                text = stringResource(section.labelRes),
                style = MaterialTheme.typography.headlineMedium,
                color = colors.txtPrimary,
            )
            // Uses the same onClick check as the modifier above, so the hint matches whether the
            // card can be clicked.
            Text(
                text = stringResource(if (onClick != null) R.string.placeholder_logout_hint else R.string.coming_soon),
                style = MaterialTheme.typography.bodyLarge,
                color = colors.txtSecondary,
            )
        }
    }
}
