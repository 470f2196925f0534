/*
 * Shows an ActionTile with the guide icon and the localized TV guide label, passing the size and
 * both callbacks through.
 */
package com.dorrilin.feature.live

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import com.dorrilin.R

@Composable
fun LazyItemScope.GuideActionTile(
    tileSize: Dp,
    onOpenGuide: () -> Unit,
    onInteract: () -> Unit,
) {
    // stringResource resolves the label during composition.
    ActionTile(
        R.drawable.ic_guide,
        stringResource(R.string.guide_tv_guide),
        tileSize,
        onOpenGuide,
        onInteract,
    )
}
