package com.dorrilin.feature.connection

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.key.key
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.tv.material3.Icon
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import com.dorrilin.R
import com.dorrilin.core.designsystem.TvxRadius
import com.dorrilin.core.designsystem.TvxSpacing
import com.dorrilin.core.designsystem.TvxTheme
import com.dorrilin.core.designsystem.tvxPanelTextShadow
import com.dorrilin.core.designsystem.components.TvxButton
import com.dorrilin.core.designsystem.components.TvxCredentialField
import com.dorrilin.domain.model.Profile
import kotlin.math.roundToInt

// Layout and styling constants.
private const val SUBTITLE_ALPHA = 0.85f
private const val MODE_INACTIVE_ALPHA = 0.5f
private const val MODE_GLIDE_MS = 240 // the sliding mode underline eases over this long
private const val MODE_UNDERLINE_DP = 2 // the mode selector's sliding underline thickness
private const val ERROR_ALPHA = 0.9f
private const val FIELD_FILL_ALPHA = 0.06f
private const val FIELD_BORDER_ALPHA = 0.16f
private const val LOGO_HEIGHT_DP = 64
private val FIELD_COL_GAP = 36.dp

// Zone weights and fractions.
private const val TOP_ZONE_WEIGHT = 0.52f // logo and fields
private const val BOTTOM_ZONE_WEIGHT = 0.48f // the accent gradient zone
private const val TOP_LEFT_WEIGHT = 0.34f // centred logo column
private const val TOP_RIGHT_WEIGHT = 0.66f // credential fields
private const val FIELD_GROUP_FRACTION = 0.85f // the two field columns take 85% of the right part
private const val BOTTOM_LEFT_FRACTION = 0.45f // width of the connect block in the bottom zone

// Field counts for the index-parallel FocusRequester list: xtream = name, server,
// username, password; m3u = name, url, epg url.
private const val XTREAM_FIELDS = 4
private const val M3U_FIELDS = 3

/**
 * The connection screen: the logo and the credential fields in the top zone; the
 * mode selector, title, connect button, error message and quick-reconnect links on
 * the accent gradient below. The first mode tab takes focus on entry.
 */
