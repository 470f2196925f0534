package com.dorrilin.core.designsystem

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.darkColorScheme

/**
 * Reads outside TvxTheme still get the dark palette instead of failing.
 */
val LocalTvxColors = staticCompositionLocalOf { TvxDarkColors }

/** Reads the [TvxColors] provided by the nearest [TvxTheme]. */
object TvxTheme {
    val colors: TvxColors
        @Composable
        @ReadOnlyComposable
        get() = LocalTvxColors.current
}

@Composable
fun TvxTheme(content: @Composable () -> Unit) {
    // Only a dark palette exists, so there is no light variant.
    val c = TvxDarkColors
    MaterialTheme(
        colorScheme = darkColorScheme(
            primary = c.accent,
            onPrimary = c.txtPrimary,
            background = c.bg0,
            onBackground = c.txtPrimary,
            surface = c.bg1,
            onSurface = c.txtPrimary,
            surfaceVariant = c.bg2,
            border = c.border,
            error = c.danger,
        ),
        typography = tvxTypography,
    ) {
        // Children read the same TvxColors that the Material scheme above was built from.
        CompositionLocalProvider(LocalTvxColors provides c, content = content)
    }
}
