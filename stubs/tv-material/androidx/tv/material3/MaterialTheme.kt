// Stand-in for androidx.tv:tv-material (androidx.tv.material3.MaterialTheme, darkColorScheme),
// which no registry here serves. Only the members the app calls, handing on to
// androidx.compose.material3.
package androidx.tv.material3

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.takeOrElse

/**
 * Provides [colorScheme] and [typography] to the [content], as Compose Material 3's theme does;
 * [MaterialTheme.colorScheme] and [MaterialTheme.typography] read them back.
 */
@Composable
fun MaterialTheme(
    colorScheme: ColorScheme = MaterialTheme.colorScheme,
    typography: Typography = MaterialTheme.typography,
    content: @Composable () -> Unit,
) {
    androidx.compose.material3.MaterialTheme(
        colorScheme = colorScheme,
        typography = typography,
        content = content,
    )
}

/** Reads the values of the nearest [MaterialTheme]. */
object MaterialTheme {
    val colorScheme: ColorScheme
        @Composable
        @ReadOnlyComposable
        get() = androidx.compose.material3.MaterialTheme.colorScheme

    val typography: Typography
        @Composable
        @ReadOnlyComposable
        get() = androidx.compose.material3.MaterialTheme.typography
}

/**
 * A dark [ColorScheme] with the given roles; a role left unspecified keeps Material 3's dark
 * default. tv-material's `border` role is Material 3's `outline`.
 */
fun darkColorScheme(
    primary: Color = Color.Unspecified,
    onPrimary: Color = Color.Unspecified,
    background: Color = Color.Unspecified,
    onBackground: Color = Color.Unspecified,
    surface: Color = Color.Unspecified,
    onSurface: Color = Color.Unspecified,
    surfaceVariant: Color = Color.Unspecified,
    border: Color = Color.Unspecified,
    error: Color = Color.Unspecified,
): ColorScheme {
    val d = androidx.compose.material3.darkColorScheme()
    return d.copy(
        primary = primary.takeOrElse { d.primary },
        onPrimary = onPrimary.takeOrElse { d.onPrimary },
        background = background.takeOrElse { d.background },
        onBackground = onBackground.takeOrElse { d.onBackground },
        surface = surface.takeOrElse { d.surface },
        onSurface = onSurface.takeOrElse { d.onSurface },
        surfaceVariant = surfaceVariant.takeOrElse { d.surfaceVariant },
        outline = border.takeOrElse { d.outline },
        error = error.takeOrElse { d.error },
    )
}