@Composable
fun ConnectionScreen(model: ConnectionViewModel = hiltViewModel()) {
  val form by model.form.collectAsStateWithLifecycle()
  val ui by model.ui.collectAsStateWithLifecycle()
  val savedProfiles by model.savedProfiles.collectAsStateWithLifecycle()
  val colors = TvxTheme.colors
  val firstFocus = remember { FocusRequester() }
  // This count sizes the requester list. Indices 0..3 exist for xtream and 0..2 for m3u. Index 3
  // is read only in xtream branches, so the shorter list is never overrun.
  val fieldCount = if (form.mode == ConnectionMode.XTREAM) XTREAM_FIELDS else M3U_FIELDS

  // One requester per field (index-parallel), rebuilt when the mode changes.
  val requesters = remember(form.mode) { List(fieldCount) { FocusRequester() } }

  // `requestFocus` throws when the requester is not yet attached to a focus target. `runCatching`
  // makes that a no-op and leaves focus where the system puts it. The effect is keyed on Unit, so
  // it runs once per entry, not on each mode change.
  LaunchedEffect(Unit) {
    runCatching { firstFocus.requestFocus() }
  }

  // Vertical accent gradient behind the bottom zone.
  val accent =
    Brush.verticalGradient(
      listOf(colors.accentGradient.first(), colors.accent)
    )
  Box(modifier = Modifier.fillMaxSize().background(colors.bg0), contentAlignment = Alignment.TopStart) {
    // The zone weights sum to 1, so the zones split the full height. At 1080 px tall, that is
    // about 562 px top and 518 px bottom.
    Column(modifier = Modifier.fillMaxSize()) {
      // Top zone: the logo on the left, the two field columns on the right.
      Row(
        modifier = Modifier.fillMaxWidth().weight(TOP_ZONE_WEIGHT).padding(horizontal = TvxSpacing.xxl,
          vertical = TvxSpacing.xl),
        horizontalArrangement = Arrangement.spacedBy(TvxSpacing.xxl),
        verticalAlignment = Alignment.CenterVertically,
      ) {
        // The weights 0.34 and 0.66 share the width left after horizontal padding and spacing.
        Box(modifier = Modifier.fillMaxHeight().weight(TOP_LEFT_WEIGHT), contentAlignment = Alignment.Center) {
          Image(
            painterResource(R.drawable.tvx_logo_white),
            contentDescription = "TVX",
            modifier = Modifier.height(LOGO_HEIGHT_DP.dp),
          )
        }
        // The field group, aligned to the end of the right part.
        Row(
          modifier = Modifier.weight(TOP_RIGHT_WEIGHT),
          horizontalArrangement = Arrangement.End,
          verticalAlignment = Alignment.CenterVertically,
        ) {
          // The fields take 85% of the right part and sit at its end, so the remaining 15% opens a
          // gap beside the logo column.
          Row(
            modifier = Modifier.fillMaxWidth(FIELD_GROUP_FRACTION),
            horizontalArrangement = Arrangement.spacedBy(FIELD_COL_GAP),
            verticalAlignment = Alignment.CenterVertically,
          ) {
            // Equal weights give both field columns the same width.
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(TvxSpacing.lg)) {
              LeftColumnFields(form, model, requesters)
            }
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(TvxSpacing.lg)) {
              RightColumnFields(form, model, requesters)
            }
          }
        }
      }

      // Bottom zone on the accent gradient, its content start-aligned.
      Box(
        modifier = Modifier.fillMaxWidth().weight(BOTTOM_ZONE_WEIGHT).background(accent).padding(horizontal = TvxSpacing.xxl),
        contentAlignment = Alignment.CenterStart,
        content = {
        Column(
          modifier = Modifier.fillMaxWidth(BOTTOM_LEFT_FRACTION),
          horizontalAlignment = Alignment.Start,
          verticalArrangement = Arrangement.spacedBy(TvxSpacing.md),
        ) {
          // The entry requester is handed to the selector, which attaches it to the first tab.
          ConnectionModeSelector(form.mode, model::setMode, firstFocus)
          Text(
            stringResource(R.string.connection_title),
            style = MaterialTheme.typography.displayLarge
              .copy(shadow = tvxPanelTextShadow),
            color = colors.onAccent,
          )
          Text(
            stringResource(R.string.connection_subtitle),
            style = MaterialTheme.typography.bodyLarge
              .copy(shadow = tvxPanelTextShadow),
            color = colors.onAccent.copy(alpha = SUBTITLE_ALPHA),
          )
          TvxButton(
            text = stringResource(
              if (ui is ConnectionUiState.Validating) R.string.connection_connecting
              else R.string.connection_connect
            ),
            onClick = model::submit,
            enabled = true,
          )
          // A delegated property cannot be smart-cast, so the value is copied to a local before
          // the type check.
          val uiError = ui
          if (uiError is ConnectionUiState.Error) {
            Text(
              // Messages with an argument use the format resource.
              text = if (uiError.arg != null) {
                // The argument fills the format placeholder in the message resource.
                stringResource(uiError.messageRes, uiError.arg)
              } else {
                stringResource(uiError.messageRes)
              },
              style = MaterialTheme.typography.bodyMedium
                .copy(shadow = tvxPanelTextShadow),
              color = colors.onAccent.copy(alpha = ERROR_ALPHA),
              textAlign = TextAlign.Center,
            )
          }
          // Quick-reconnect links for saved profiles.
          if (savedProfiles.isNotEmpty()) {
            QuickReconnect(savedProfiles, model::reconnect)
          }
        }
      },
      )
    }
  }
}

/** Left column: profile name + server (xtream) or playlist URL (m3u). */
@Composable
private fun LeftColumnFields(
  state: ConnectionFormState,
  model: ConnectionViewModel,
  requesters: List<FocusRequester>,
) {
  // Each field moves focus to the next one explicitly.
  ConnField(
    value = state.name,
    onValueChange = model::onName,
    label = stringResource(R.string.field_profile_name),
    requester = requesters[0],
    onNext = { runCatching { requesters[1].requestFocus() } },
  )
  // Both branches take index 1 and advance to index 2, the first field in the right column. Focus
  // order therefore runs left column, then right.
  when (state.mode) {
    ConnectionMode.XTREAM ->
      ConnField(
        value = state.serverUrl,
        onValueChange = model::onServerUrl,
        label = stringResource(R.string.field_server),
        requester = requesters[1],
        keyboardType = KeyboardType.Uri,
        onNext = { runCatching { requesters[2].requestFocus() } },
      )
    ConnectionMode.M3U ->
      ConnField(
        value = state.m3uUrl,
        onValueChange = model::onM3uUrl,
        label = stringResource(R.string.field_m3u_url),
        requester = requesters[1],
        keyboardType = KeyboardType.Uri,
        onNext = { runCatching { requesters[2].requestFocus() } },
      )
  }
}

