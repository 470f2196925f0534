/*
 * Shows a focusable TV row with an update icon and a status label: the version for an available
 * update, the download percent, or an ellipsis while installing. Any other state renders nothing.
 * Focus drives both the scale animation and the label's opacity. Pressing center or Enter only
 * acts on an available update: it opens the install dialog if installing is allowed, otherwise it
 * asks for permission.
 */
package com.dorrilin.feature.home

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Icon
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import com.dorrilin.R
import com.dorrilin.core.designsystem.TvxSpacing
import com.dorrilin.core.designsystem.tvxPanelTextShadow
import com.dorrilin.data.update.UpdateState

/**
 * Both the icon tint and the label use this colour; only the label fades at rest.
 */
private val NOTIF_COLOR = Color.White
/**
 * Label alpha while unfocused; a focused row uses full opacity.
 */
private const val NOTIF_REST_ALPHA = 0.72f
private const val NOTIF_FOCUS_SCALE = 1.06f
private const val NOTIF_ICON_DP = 20

/**
 * Self-managing update indicator. Keeps a softer rest state than focus and scales up when focused;
 * activating it opens the install dialog or requests the install permission.
 */
@Composable
fun UpdateNotification(
    state: UpdateState,
    canInstall: () -> Boolean,
    onStartInstall: () -> Unit,
    onRequestPermission: () -> Unit,
    focusRequester: FocusRequester,
    modifier: Modifier = Modifier,
) {
    // Set by onFocusChanged; read by the scale target and the label alpha.
    var isFocused by remember { mutableStateOf(false) }
    // Only activate sets this, and only when canInstall passes; the dialog's dismiss clears it.
    var showDialog by remember { mutableStateOf(false) }

    // For example, a Downloading state with percent 42 shows "42 %".
    val label = when (state) {
        is UpdateState.Available -> "v${state.manifest.versionName}"
        is UpdateState.Downloading -> "${state.percent} %"
        UpdateState.Installing -> "…"
        else -> return // Nothing to show for any other state.
    }

    // Animates between 1 and 1.06 each time focus toggles.
    val scale by animateFloatAsState(
        targetValue = if (isFocused) NOTIF_FOCUS_SCALE else 1f,
        label = "updNotifScale",
    )

    // canInstall is queried on every press, so a permission granted after an earlier press applies
    // on the next one. Downloading and Installing presses do nothing.
    val activate = {
        if (state is UpdateState.Available) {
            if (canInstall()) showDialog = true else onRequestPermission()
        }
    }

    // focusRequester and onFocusChanged sit before focusable so they attach to that focus target.
    Row(
        modifier = modifier
            .graphicsLayer {
                // graphicsLayer scales only the drawing, so the layout size and neighbouring items
                // stay put.
                scaleX = scale
                scaleY = scale
            }
            .focusRequester(focusRequester)
            .onFocusChanged { isFocused = it.isFocused }
            .focusable()
            .onKeyEvent { event ->
                if ((event.key == Key.DirectionCenter || event.key == Key.Enter) &&
                    event.type == KeyEventType.KeyUp
                ) {
                    // Acting on key-up fires once per press; returning true consumes the event,
                    // while key-down passes through.
                    activate()
                    true
                } else false
            },
        horizontalArrangement = Arrangement.spacedBy(TvxSpacing.sm),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon is decorative, so it has no description; the label carries the text.
        Icon(
            painter = painterResource(R.drawable.ic_update),
            contentDescription = null,
            modifier = Modifier.size(NOTIF_ICON_DP.dp),
            tint = NOTIF_COLOR,
        )
        Text(
            text = label,
            color = NOTIF_COLOR.copy(alpha = if (isFocused) 1f else NOTIF_REST_ALPHA),
            maxLines = 1,
            style = MaterialTheme.typography.labelLarge.copy(shadow = tvxPanelTextShadow),
        )
    }

    // The state check is needed to reach the manifest, and the dialog appears only while the
    // update is Available.
    if (showDialog && state is UpdateState.Available) {
        UpdateDialog(
            manifest = state.manifest,
            onInstall = onStartInstall,
            onDismiss = { showDialog = false },
        )
    }
}
