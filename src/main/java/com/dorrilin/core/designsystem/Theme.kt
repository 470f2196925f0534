/*
 * Wraps content in a TV Material theme whose color scheme is mapped from TvxDarkColors. It also
 * exposes the full TvxColors palette through a composition local, so components can read colors
 * that Material has no slot for.
 */
package com.dorrilin.core.designsystem

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.darkColorScheme

/**
 * This static local falls back to the dark palette when no TvxTheme is above it.
 */
val LocalTvxColors = staticCompositionLocalOf { TvxDarkColors }

/** Reads the [TvxColors] provided by the nearest [TvxTheme]. */
object TvxTheme {
    /**
     * A read-only composable getter, so it can only be read during composition.
     */
    val colors: TvxColors
        @Composable
        @ReadOnlyComposable
        get() = LocalTvxColors.current
}

@Composable
fun TvxTheme(content: @Composable () -> Unit) {
    // The palette is fixed to dark, and no light variant is chosen here.
    val colors = TvxDarkColors
    MaterialTheme(
        colorScheme = darkColorScheme(
            primary = colors.accent,
            onPrimary = colors.txtPrimary,
            background = colors.bg0,
            onBackground = colors.txtPrimary,
            surface = colors.bg1,
            onSurface = colors.txtPrimary,
            surfaceVariant = colors.bg2,
            border = colors.border,
            error = colors.danger,
        ),
        typography = tvxTypography,
    ) {
        // Providing the same palette inside MaterialTheme keeps TvxTheme.colors in agreement with
        // the Material colors.
        CompositionLocalProvider(LocalTvxColors provides colors, content = content)
    }
}
