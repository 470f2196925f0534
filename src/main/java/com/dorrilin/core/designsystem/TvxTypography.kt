package com.dorrilin.core.designsystem

import androidx.compose.material3.Typography
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.unit.sp

private val materialTypography = Typography()

/**
 * The type scale given to the Material theme by [TvxTheme]: the Material 3 scale, with display
 * text at 40 sp instead of 57 sp so a screen title fits one line of a 960 dp wide TV layout.
 */
val tvxTypography = materialTypography.copy(
    displayLarge = materialTypography.displayLarge.copy(fontSize = 40.sp, lineHeight = 48.sp),
)

/**
 * Soft dark drop shadow for text drawn straight on the accent panels, so light text stays
 * readable over the lighter parts of the gradient.
 */
val tvxPanelTextShadow = Shadow(
    color = Color.Black.copy(alpha = 0.35f),
    offset = Offset(0f, 2f),
    blurRadius = 6f,
)
