/*
 * Draws a display-only on/off indicator: a fixed-size rounded track with a circular thumb inside
 * it. The track color and thumb position both animate with the same duration and easing whenever
 * checked changes. It has no click handling, so toggling belongs to the caller.
 */
package com.dorrilin.core.designsystem.components

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.dorrilin.core.designsystem.TvxMotion
import com.dorrilin.core.designsystem.TvxTheme

private val TRACK_WIDTH = 46.dp
private val TRACK_HEIGHT = 26.dp
/**
 * A 20dp thumb in a 26dp track leaves 3dp above and below it, which matches THUMB_PAD.
 */
private val THUMB = 20.dp
private val THUMB_PAD = 3.dp

/**
 * On/off switch: accent track when [checked], bg-3 track otherwise; the on-accent thumb
 * slides to the far end when [checked].
 */
@Composable
fun TvxSwitch(checked: Boolean, modifier: Modifier = Modifier) {
    val colors = TvxTheme.colors
    val trackColor by animateColorAsState(
        targetValue = if (checked) colors.accent else colors.bg3,
        animationSpec = tween(durationMillis = TvxMotion.FAST, easing = TvxMotion.easing),
        label = "trackColor",
    )
    // When checked, the offset is 46 − 20 − 3 = 23dp, so the thumb spans 23 to 43dp and leaves a
    // 3dp gap on the right. When unchecked, it sits at 3dp.
    val thumbOffset by animateDpAsState(
        targetValue = if (checked) TRACK_WIDTH - THUMB - THUMB_PAD else THUMB_PAD,
        animationSpec = tween(durationMillis = TvxMotion.FAST, easing = TvxMotion.easing),
        label = "thumbX",
    )
    Box(
        modifier = modifier
            .size(TRACK_WIDTH, TRACK_HEIGHT)
            .clip(RoundedCornerShape(TRACK_HEIGHT / 2))
            .background(trackColor),
    ) {
        Box(
            modifier = Modifier
                .align(Alignment.CenterStart)
                .offset(x = thumbOffset)
                .size(THUMB)
                .clip(CircleShape)
                .background(colors.onAccent),
        )
    }
}
