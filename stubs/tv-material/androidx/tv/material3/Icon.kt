// Stand-in for androidx.tv:tv-material (androidx.tv.material3.Icon), which no registry here
// serves. Hands on to androidx.compose.material3.Icon.
package androidx.tv.material3

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter

/**
 * Draws [painter] tinted with [tint] (the content colour of the enclosing [Surface] by default;
 * [Color.Unspecified] draws it untinted).
 */
@Composable
fun Icon(
    painter: Painter,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    tint: Color = androidx.compose.material3.LocalContentColor.current,
) {
    androidx.compose.material3.Icon(
        painter = painter,
        contentDescription = contentDescription,
        modifier = modifier,
        tint = tint,
    )
}
