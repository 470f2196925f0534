/*
 * Builds the live guide's control column and the options panel it opens. The top-level helpers
 * turn player tracks and resize modes into labels and `GuideOption` lists. `GuideControlColumn`
 * shows a favorite button and then one button per `ControlPanel` entry; a click on a panel button
 * reports the button's root y through `onOpenPanel`. `GuideOptionsPanel` draws the options at that
 * y, pushed up once its own height is measured so it stays within `maxHeight`. Focus enters on the
 * favorite button and returns to the button named by `focusItem`; inside the panel it starts on
 * the selected option, and Back or Left dismisses the panel.
 */
package com.dorrilin.feature.live

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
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
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.Icon
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Surface
import androidx.tv.material3.Text
import com.dorrilin.R
import com.dorrilin.core.designsystem.TvxRadius
import com.dorrilin.core.designsystem.TvxSpacing
import com.dorrilin.core.designsystem.TvxTheme
import com.dorrilin.player.PlayerTracks
import com.dorrilin.player.ResizeMode

/**
 * Fixed width of every options panel; only the panel's height is measured and used for placement.
 */
private const val OPTIONS_PANEL_WIDTH_DP = 280
/**
 * Side length of a control button's icon.
 */
private const val CONTROL_ICON_DP = 22

/** The dark look of the guide's panels at the menu's opacity (see [LivePanelStyle.menuOpacity]). */
internal fun guideDarkPanel(opacity: Float): LivePanelStyle =
    LivePanelStyle.of(dark = true, opacity = LivePanelStyle.menuOpacity(opacity))

/** The accent-gradient look of the guide's sidebar at the menu's opacity. */
internal fun guideBluePanel(opacity: Float): LivePanelStyle =
    LivePanelStyle.of(dark = false, opacity = LivePanelStyle.menuOpacity(opacity))

/** Label of an aspect-ratio mode; forced ratios read as the ratio itself. */
internal fun ratioLabel(mode: ResizeMode, context: Context): String = when (mode) {
    ResizeMode.FIT -> context.getString(R.string.guide_ratio_fit)
    ResizeMode.FILL -> context.getString(R.string.guide_ratio_fill)
    ResizeMode.ZOOM -> context.getString(R.string.guide_ratio_zoom)
    // Forced ratios use literal text instead of string resources, so they read the same in every
    // locale.
    ResizeMode.RATIO_16_9 -> "16:9"
    ResizeMode.RATIO_4_3 -> "4:3"
}

/** One option per audio track of [tracks], the selected one marked; a track without a label shows its language. */
internal fun audioOptions(tracks: PlayerTracks, onSelectAudio: (String) -> Unit, context: Context): List<GuideOption> =
    tracks.audio.map { track ->
        GuideOption(
            label = track.label.ifBlank { track.language ?: context.getString(R.string.guide_track_default) },
            selected = track.selected,
            onSelect = { onSelectAudio(track.id) },
        )
    }

/** "Off" (selected when no track is) followed by one option per subtitle track of [tracks]. */
internal fun subtitleOptions(tracks: PlayerTracks, onSelectSubtitle: (String?) -> Unit, context: Context): List<GuideOption> =
    listOf(
        GuideOption(
            label = context.getString(R.string.guide_subtitles_off),
            selected = tracks.subtitles.none { it.selected },
            onSelect = { onSelectSubtitle(null) },
        ),
    ) + tracks.subtitles.map { track ->
        GuideOption(
            label = track.label.ifBlank { track.language ?: context.getString(R.string.guide_track_default) },
            selected = track.selected,
            onSelect = { onSelectSubtitle(track.id) },
        )
    }

