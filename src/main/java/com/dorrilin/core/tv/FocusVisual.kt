package com.dorrilin.core.tv

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.scale
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import com.dorrilin.core.designsystem.TvxMotion
import com.dorrilin.core.designsystem.TvxTheme

/** Default amber focus-highlight colour for focused rows. */
val TvxFocusHighlight: Color = Color(0xFFFFB300)

// Focused-row wash alphas (leading edge, mid-row, near the right edge) and bar width.
private const val FOCUS_ROW_WASH_MAX = 0.24f
private const val FOCUS_ROW_WASH_MID = 0.10f
private const val FOCUS_ROW_WASH_END = 0.05f
private const val FOCUS_ROW_BAR_W_DP = 4f

// Focus bar width, and the multi-ring accent glow drawn around focused items.
private const val FOCUS_BAR_W_DP = 3f
private const val GLOW_RINGS = 4
private const val GLOW_RING_GAP_DP = 2.5f
private const val GLOW_STROKE_DP = 3f
private const val GLOW_MAX_ALPHA = 0.22f

/**
 * Focus affordance for cards, nav items and chips.
 *
 * A focused item visually pops: it animates to a 1.06 scale, picks up a
 * 2.5 dp accent border, and an accent glow ring.
 *
 *  - Animation: 150 ms tween with the [TvxMotion] easing
 *  - Scale: 1.06 when focused
 *  - Returned modifier composes on top of caller's sizing
 *
 * @param focused the current focus state.
 * @param shape the clip/highlight shape — defaults to a 14 dp rounded rect.
 * @param scaleOnFocus set `false` for compacts where scale would jitter layout.
 */
fun Modifier.tvxFocusVisual(
    focused: Boolean,
    shape: RoundedCornerShape = RoundedCornerShape(14.dp),
    scaleOnFocus: Boolean = true,
): Modifier = composed {
    val colors = TvxTheme.colors
    val scale by animateFloatAsState(
        targetValue = if (focused && scaleOnFocus) 1.06f else 1f,
        animationSpec = tween(TvxMotion.FAST, easing = TvxMotion.easing),
        label = "tvxFocusScale",
    )
    // Scale is applied before the glow and border, so both grow together with the content.
    this
        .scale(scale)
        .then(
            if (focused) {
                // Multi-ring accent aura: four progressively larger, fading accent rings.
                // Drawn here, then paired with the solid accent border for a clear, bright
                // focus outline on the dark surface.
                Modifier
                    .drawBehind {
                        // Ring corners start from the shape's top-start radius and grow by each
                        // ring's padding, so the rings follow the outline of a uniformly rounded
                        // shape. The other three corners are not read.
                        val baseRadius = shape.topStart.toPx(size, this)
                        val ringGap = GLOW_RING_GAP_DP.dp.toPx()
                        val ringWidth = GLOW_STROKE_DP.dp.toPx()
                        for (ring in 1..GLOW_RINGS) {
                            val pad = ring * ringGap
                            // The first ring sits 2.5 dp out at alpha 0.22. The next rings sit at
                            // 5, 7.5 and 10 dp with alpha 0.165, 0.11 and 0.055.
                            val alpha = GLOW_MAX_ALPHA * (1f - (ring - 1f) / GLOW_RINGS)
                            // The negative offset puts each ring outside the item's bounds. The
                            // glow therefore needs room around the item, or an ancestor clip will
                            // cut it off.
                            drawRoundRect(
                                color = colors.accent.copy(alpha = alpha),
                                topLeft = Offset(-pad, -pad),
                                size = Size(size.width + pad * 2, size.height + pad * 2),
                                cornerRadius = CornerRadius(baseRadius + pad),
                                style = Stroke(width = ringWidth),
                            )
                        }
                    }
                    .border(2.5.dp, colors.accent2, shape)
            } else {
                // Only the scale animates. The glow and border appear and vanish at once when
                // focus changes.
                Modifier
            },
        )
}

/**
 * Subtle 1 dp border that animates from [restColor] to [focusColor] on focus.
 * No scale.
 */
