/*
 * Draws a focusable TV poster tile: a clickable surface holding a Coil-loaded poster or a fallback
 * movie icon, with a fixed-height slot beneath it. Focus is read from the Surface through
 * onFocusChanged into one local flag. That flag drives three things: a spring-animated
 * graphicsLayer scale, a raised zIndex for the whole column, and whether the title is shown. The
 * tile is either a fixed 128x192 dp or fills the parent width at 2:3.
 */
package com.dorrilin.feature.vod

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.Icon
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Surface
import androidx.tv.material3.Text
import coil.compose.AsyncImage
import com.dorrilin.R
import com.dorrilin.core.designsystem.TvxSpacing
import com.dorrilin.core.designsystem.TvxTheme

/** Compact poster card with 2:3 poster tiles. */
@Composable
fun PosterCard(
    title: String,
    posterUrl: String?,
    onClick: () -> Unit,
    requester: FocusRequester?,
    modifier: Modifier = Modifier,
    fillWidth: Boolean = false,
) {
    val c = TvxTheme.colors
    // aspectRatio(2/3) sets width/height, so a 160 dp wide tile becomes 240 dp tall; the fixed
    // 128x192 size keeps the same ratio.
    val sizeModifier = if (fillWidth) Modifier.fillMaxWidth().aspectRatio(POSTER_ASPECT) else Modifier.size(POSTER_WIDTH, POSTER_HEIGHT)
    var focused by remember { mutableStateOf(false) }
    // A damping ratio of 1 gives no overshoot, so the scale settles straight at 1.08; a 128 dp
    // tile then draws about 138 dp wide.
    val animScale by animateFloatAsState(
        targetValue = if (focused) POSTER_FOCUS_SCALE else 1f,
        animationSpec = spring(dampingRatio = 1f, stiffness = SCALE_STIFFNESS),
        label = "posterScale",
    )

    val shape = ClickableSurfaceDefaults.shape(POSTER_SHAPE)
    // The Surface's built-in focus scale is pinned to 1 so it does not compound with the
    // graphicsLayer scale below.
    val scale = ClickableSurfaceDefaults.scale(focusedScale = 1f)
    // Every state stays transparent, so only the poster box's bg2 background or the image is ever
    // visible.
    val colors = ClickableSurfaceDefaults.colors(
        containerColor = Color.Transparent,
        contentColor = c.txtPrimary,
        focusedContainerColor = Color.Transparent,
        focusedContentColor = c.txtPrimary,
        pressedContainerColor = Color.Transparent,
        pressedContentColor = c.txtPrimary,
    )

    val focusModifier = if (requester != null) Modifier.focusRequester(requester) else Modifier
    val animScaleModifier = Modifier.graphicsLayer { scaleX = animScale; scaleY = animScale }
    // graphicsLayer scaling does not change measured size, so the enlarged tile would overlap
    // neighbours; the higher zIndex makes it draw on top of them.
    Column(
        modifier = Modifier.zIndex(if (focused) FOCUS_Z_INDEX else 0f).then(if (fillWidth) Modifier.fillMaxWidth() else Modifier),
        verticalArrangement = Arrangement.spacedBy(TvxSpacing.md),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The caller's modifier comes first, then the optional focusRequester and the focus
        // listener; the scale layer is appended last, after focus handling.
        Surface(
            onClick = onClick,
            modifier = modifier.then(if (fillWidth) Modifier.fillMaxWidth() else Modifier).then(focusModifier).onFocusChanged { focused = it.isFocused }.then(animScaleModifier),
            colors = colors,
            scale = scale,
            shape = shape,
        ) {
            Box(modifier = sizeModifier.clip(POSTER_SHAPE).background(c.bg2), contentAlignment = Alignment.Center) {
                // A null, empty or whitespace-only URL falls through to the icon.
                if (!posterUrl.isNullOrBlank()) {
                    // Crop fills the whole 2:3 box and trims the edges of images with a different
                    // ratio.
                    AsyncImage(model = posterUrl, contentDescription = title, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
                } else {
                    Icon(painter = painterResource(R.drawable.ic_movie), contentDescription = null, modifier = Modifier.size(FALLBACK_ICON_DP.dp), tint = c.txtMuted)
                }
            }
        }
        // Title overlays below the poster only when focused — never shifts layout.
        Box(modifier = (if (fillWidth) Modifier.fillMaxWidth() else Modifier.width(POSTER_WIDTH)).height(TITLE_SLOT_HEIGHT), contentAlignment = Alignment.TopCenter) {
            // A single ellipsized line keeps the text inside the 22 dp slot. The slot is reserved
            // even when unfocused.
            if (focused) Text(title, style = MaterialTheme.typography.labelSmall, color = c.txtPrimary, textAlign = TextAlign.Center, overflow = TextOverflow.Ellipsis, maxLines = 1)
        }
    }
}

/**
 * These are public so other layouts can match the fixed tile size.
 */
val POSTER_WIDTH = 128.dp
val POSTER_HEIGHT = 192.dp

private val POSTER_ASPECT = 2f / 3f
private val POSTER_FOCUS_SCALE = 1.08f

/** Reserved slot under the poster for the focus-revealed title (fixed = no layout jump). */
private val TITLE_SLOT_HEIGHT = 22.dp
private val POSTER_SHAPE = RoundedCornerShape(6.dp)
/**
 * A plain Int, converted with .dp where it is used.
 */
private val FALLBACK_ICON_DP = 40
private val FOCUS_Z_INDEX = 1f
private val SCALE_STIFFNESS = 800f
