// Stand-in for androidx.tv:tv-material (androidx.tv.material3.Surface with onClick,
// ClickableSurfaceDefaults, ClickableSurfaceColors, ClickableSurfaceShape, ClickableSurfaceScale),
// which no registry here serves. Only the members the app calls, built on
// androidx.compose.foundation and androidx.compose.material3.
package androidx.tv.material3

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.ShapeDefaults
import androidx.compose.material3.contentColorFor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.disabled
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics

/**
 * A focusable, clickable surface for D-pad navigation, as tv-material's: it can always take focus
 * (also in touch mode), OK/Enter calls [onClick] on release of a press that began on it, and a tap
 * or an accessibility click call it too. Its container and content colours, [scale] and [shape]
 * follow the state: pressed, else focused, else resting (and the disabled ones when not
 * [enabled]). The content is drawn with the state's content colour as its default colour.
 */
@Composable
fun Surface(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    shape: ClickableSurfaceShape = ClickableSurfaceDefaults.shape(),
    colors: ClickableSurfaceColors = ClickableSurfaceDefaults.colors(),
    scale: ClickableSurfaceScale = ClickableSurfaceDefaults.scale(),
    content: @Composable BoxScope.() -> Unit,
) {
    val interactionSource = remember { MutableInteractionSource() }
    val focused by interactionSource.collectIsFocusedAsState()
    val pressed by interactionSource.collectIsPressedAsState()
    val currentOnClick by rememberUpdatedState(onClick)
    // The press started by a confirm key-down, released on key-up or when focus leaves.
    var keyPress by remember { mutableStateOf<PressInteraction.Press?>(null) }
    fun releaseKeyPress() {
        keyPress?.let { interactionSource.tryEmit(PressInteraction.Release(it)) }
        keyPress = null
    }
    val currentShape = shape.shapeFor(enabled, focused, pressed)
    val animatedScale by animateFloatAsState(
        targetValue = scale.scaleFor(enabled, focused, pressed),
        label = "surfaceScale",
    )
    // The caller's modifier comes first, so its focusRequester / onFocusChanged / key handlers
    // attach to this surface's focus target, as with tv-material.
    Box(
        modifier = modifier
            .semantics(mergeDescendants = true) {
                role = Role.Button
                onClick { currentOnClick(); true }
                if (!enabled) disabled()
            }
            .onFocusChanged { if (!it.isFocused) releaseKeyPress() }
            .onKeyEvent { event ->
                if (!enabled || event.key !in ConfirmKeys) return@onKeyEvent false
                when (event.type) {
                    KeyEventType.KeyDown -> {
                        if (keyPress == null) {
                            keyPress = PressInteraction.Press(Offset.Zero).also { interactionSource.tryEmit(it) }
                        }
                        true
                    }
                    KeyEventType.KeyUp -> {
                        val wasPressed = keyPress != null
                        releaseKeyPress()
                        if (wasPressed) currentOnClick()
                        true
                    }
                    else -> false
                }
            }
            .pointerInput(enabled) {
                if (enabled) detectTapGestures(onTap = { currentOnClick() })
            }
            .focusable(enabled = enabled, interactionSource = interactionSource)
            .graphicsLayer {
                scaleX = animatedScale
                scaleY = animatedScale
            }
            .clip(currentShape)
            .background(colors.containerColorFor(enabled, focused, pressed), currentShape),
        propagateMinConstraints = true,
    ) {
        CompositionLocalProvider(
            LocalContentColor provides colors.contentColorFor(enabled, focused, pressed),
        ) {
            content()
        }
    }
}

/** The keys that press a [Surface]: D-pad centre and Enter. */
private val ConfirmKeys = setOf(Key.DirectionCenter, Key.Enter, Key.NumPadEnter)