/** One button of the control column: an icon over a short label. */
@Composable
private fun GuideControlButton(
    iconRes: Int?,
    label: String,
    active: Boolean,
    requesters: List<FocusRequester>,
    onClick: (y: Int) -> Unit,
) {
    val c = TvxTheme.colors
    // Tracks this button's focus so the icon tint and label color can change with it; the
    // Surface's focused colors only cover the container and content.
    var focused by remember { mutableStateOf(false) }
    // Root y of the button's top edge, refreshed on each layout pass, so a click hands over the
    // current position; it is 0 until the first layout.
    var y by remember { mutableStateOf(0) }
    // The fold chains every requester onto the modifier, so an empty list leaves it unchanged and
    // several requesters can all focus this button; focusedScale 1f keeps the focused button from
    // growing.
    Surface(
        onClick = { onClick(y) },
        modifier = Modifier
            .fillMaxWidth()
            .then(requesters.fold(Modifier as Modifier) { m, r -> m.focusRequester(r) })
            .onGloballyPositioned { y = it.positionInRoot().y.toInt() }
            .onFocusChanged { focused = it.isFocused },
        shape = ClickableSurfaceDefaults.shape(TvxRadius.md),
        colors = ClickableSurfaceDefaults.colors(
            containerColor = Color.Transparent,
            contentColor = c.txtPrimary,
            focusedContainerColor = c.bg3,
            focusedContentColor = c.txtPrimary,
        ),
        scale = ClickableSurfaceDefaults.scale(focusedScale = 1f),
    ) {
        // The icon and label are stacked and centered; padding sits inside the focused background
        // so the highlight covers both.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = TvxSpacing.sm, horizontal = TvxSpacing.xs),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(TvxSpacing.xs),
        ) {
            // Panel buttons pass null here and show only their label, while the favorite button
            // shows an icon.
            if (iconRes != null) {
                // Tint precedence is active, then focused, then idle, so a focused favorite that
                // is already set still shows accent3.
                Icon(
                    painter = painterResource(iconRes),
                    contentDescription = null,
                    modifier = Modifier.size(CONTROL_ICON_DP.dp),
                    tint = if (active) c.accent3 else if (focused) c.accent2 else c.txtSecondary,
                )
            }
            // Labels wrap to at most two lines and are then ellipsized, which keeps long track
            // labels from stretching the column.
            Text(
                text = label,
                style = MaterialTheme.typography.labelSmall,
                color = if (focused) c.txtPrimary else c.txtSecondary,
                textAlign = TextAlign.Center,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}

/**
 * The guide's control column: favorite of the playing channel, then the aspect-ratio, audio and subtitle buttons,
 * each opening its panel anchored at the button's y. [enterFocus] sits on the first button, [returnFocus] on the
 * button of [focusItem]; Left goes back through [onExitLeft].
 */
@Composable
internal fun GuideControlColumn(
    isFavorite: Boolean,
    playerTracks: PlayerTracks,
    resizeMode: ResizeMode,
    onToggleFavorite: () -> Unit,
    onOpenPanel: (ControlPanel, Int) -> Unit,
    enterFocus: FocusRequester,
    focusItem: ControlPanel,
    returnFocus: FocusRequester,
    onExitLeft: () -> Boolean,
    modifier: Modifier = Modifier,
) {
    // A Context is needed because `ratioLabel` reads strings through `getString` instead of
    // `stringResource`.
    val context = LocalContext.current
    // Left on key down is consumed only when `onExitLeft` returns true; otherwise, and on key up,
    // the event continues to other handlers.
    Column(
        modifier = modifier
            .padding(vertical = TvxSpacing.lg, horizontal = TvxSpacing.xs)
            .onKeyEvent { event -> event.type == KeyEventType.KeyDown && event.key == Key.DirectionLeft && onExitLeft() },
        verticalArrangement = Arrangement.spacedBy(TvxSpacing.sm),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The favorite button always holds `enterFocus`, and its label and active tint follow
        // `isFavorite`.
        GuideControlButton(
            iconRes = R.drawable.ic_favorite,
            label = stringResource(if (isFavorite) R.string.guide_remove_favorite else R.string.guide_add_favorite),
            active = isFavorite,
            requesters = listOf(enterFocus),
        ) { onToggleFavorite() }
        // Panel buttons appear in the declaration order of `ControlPanel`.
        ControlPanel.entries.forEach { panel ->
            val label = when (panel) {
                ControlPanel.RATIO -> ratioLabel(resizeMode, context)
                // Appends the selected audio track's language, or its label when the language is
                // null. For example, a selected track with language "en" adds " · en". Nothing is
                // added when no track is selected.
                ControlPanel.AUDIO -> stringResource(R.string.panel_audio) +
                    (playerTracks.audio.firstOrNull { it.selected }?.let { " · ${it.language ?: it.label}" } ?: "")
                // The subtitles button shows a fixed label with no suffix for the current track.
                ControlPanel.SUBTITLES -> stringResource(R.string.panel_subtitles)
            }
            // Only the button of `focusItem` carries `returnFocus`, so closing a panel can put
            // focus back on exactly that button.
            GuideControlButton(
                iconRes = null,
                label = label,
                active = false,
                requesters = if (panel == focusItem) listOf(returnFocus) else emptyList(),
            ) { y -> onOpenPanel(panel, y) }
        }
    }
}

/**
 * A list of options under [title], placed at [anchorY] but kept within [maxHeight]. Picking an option runs it and
 * closes the panel; Back and Left close it too. The selected option (else the first) takes focus.
 */
@Composable
internal fun GuideOptionsPanel(
    title: String,
    options: List<GuideOption>,
    anchorY: Int,
    maxHeight: Int,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val c = TvxTheme.colors
    // Stays 0 until the first measurement, so on the first frame the clamp treats the panel as
    // having no height.
    var panelHeight by remember { mutableIntStateOf(0) }
    // Set only when a Back key down reaches this panel, so a lone key up, such as one from a press
    // that started elsewhere, does not dismiss it.
    var backDown by remember { mutableStateOf(false) }
    val firstFocus = remember { FocusRequester() }
    // Index of the selected option, or 0 when none is selected (-1 is raised to 0). With no
    // options, no row receives `firstFocus` and `tryFocus` just returns false.
    val focusIndex = options.indexOfFirst { it.selected }.coerceAtLeast(0)
    // Keeps the panel's bottom within `maxHeight`. For example, anchorY 900, maxHeight 1080 and
    // panelHeight 300 give min(900, 780) = 780. A panel taller than `maxHeight` gives a negative
    // value, which is raised to 0.
    val y = anchorY.coerceAtMost(maxHeight - panelHeight).coerceAtLeast(0)
    // Runs once when the panel enters composition; `tryFocus` absorbs the failure if no row holds
    // `firstFocus` yet.
    LaunchedEffect(Unit) { firstFocus.tryFocus() }
    // `onSizeChanged` comes after `width` but before `padding`, so the measured height includes
    // the padding and border that the clamp must account for.
    Column(
        modifier = modifier
            .offset { IntOffset(0, y) }
            .width(OPTIONS_PANEL_WIDTH_DP.dp)
            .onSizeChanged { panelHeight = it.height }
            .clip(TvxRadius.md)
            .background(c.bg1)
            .border(1.dp, c.border, TvxRadius.md)
            .padding(TvxSpacing.sm)
            .onKeyEvent { event ->
                when (event.key) {
                    // The Back key down is always consumed and only records the press; dismissal
                    // waits for the key up.
                    Key.Back -> if (event.type == KeyEventType.KeyDown) {
                        backDown = true
                        true
                    } else {
                        // Dismisses only when the matching key down was seen here.
                        if (backDown) onDismiss()
                        // Returns whether this key up was consumed and clears the flag, so the
                        // next press starts fresh.
                        backDown.also { backDown = false }
                    }
                    // Left dismisses on key down, and both down and up are consumed so neither
                    // moves focus past the panel.
                    Key.DirectionLeft -> {
                        if (event.type == KeyEventType.KeyDown) onDismiss()
                        true
                    }
                    else -> false
                }
            },
        verticalArrangement = Arrangement.spacedBy(TvxSpacing.xs),
    ) {
        // The title sits above the rows with the same horizontal padding as the labels, so it
        // lines up with them.
        Text(
            text = title,
            style = MaterialTheme.typography.titleSmall,
            color = c.txtSecondary,
            modifier = Modifier.padding(horizontal = TvxSpacing.md, vertical = TvxSpacing.sm),
        )
        // Picking a row runs its action first and then dismisses, so the choice is applied before
        // the panel closes.
        options.forEachIndexed { index, option ->
            Surface(
                onClick = {
                    option.onSelect()
                    onDismiss()
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .then(if (index == focusIndex) Modifier.focusRequester(firstFocus) else Modifier),
                shape = ClickableSurfaceDefaults.shape(RectangleShape),
                colors = ClickableSurfaceDefaults.colors(
                    containerColor = Color.Transparent,
                    contentColor = c.txtPrimary,
                    focusedContainerColor = c.bg3,
                    focusedContentColor = c.txtPrimary,
                ),
                scale = ClickableSurfaceDefaults.scale(focusedScale = 1f),
            ) {
                // Each row has a check column followed by the label.
                Row(
                    modifier = Modifier.padding(horizontal = TvxSpacing.md, vertical = TvxSpacing.sm),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(TvxSpacing.sm),
                ) {
                    // The check column keeps its 16 dp width even when empty, so every label
                    // starts at the same x.
                    Text(
                        text = if (option.selected) "✓" else "",
                        style = MaterialTheme.typography.bodyMedium,
                        color = c.accent2,
                        modifier = Modifier.width(16.dp),
                    )
                    // Labels stay on one line and are ellipsized to fit the fixed panel width,
                    // with the selected one in the accent color.
                    Text(
                        text = option.label,
                        style = MaterialTheme.typography.bodyMedium,
                        color = if (option.selected) c.accent2 else c.txtPrimary,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            }
        }
    }
}
