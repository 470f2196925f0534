package com.dorrilin.core.designsystem

import androidx.compose.ui.unit.dp

/**
 * Spacing scale for paddings and gaps, from xs (4 dp) to xxl (48 dp).
 */
object TvxSpacing {
    val xs = 4.dp
    val sm = 8.dp
    val md = 16.dp
    val lg = 24.dp
    val xl = 32.dp
    val xxl = 48.dp
}