/** Container and content colours of a clickable [Surface] in each state. */
@Immutable
class ClickableSurfaceColors internal constructor(
    internal val containerColor: Color,
    internal val contentColor: Color,
    internal val focusedContainerColor: Color,
    internal val focusedContentColor: Color,
    internal val pressedContainerColor: Color,
    internal val pressedContentColor: Color,
    internal val disabledContainerColor: Color,
    internal val disabledContentColor: Color,
) {
    internal fun containerColorFor(enabled: Boolean, focused: Boolean, pressed: Boolean): Color = when {
        !enabled -> disabledContainerColor
        pressed -> pressedContainerColor
        focused -> focusedContainerColor
        else -> containerColor
    }

    internal fun contentColorFor(enabled: Boolean, focused: Boolean, pressed: Boolean): Color = when {
        !enabled -> disabledContentColor
        pressed -> pressedContentColor
        focused -> focusedContentColor
        else -> contentColor
    }
}

/** Shape of a clickable [Surface] in each state. */
@Immutable
class ClickableSurfaceShape internal constructor(
    internal val shape: Shape,
    internal val focusedShape: Shape,
    internal val pressedShape: Shape,
    internal val disabledShape: Shape,
    internal val focusedDisabledShape: Shape,
) {
    internal fun shapeFor(enabled: Boolean, focused: Boolean, pressed: Boolean): Shape = when {
        !enabled && focused -> focusedDisabledShape
        !enabled -> disabledShape
        pressed -> pressedShape
        focused -> focusedShape
        else -> shape
    }
}

/** Scale of a clickable [Surface] in each state. */
@Immutable
class ClickableSurfaceScale internal constructor(
    internal val scale: Float,
    internal val focusedScale: Float,
    internal val pressedScale: Float,
    internal val disabledScale: Float,
    internal val focusedDisabledScale: Float,
) {
    internal fun scaleFor(enabled: Boolean, focused: Boolean, pressed: Boolean): Float = when {
        !enabled && focused -> focusedDisabledScale
        !enabled -> disabledScale
        pressed -> pressedScale
        focused -> focusedScale
        else -> scale
    }
}

/** Defaults of a clickable [Surface], as tv-material's. */
object ClickableSurfaceDefaults {
    /** The same [shape] in every state unless given otherwise. */
    fun shape(
        shape: Shape = ShapeDefaults.Medium,
        focusedShape: Shape = shape,
        pressedShape: Shape = shape,
        disabledShape: Shape = shape,
        focusedDisabledShape: Shape = disabledShape,
    ): ClickableSurfaceShape =
        ClickableSurfaceShape(shape, focusedShape, pressedShape, disabledShape, focusedDisabledShape)

    /** Grows to [focusedScale] (1.1 by default) on focus; the other states keep [scale]. */
    fun scale(
        scale: Float = 1f,
        focusedScale: Float = 1.1f,
        pressedScale: Float = scale,
        disabledScale: Float = scale,
        focusedDisabledScale: Float = disabledScale,
    ): ClickableSurfaceScale =
        ClickableSurfaceScale(scale, focusedScale, pressedScale, disabledScale, focusedDisabledScale)

    /** Colours per state; the defaults come from the theme's colour scheme as in tv-material. */
    @ReadOnlyComposable
    @Composable
    fun colors(
        containerColor: Color = MaterialTheme.colorScheme.surface,
        contentColor: Color = contentColorFor(containerColor),
        focusedContainerColor: Color = MaterialTheme.colorScheme.inverseSurface,
        focusedContentColor: Color = contentColorFor(focusedContainerColor),
        pressedContainerColor: Color = focusedContainerColor,
        pressedContentColor: Color = contentColorFor(pressedContainerColor),
        disabledContainerColor: Color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.4f),
        disabledContentColor: Color = MaterialTheme.colorScheme.onSurface,
    ): ClickableSurfaceColors = ClickableSurfaceColors(
        containerColor = containerColor,
        contentColor = contentColor,
        focusedContainerColor = focusedContainerColor,
        focusedContentColor = focusedContentColor,
        pressedContainerColor = pressedContainerColor,
        pressedContentColor = pressedContentColor,
        disabledContainerColor = disabledContainerColor,
        disabledContentColor = disabledContentColor,
    )
}