/** Right column: credentials (xtream) or the optional EPG url (m3u). */
@Composable
private fun RightColumnFields(
  state: ConnectionFormState,
  model: ConnectionViewModel,
  requesters: List<FocusRequester>,
) {
  // The last field submits instead of moving focus.
  when (state.mode) {
    // Username is index 2 and password index 3, the last index in the four-requester xtream list.
    ConnectionMode.XTREAM -> {
      ConnField(
        value = state.username,
        onValueChange = model::onUsername,
        label = stringResource(R.string.field_username),
        requester = requesters[2],
        onNext = { runCatching { requesters[3].requestFocus() } },
      )
      ConnField(
        value = state.password,
        onValueChange = model::onPassword,
        label = stringResource(R.string.field_password),
        requester = requesters[3],
        isSecret = true,
        imeAction = ImeAction.Done,
        onDone = model::submit,
      )
    }
    // In m3u the EPG url at index 2 is the last field, so Done submits from here.
    ConnectionMode.M3U ->
      ConnField(
        value = state.epgUrl,
        onValueChange = model::onEpgUrl,
        label = stringResource(R.string.field_epg_url),
        requester = requesters[2],
        keyboardType = KeyboardType.Uri,
        imeAction = ImeAction.Done,
        onDone = model::submit,
      )
  }
}

/**
 * A `TvxCredentialField` styled for the accent overlay: translucent on-accent
 * fill and border, pill shape.
 */
@Composable
private fun ConnField(
  value: String,
  onValueChange: (String) -> Unit,
  label: String,
  requester: FocusRequester,
  isSecret: Boolean = false,
  keyboardType: KeyboardType = KeyboardType.Text,
  imeAction: ImeAction = ImeAction.Next,
  onNext: (() -> Unit)? = null,
  onDone: (() -> Unit)? = null,
  supportingText: String? = null,
) {
  val colors = TvxTheme.colors
  TvxCredentialField(
    value = value,
    onValueChange = onValueChange,
    label = label,
    isPassword = isSecret,
    keyboardType = keyboardType,
    imeAction = imeAction,
    focusRequester = requester,
    onNext = onNext,
    onDone = onDone,
    containerColor = colors.onAccent.copy(alpha = FIELD_FILL_ALPHA),
    textColor = colors.onAccent,
    labelColor = colors.onAccent.copy(alpha = SUBTITLE_ALPHA),
    focusBorderColor = colors.onAccent.copy(alpha = FIELD_BORDER_ALPHA),
    shape = TvxRadius.pill,
  )
}

/** A label followed by one reconnect link per saved profile. */
@Composable
private fun QuickReconnect(
  profiles: List<Profile>,
  onReconnect: (String) -> Unit,
) {
  val colors = TvxTheme.colors
  Row(
    modifier = Modifier.padding(top = TvxSpacing.sm, bottom = TvxSpacing.xs),
    horizontalArrangement = Arrangement.spacedBy(TvxSpacing.md),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    Text(
      stringResource(R.string.reconnect_label),
      style = MaterialTheme.typography.labelMedium
        .copy(shadow = tvxPanelTextShadow),
      color = colors.onAccent.copy(alpha = SUBTITLE_ALPHA),
    )
    for (profile in profiles) {
      // The link shows the profile name but reconnects by id, so two profiles with the same name
      // still reconnect separately.
      ReconnectLink(profile.name) { onReconnect(profile.id) }
    }
  }
}

/** One reconnect link: a refresh icon and the label, scaled up, brightened and
 *  bolded on focus. */
@Composable
private fun ReconnectLink(label: String, onClick: () -> Unit) {
  val colors = TvxTheme.colors
  var focused by remember { mutableStateOf(false) }
  val scale by animateFloatAsState(
    targetValue = if (focused) 1.06f else 1f,
    animationSpec = spring(dampingRatio = 0.8f, stiffness = 400f),
    label = "reconnectScale",
  )
  // Unfocused links are dimmed to 72% so the focused one stands out.
  val contentColor = colors.onAccent.copy(alpha = if (focused) 1f else 0.72f)
  // Own interaction source; the link draws no indication.
  val source = remember { MutableInteractionSource() }
  // Scaling in the graphics layer changes only drawing, not layout, so a focused link does not
  // push its neighbours. `onFocusChanged` precedes `clickable` so it sees the focus target
  // `clickable` adds.
  Row(
    modifier =
      Modifier
        .graphicsLayer {
          scaleX = scale
          scaleY = scale
          // The origin at the left edge, mid-height, keeps the left edge fixed. A 200 px link
          // grows by 12 px at 1.06, all to the right.
          transformOrigin = TransformOrigin(0f, 0.5f)
        }.onFocusChanged { focused = it.isFocused }
        .clickable(interactionSource = source, indication = null, onClick = { onClick() })
        .padding(vertical = TvxSpacing.xs),
    horizontalArrangement = Arrangement.spacedBy(TvxSpacing.xs),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    // The icon has no description because the adjacent text already names the link.
    Icon(
      painter = painterResource(R.drawable.ic_refresh),
      contentDescription = null,
      modifier = Modifier.size(18.dp),
      tint = contentColor,
    )
    Text(
      label,
      color = contentColor,
      style = MaterialTheme.typography.bodyLarge.copy(
        fontWeight = if (focused) FontWeight.Bold else FontWeight.Medium,
        shadow = tvxPanelTextShadow,
      ),
    )
  }
}