fun Modifier.tvxSubtleBorderFocus(
    focused: Boolean,
    restColor: Color,
    focusColor: Color,
    shape: RoundedCornerShape,
): Modifier = composed {
    val color by animateColorAsState(
        targetValue = if (focused) focusColor else restColor,
        animationSpec = tween(TvxMotion.FAST, easing = TvxMotion.easing),
        label = "tvxSubtleBorderFocus",
    )
    // The border is drawn in both states, so focusing changes only its colour and never its size.
    border(1.dp, color, shape)
}

/**
 * Focus bar: a thin, [color]-filled rounded bar along the left edge of the
 * content when focused. Animates alpha 0→1 over 150 ms. Composes on top of any bg.
 */
fun Modifier.tvxFocusBar(focused: Boolean, color: Color): Modifier = composed {
    val barAlpha by animateFloatAsState(
        targetValue = if (focused) 1f else 0f,
        animationSpec = tween(TvxMotion.FAST, easing = TvxMotion.easing),
        label = "tvxFocusBarAlpha",
    )
    this.drawBehind {
        // Nothing is drawn once the fade-out has reached zero.
        if (barAlpha <= 0f) return@drawBehind
        val barWidth = FOCUS_BAR_W_DP.dp.toPx()
        // A corner radius of half the width gives the bar fully rounded ends.
        drawRoundRect(
            color = color.copy(alpha = barAlpha),
            topLeft = Offset.Zero,
            size = Size(barWidth, size.height),
            cornerRadius = CornerRadius(barWidth / 2f, barWidth / 2f),
        )
    }
}

/**
 * Focused-row highlight: a left→right wash that fades from [color] at the leading
 * edge down to transparent at the right edge, plus a solid vertical bar on the
 * left side of the row. [color] defaults to [TvxFocusHighlight].
 *
 * Composes on top of any background — apply once on the focused row in a list.
 */
fun Modifier.tvxFocusRow(
    focused: Boolean,
    color: Color = TvxFocusHighlight,
    opacity: Float = 1f,
): Modifier = this.drawBehind {
    // This modifier is not animated, so the wash and bar switch on and off instantly.
    if (!focused) return@drawBehind
    // With opacity 1, the wash alpha is 0.24 at the left edge, 0.10 at mid-row, 0.05 at three
    // quarters, and 0 at the right edge. Opacity scales only the wash.
    drawRect(
        brush = Brush.horizontalGradient(
            colorStops = arrayOf(
                0f to color.copy(alpha = FOCUS_ROW_WASH_MAX * opacity),
                0.5f to color.copy(alpha = FOCUS_ROW_WASH_MID * opacity),
                0.75f to color.copy(alpha = FOCUS_ROW_WASH_END * opacity),
                1f to Color.Transparent,
            ),
        ),
    )
    val barWidth = FOCUS_ROW_BAR_W_DP.dp.toPx()
    // The bar is drawn after the wash so it sits on top. It uses the full colour, not opacity.
    drawRoundRect(
        color = color,
        topLeft = Offset.Zero,
        size = Size(barWidth, size.height),
        cornerRadius = CornerRadius(barWidth / 2f, barWidth / 2f),
    )
}

/**
 * In-row subtle focus highlight: a cheap flat tint — no scale, no border —
 * for rows where the [tvxFocusVisual] scale is unwanted. [color] defaults to
 * the theme bg-3; pass a tinted tone for semantic rows.
 */
fun Modifier.tvxSoftFocus(
    focused: Boolean,
    shape: RoundedCornerShape = RoundedCornerShape(10.dp),
    color: Color? = null,
): Modifier = composed {
    val colors = TvxTheme.colors
    val tint = color ?: colors.bg3
    val bgColor by animateColorAsState(
        targetValue = if (focused) tint else Color.Transparent,
        animationSpec = tween(TvxMotion.FAST, easing = TvxMotion.easing),
        label = "tvxSoftFocusBg",
    )
    // Clipping comes before the background, so the tint follows the rounded shape. The clip also
    // applies to the content drawn inside.
    this.clip(shape).background(bgColor)
}
