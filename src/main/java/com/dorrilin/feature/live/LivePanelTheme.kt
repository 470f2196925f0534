package com.dorrilin.feature.live

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import com.dorrilin.core.designsystem.TvxTheme

/** Look de los paneles del Live (opacidad + oscuro). Por defecto opacidad 0.70
 *  y modo claro. */
val LocalLivePanelOpacity: ProvidableCompositionLocal<Float> = compositionLocalOf { LivePanelStyle.DEFAULT_OPACITY }
/**
 * Both defaults match LivePanelStyle.Default, so a screen that provides neither draws like the
 * default style.
 */
val LocalLivePanelDark: ProvidableCompositionLocal<Boolean> = compositionLocalOf { false }

/**
 * Fondo vertical de los paneles: del primer color del gradiente de acento al
 * acento del tema, o dos grises oscuros en modo oscuro; siempre con la opacidad
 * del estilo.
 */
@Composable
fun panelBrush(style: LivePanelStyle = LivePanelStyle.Default): Brush {
    val c = TvxTheme.colors
    return Brush.verticalGradient(
        if (style.dark) {
            // Dark mode ignores theme colors, so it looks the same under every theme.
            listOf(
                Color(0xFF141414).copy(alpha = style.opacity),
                Color(0xFF1F1F1F).copy(alpha = style.opacity),
            )
        } else {
            // first() throws NoSuchElementException if the theme's accentGradient is empty.
            listOf(
                c.accentGradient.first().copy(alpha = style.opacity),
                c.accent.copy(alpha = style.opacity),
            )
        },
    )
}

/** Color negro con la opacidad elegida. */
@Composable
fun channelPanelColor(style: LivePanelStyle = LivePanelStyle.Default): Color = Color.Black.copy(alpha = style.opacity)