/**
 * The Xtream / M3U tab selector: the selected or focused tab in full on-accent
 * colour, the other dimmed, with a sliding underline that animates to the
 * measured position and width of the selected tab.
 */
@Composable
private fun ConnectionModeSelector(
  mode: ConnectionMode,
  onModeChange: (ConnectionMode) -> Unit,
  requester: FocusRequester,
) {
  val colors = TvxTheme.colors
  // Measured tab x-offsets and widths in px, indexed like `modes`.
  val density = LocalDensity.current
  val modes = listOf(ConnectionMode.XTREAM to "Xtream", ConnectionMode.M3U to "M3U")
  // Every slot starts at (0, 0) until its tab reports a layout. The underline therefore begins
  // zero-wide at x 0 and glides to the measured tab after the first pass. The list is remembered,
  // so measurements survive recomposition.
  val offsets = remember { mutableStateListOf(0f to 0f, 0f to 0f, 0f to 0f) }
  // If the mode is not in `modes`, `indexOfFirst` gives -1. Clamping it falls back to the first
  // tab, so `offsets[selectedIndex]` never reads index -1.
  val selectedIndex = modes.indexOfFirst { it.first == mode }.coerceAtLeast(0)
  // Reading the snapshot list here means each `onPositioned` write recomposes the selector with
  // the new target.
  val (selectedX, selectedW) = offsets[selectedIndex]
  // Position and width share one spec, so the underline slides and resizes together. Say Xtream
  // measures (0, 120) px and M3U (168, 60): switching to M3U moves x from 0 to 168 and shrinks the
  // width from 120 to 60 over 240 ms.
  val indicatorX by animateFloatAsState(
    targetValue = selectedX,
    animationSpec = tween(MODE_GLIDE_MS, easing = FastOutSlowInEasing),
    label = "ulX",
  )
  val indicatorW by animateFloatAsState(
    targetValue = selectedW,
    animationSpec = tween(MODE_GLIDE_MS, easing = FastOutSlowInEasing),
    label = "ulW",
  )
  Column(
    verticalArrangement = Arrangement.spacedBy(TvxSpacing.xs),
    horizontalAlignment = Alignment.Start,
  ) {
    Row(
      horizontalArrangement = Arrangement.spacedBy(TvxSpacing.xxl),
    ) {
      // Only the first tab takes the screen's entry requester, so the initial focus lands on
      // Xtream whatever mode is selected.
      modes.forEachIndexed { index, (tabMode, label) ->
        ModeTab(
          label = label,
          selected = index == selectedIndex,
          requester = if (index == 0) requester else null,
          onClick = { onModeChange(tabMode) },
          onPositioned = { x, w -> offsets[index] = x to w },
        )
      }
    }
    // The underline below the tab row, offset and sized to the selected tab.
    Box(
      modifier =
        Modifier
          .offset { IntOffset(indicatorX.roundToInt(), 0) }
          .width(with(density) { indicatorW.toDp() })
          .height(MODE_UNDERLINE_DP.dp)
          .background(colors.onAccent),
    )
  }
}

/** One selector tab: dimmed unless selected or focused; DPAD centre or Enter
 *  on key-up clicks it. Reports its position and width in the parent. */
@Composable
private fun ModeTab(
  label: String,
  selected: Boolean,
  requester: FocusRequester?,
  onClick: () -> Unit,
  onPositioned: (x: Float, width: Float) -> Unit,
) {
  val colors = TvxTheme.colors
  var focused by remember { mutableStateOf(false) }
  val selectorStyle =
    MaterialTheme.typography.titleMedium
      .copy(shadow = tvxPanelTextShadow)
  val color =
    if (selected || focused) {
      colors.onAccent
    } else {
      colors.onAccent.copy(alpha = MODE_INACTIVE_ALPHA)
    }
  // The requester must come before `focusable()` in the chain so it attaches to that focus target.
  val base = if (requester != null) Modifier.focusRequester(requester) else Modifier
  // The x reported here is relative to the tab row, spacing included, so it can be used directly
  // as the underline offset. `onFocusChanged` sits before `focusable()` so it observes this tab's
  // focus.
  Text(
    text = label,
    modifier = base
      .onGloballyPositioned { coords -> onPositioned(coords.positionInParent().x, coords.size.width.toFloat()) }
      .onFocusChanged { focused = it.isFocused }
      .onPreviewKeyEvent { ev ->
        if (ev.type == KeyEventType.KeyUp &&
          (ev.key == Key.DirectionCenter || ev.key == Key.Enter)
        ) {
          // The click fires on key-up only and the event is consumed, so one press selects once.
          onClick()
          true
        } else {
          // All other keys pass through, so DPAD left and right still move focus between tabs.
          false
        }
      }.focusable(),
    color = color,
    style = selectorStyle,
  )
}
