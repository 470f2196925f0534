package com.dorrilin.feature.live

import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.BringIntoViewSpec
import androidx.compose.foundation.gestures.LocalBringIntoViewSpec
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.tv.material3.ClickableSurfaceColors
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.Icon
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Surface
import androidx.tv.material3.Text
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.dorrilin.R
import com.dorrilin.core.designsystem.TvxMotion
import com.dorrilin.core.designsystem.TvxRadius
import com.dorrilin.core.designsystem.TvxSpacing
import com.dorrilin.core.designsystem.TvxTheme
import com.dorrilin.core.designsystem.tvxPanelTextShadow
import com.dorrilin.core.tv.tvxSoftFocus
import com.dorrilin.domain.live.ChannelOrdering
import com.dorrilin.domain.model.Channel
import com.dorrilin.domain.model.EpgProgram
import java.time.Duration
import java.time.Instant
import java.time.LocalTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import kotlinx.collections.immutable.ImmutableList
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

/** How many channel tiles fit the dock between its two edge zones. */
private const val VISIBLE_TILES = 8

/**
 * −90° is 12 o'clock in drawArc, so progress starts at the top.
 */
private const val PROGRESS_ARC_START_ANGLE = -90f

/**
 * A full sweep, reached at fraction 1.
 */
private const val PROGRESS_ARC_SWEEP = 360f

/** Stroke width of the programme progress arc around a channel logo. */
private const val PROGRESS_ARC_STROKE_DP = 4

/** Alpha of the full-circle track drawn under the progress arc. */
private const val PROGRESS_TRACK_ALPHA = 0.25f

/** TV safe-area margin. */
private const val TV_SAFE_MARGIN_DP = 40

/** Weight of the header's left zone (channel name + clock). */
private const val LEFT_ZONE_WEIGHT = 0.32f

/** Weight of the header's centre zone (the EPG center). */
private const val CENTER_ZONE_WEIGHT = 0.35f

/** Weight of the header's empty right zone, balancing the left one. */
private const val RIGHT_ZONE_WEIGHT = 0.33f

/**
 * Alpha for secondary panel text, such as the start–end times.
 */
private const val ON_PANEL_SECONDARY_ALPHA = 0.85f

/**
 * Alpha for muted panel text, such as the remaining time and the "up next" label.
 */
private const val ON_PANEL_MUTED_ALPHA = 0.7f

private const val DOCK_BREATHING_DP = 24

/** Used to sleep the header clock until the next minute boundary. */
private const val SECONDS_PER_MINUTE = 60

/** Focused-tile scale relative to an unfocused tile. */
private const val DOCK_FOCUS_SCALE = 1.06f

/** Width of the focus ring around a focused quick-action tile, in dp. */
private const val ACTION_TILE_RING_DP = 3

/** Label alpha of an unfocused quick-action tile. */
private const val UNFOCUSED_TILE_ALPHA = 0.55f

private const val ACTION_LABEL_SLOT_DP = 28

/** Share of the logo plate a channel logo may fill; logos are drawn with `ContentScale.Fit`. */
private const val LOGO_CLIP_FRACTION = 0.85f

/** Placeholder slots ahead of the first channel tile in the dock. */
private const val LEADING_TILES = 2

/** Alpha of the scrim behind the favorite badge. */
private const val BADGE_SCRIM_ALPHA = 0.6f

/** Size of the favorite badge on a channel tile. */
private const val BADGE_DP = 18

/** Star icon size inside [BADGE_DP]. */
private const val BADGE_ICON_DP = 12

/** Retry focus requests while the channel tiles mount. */
private const val FOCUS_RETRIES = 15

/** Pause between two focus retries. */
private const val FOCUS_RETRY_MS = 50L

/** Plate behind channel logos. */
private val LOGO_PLATE_COLOR = Color.White

private val PANEL_TEXT_SHADOW: Shadow = tvxPanelTextShadow

/**
 * Programme times are Instants, and formatting an Instant needs a zone on the formatter. The
 * system zone is read once, when this file's values are initialised.
 */
private val timeFmt: DateTimeFormatter = DateTimeFormatter.ofPattern("HH:mm").withZone(ZoneId.systemDefault())

/**
 * No zone is needed here because LocalTime carries none.
 */
private val clockFmt: DateTimeFormatter = DateTimeFormatter.ofPattern("HH:mm")

/* ---------------------------- Programme header panel ---------------------------- */

/**
 * Bottom bar of the live overlay: the programme header of the playing channel above the dock of channel tiles
 * (with the guide action), drawn on the panel background of [style].
 */
@Composable
fun LiveBottomBar(
    channel: Channel?,
    channels: ImmutableList<Channel>,
    favorites: Set<String>,
    nowProgramFull: (streamId: String) -> Flow<EpgProgram?>,
    nowAndNext: (streamId: String) -> Flow<NowNext?>,
    ensureEpg: (streamId: String) -> Unit,
    onPlay: (Channel) -> Unit,
    onOpenGuide: () -> Unit,
    onInteract: () -> Unit,
    modifier: Modifier = Modifier,
    style: LivePanelStyle = LivePanelStyle.Default,
    favoritesContext: Boolean = false,
) {
    // Only the focus channel's tile attaches this requester, so requestFocus targets that tile.
    val dockFocus = remember { FocusRequester() }
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(panelBrush(style))
            .padding(vertical = TvxSpacing.lg),
        verticalArrangement = Arrangement.spacedBy(TvxSpacing.md),
        horizontalAlignment = Alignment.Start,
    ) {
        ProgramHeader(channel, nowAndNext, ensureEpg, Modifier.padding(horizontal = TvxSpacing.xl))
        BarTileRow(
            channels = channels,
            channelId = channel?.streamId,
            favorites = favorites,
            favoritesContext = favoritesContext,
            nowProgramFull = nowProgramFull,
            ensureEpg = ensureEpg,
            onPlay = onPlay,
            onOpenGuide = onOpenGuide,
            onInteract = onInteract,
            dockFocus = dockFocus,
        )
    }
}

/**
 * The programme header alone on the panel background, without the channel dock. Shows nothing when there is no
 * channel.
 */
@Composable
fun LiveInfoBanner(
    channel: Channel?,
    nowAndNext: (streamId: String) -> Flow<NowNext?>,
    ensureEpg: (streamId: String) -> Unit,
    modifier: Modifier = Modifier,
    style: LivePanelStyle = LivePanelStyle.Default,
) {
    // Returns before the panel background is drawn, so a null channel leaves no empty panel.
    if (channel == null) return
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(panelBrush(style))
            .padding(vertical = TvxSpacing.lg),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        ProgramHeader(channel, nowAndNext, ensureEpg, Modifier.padding(horizontal = TvxSpacing.xl))
    }
}

/**
 * One header row: left zone = channel name + live clock, centre = the EPG center, right = empty balance.
 * Long texts are ellipsized instead of wrapping the row.
 */
@Composable
private fun ProgramHeader(
    channel: Channel?,
    nowAndNext: (streamId: String) -> Flow<NowNext?>,
    ensureEpg: (streamId: String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // With a null channel LiveBottomBar still shows the dock; only the header is left out.
    if (channel == null) return
    val colors = TvxTheme.colors
    // Remembered per epgKey so recomposition does not create a new flow and restart collection.
    val nowNextFlow = remember(channel.epgKey) { nowAndNext(channel.epgKey) }
    // Starts as null, so EpgCenter draws nothing until the first emission.
    val nowNext by nowNextFlow.collectAsStateWithLifecycle(null)
    // Make sure EPG data for the playing channel is loaded.
    LaunchedEffect(channel.streamId) { ensureEpg(channel.streamId) }
    // Quality badge derived from the channel name.
    val quality = remember(channel.name) { ChannelOrdering.qualityLabel(channel.name) }
    // Wall clock in the left column, under the channel name. Minute granularity: the label has no seconds,
    // so we sleep until the next minute boundary (not a fixed 60s) so the value cannot be a full minute stale;
    // the initial read makes the first frame correct instead of blank.
    var clockText by remember { mutableStateOf(LocalTime.now().format(clockFmt)) }
    // Runs for as long as the header stays in composition and is cancelled when it leaves.
    LaunchedEffect(Unit) {
        while (true) {
            clockText = LocalTime.now().format(clockFmt)
            // Sleeps for the rest of the current minute: at 12:34:45 it waits 15s. Because second
            // is at most 59, the delay is never below 1s.
            delay((SECONDS_PER_MINUTE - LocalTime.now().second) * 1000L)
        }
    }
    Row(
        modifier = modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // Left column: channel name + live clock, both capped to their own column so they can never collide
        // with the EPG center.
        Column(
            modifier = Modifier.weight(LEFT_ZONE_WEIGHT),
            verticalArrangement = Arrangement.spacedBy(TvxSpacing.xs),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = channel.name,
                style = MaterialTheme.typography.headlineMedium.copy(shadow = PANEL_TEXT_SHADOW),
                color = colors.onAccent,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            Text(
                text = clockText,
                style = MaterialTheme.typography.titleMedium.copy(
                    fontFeatureSettings = "tnum",
                    shadow = PANEL_TEXT_SHADOW,
                ),
                color = colors.premiumGold,
                fontWeight = FontWeight.SemiBold,
            )
        }
        EpgCenter(nowNext = nowNext, quality = quality, modifier = Modifier.weight(CENTER_ZONE_WEIGHT))
        // Right zone, balancing the left column.
        Spacer(Modifier.weight(RIGHT_ZONE_WEIGHT))
    }
}

/**
 * Centre of the header: the current programme, or the next one when nothing is on air, with an "up
 * next" line when both are known.
 */
@Composable
private fun EpgCenter(
    nowNext: NowNext?,
    quality: String?,
    modifier: Modifier = Modifier,
) {
    val colors = TvxTheme.colors
    val current = nowNext?.current
    val following = nowNext?.next
    // Falls back to the next programme when there is no current one; nothing at all without EPG.
    val program = current ?: following ?: return
    // Two rows: the programme line on top, "up next" on its own line below.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(TvxSpacing.xs),
        horizontalAlignment = Alignment.Start,
    ) {
        // Line 1: programme. The title ellipsizes first; start – end, remaining time and the quality badge
        // keep their natural width.
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(TvxSpacing.md),
        ) {
            Text(
                text = program.title,
                style = MaterialTheme.typography.titleMedium.copy(shadow = PANEL_TEXT_SHADOW),
                color = colors.onAccent,
                modifier = Modifier.weight(1f, fill = false),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            Text(
                text = "${timeFmt.format(program.start)} – ${timeFmt.format(program.end)}",
                color = colors.onAccent.copy(alpha = ON_PANEL_SECONDARY_ALPHA),
                style = MaterialTheme.typography.bodyMedium.copy(shadow = PANEL_TEXT_SHADOW),
            )
            // Null before the start and in the last minute: toMinutes truncates, so 4m59s shows "4
            // min" and 30s shows nothing.
            remainingLabel(program)?.let {
                Text(
                    text = it,
                    color = colors.onAccent.copy(alpha = ON_PANEL_MUTED_ALPHA),
                    style = MaterialTheme.typography.bodyMedium.copy(shadow = PANEL_TEXT_SHADOW),
                )
            }
            if (quality != null) QualityBadge(quality)
        }
        // Line 2: up next, only when both a current and a following programme are known.
        if (current != null && following != null) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(TvxSpacing.sm),
            ) {
                Text(
                    text = stringResource(R.string.up_next),
                    color = colors.onAccent.copy(alpha = ON_PANEL_MUTED_ALPHA),
                    style = MaterialTheme.typography.labelSmall.copy(shadow = PANEL_TEXT_SHADOW),
                    fontWeight = FontWeight.Medium,
                )
                Text(
                    text = following.title,
                    color = colors.onAccent.copy(alpha = ON_PANEL_SECONDARY_ALPHA),
                    style = MaterialTheme.typography.bodyMedium.copy(shadow = PANEL_TEXT_SHADOW),
                    modifier = Modifier.weight(1f, fill = false),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                Text(
                    text = "${timeFmt.format(following.start)} – ${timeFmt.format(following.end)}",
                    color = colors.onAccent.copy(alpha = ON_PANEL_MUTED_ALPHA),
                    style = MaterialTheme.typography.labelSmall.copy(shadow = PANEL_TEXT_SHADOW),
                )
            }
        }
    }
}

/** Small quality label next to the programme times. */
@Composable
private fun QualityBadge(quality: String) {
    val colors = TvxTheme.colors
    Text(
        text = quality,
        modifier = Modifier
            .clip(TvxRadius.sm)
            .background(colors.bg3)
            .padding(horizontal = TvxSpacing.sm, vertical = 2.dp),
        color = colors.onAccent,
        style = MaterialTheme.typography.labelSmall,
        fontWeight = FontWeight.Medium,
    )
}

/* ----------------------- Quick-action + channel tiles ----------------------- */

/**
 * The dock: the guide action on the leading edge and a scrolling row of channel tiles, sized so that
 * [VISIBLE_TILES] tiles fit between the two edge zones.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun BarTileRow(
    channels: ImmutableList<Channel>,
    channelId: String?,
    favorites: Set<String>,
    favoritesContext: Boolean,
    nowProgramFull: (String) -> Flow<EpgProgram?>,
    ensureEpg: (streamId: String) -> Unit,
    onPlay: (Channel) -> Unit,
    onOpenGuide: () -> Unit,
    onInteract: () -> Unit,
    dockFocus: FocusRequester,
) {
    // Stays −1 when channelId is null or not in the list.
    val focusedIndex = remember(channels, channelId) { channels.indexOfFirst { it.streamId == channelId } }
    // Falls back to the first channel when the playing one is absent or null, so a non-empty dock
    // always has a tile that takes focus.
    val focusChannelId = remember(channels, channelId) {
        channels.firstOrNull { it.streamId == channelId }?.streamId
            ?: channels.firstOrNull()?.streamId
    }
    // Start the window on the current channel, past the leading placeholder slots.
    val listState = remember(focusedIndex) {
        // Item indices count the LEADING_TILES spacers, so channel i is lazy item i +
        // LEADING_TILES: channel 5 starts the window at item 7. An unknown channel (−1) starts at
        // item 0, with the placeholders in view. The state is keyed on focusedIndex, so a
        // different playing channel builds a fresh state and resets the scroll.
        LazyListState(
            firstVisibleItemIndex = if (focusedIndex >= 0) (focusedIndex + LEADING_TILES) else 0,
            firstVisibleItemScrollOffset = 0,
        )
    }
    // Reset for every new channel list, so the focus tile of a new list may again start enlarged.
    var initialBigConsumed by remember(channels) { mutableStateOf(false) }
    // Put focus on the current channel's tile; retry while the tiles are still being mounted.
    LaunchedEffect(focusChannelId, channels) {
        // Only an empty channel list leaves focusChannelId null. In that case no focus is
        // requested.
        if (focusChannelId == null) return@LaunchedEffect
        repeat(FOCUS_RETRIES) {
            // requestFocus throws while no mounted node holds the requester, and runCatching turns
            // that into a retry. Success here only means no exception was thrown. At most
            // FOCUS_RETRIES × FOCUS_RETRY_MS, about 750ms, is spent before giving up, and
            // initialBigConsumed then stays false.
            val done = runCatching { dockFocus.requestFocus() }.isSuccess
            if (done) {
                // Once focus has landed, tiles mounted later for the same channel no longer start
                // in the focused look.
                initialBigConsumed = true
                return@LaunchedEffect
            }
            delay(FOCUS_RETRY_MS)
        }
    }

    BoxWithConstraints(modifier = Modifier.fillMaxWidth()) {
        val edgeWidth: Dp = 64.dp
        // The LazyRow gets maxWidth minus both edge zones, because the guide tile and the trailing
        // spacer are each edgeWidth wide, so eight tiles and seven md gaps fill it exactly. For
        // example, with a 960dp width and a 16dp md gap: (960 − 128 − 112) / 8 = 90dp per tile.
        val tileWidth: Dp = (maxWidth - edgeWidth * 2 - TvxSpacing.md * (VISIBLE_TILES - 1)) / VISIBLE_TILES
        // Focus moves only scroll the row once the first layout has landed on the current channel.
        var snapEnabled by remember(channels) { mutableStateOf(false) }
        // One focus step: a tile plus its spacing.
        val stepPx = with(LocalDensity.current) { (TvxSpacing.md + tileWidth).toPx() }
        val snapSpec = remember {
            object : BringIntoViewSpec {
                /**
                 * Scrolls so the brought-in item ends up centred. With a 700px row, a 90px tile
                 * and a leading edge at 400px, the row scrolls by 400 − (700 − 90) / 2 = 95px,
                 * leaving the tile's edge at 305px.
                 */
                override fun calculateScrollDistance(offset: Float, size: Float, containerSize: Float): Float =
                    offset - (containerSize - size) / 2f
            }
        }
        // Until the first layout reports visible items, NoScrollBringIntoViewSpec is in place, so
        // the initial focus request cannot scroll away from the window that listState opened on.
        // Only after that do focus moves centre their tile.
        LaunchedEffect(listState, stepPx) {
            // Suspends until the first frame with visible items, then completes. The flow is
            // collected only once.
            snapshotFlow { listState.layoutInfo.visibleItemsInfo.isNotEmpty() }.first { it }
            snapEnabled = true
        }

        CompositionLocalProvider(
            LocalBringIntoViewSpec provides if (snapEnabled) snapSpec else NoScrollBringIntoViewSpec,
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The guide tile takes the leading edge zone, edgeWidth wide.
                ActionTile(
                    iconRes = R.drawable.ic_guide,
                    label = stringResource(R.string.guide),
                    width = edgeWidth,
                    onClick = onOpenGuide,
                    onFocus = onInteract,
                )
                LazyRow(
                    state = listState,
                    modifier = Modifier.weight(1f),
                    horizontalArrangement = Arrangement.spacedBy(TvxSpacing.md),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // These spacers shift every channel's item index by LEADING_TILES, which the
                    // initial window above depends on. They also give the first channels room on
                    // the leading side.
                    items(LEADING_TILES) { Spacer(Modifier.width(tileWidth)) }
                    items(channels) { channel ->
                        ChannelTile(
                            channel = channel,
                            favorite = favoritesContext || liveRef(channel.streamId) in favorites,
                            nowProgramFull = nowProgramFull,
                            ensureEpg = ensureEpg,
                            width = tileWidth,
                            requester = if (channel.streamId == focusChannelId) dockFocus else null,
                            initialFocused = channel.streamId == focusChannelId && !initialBigConsumed,
                            onClick = { onPlay(channel) },
                            onFocus = onInteract,
                        )
                    }
                }
                // Mirrors the guide tile's edgeWidth, so the LazyRow width matches what tileWidth
                // assumes.
                Spacer(Modifier.width(edgeWidth))
            }
        }
    }
}

/**
 * A round quick-action button with its label underneath. Focus adds a ring, a soft glow, a slight scale-up and
 * fades the label in.
 */
@Composable
internal fun ActionTile(
    iconRes: Int,
    label: String,
    width: Dp,
    onClick: () -> Unit,
    onFocus: () -> Unit,
) {
    val colors = TvxTheme.colors
    var isFocused by remember { mutableStateOf(false) }
    // Focused is 1 and unfocused is 1/1.06 ≈ 0.943. The tile is laid out at full width and only
    // shrinks, so the focused tile never draws beyond its own slot.
    val scale by animateFloatAsState(
        targetValue = if (isFocused) 1f else 1f / DOCK_FOCUS_SCALE,
        animationSpec = spring(
            dampingRatio = 0.8f,
            stiffness = Spring.StiffnessMediumLow,
        ),
        label = "actionTileScale",
    )
    val labelAlpha by animateFloatAsState(
        targetValue = if (isFocused) 1f else UNFOCUSED_TILE_ALPHA,
        animationSpec = tween(TvxMotion.FAST, easing = TvxMotion.easing),
        label = "actionTileAlpha",
    )
    // Focused tile above its neighbours so the scaled tile is not clipped by them.
    Column(
        modifier = Modifier
            .zIndex(if (isFocused) 1f else 0f)
            .width(width),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(TvxSpacing.xs),
    ) {
        // The Surface's own scale is pinned to 1 in every state, so graphicsLayer is the only
        // source of scaling. The transparent colors keep it from painting a container over the
        // accent circle.
        Surface(
            onClick = onClick,
            colors = transparentSurfaceColors(),
            shape = ClickableSurfaceDefaults.shape(CircleShape),
            modifier = Modifier
                .size(width)
                .graphicsLayer {
                    scaleX = scale
                    scaleY = scale
                }
                .background(colors.accent, CircleShape)
                .then(if (isFocused) Modifier.border(ACTION_TILE_RING_DP.dp, colors.onAccent, CircleShape) else Modifier)
                .onFocusChanged { state ->
                    isFocused = state.isFocused
                    // Called on every focus gain, not on focus loss.
                    if (state.isFocused) onFocus()
                }
                .tvxSoftFocus(isFocused, CircleShape, colors.accent.copy(alpha = 0.30f)),
            scale = ClickableSurfaceDefaults.scale(
                scale = 1f,
                focusedScale = 1f,
                pressedScale = 1f,
                disabledScale = 1f,
                focusedDisabledScale = 1f,
            ),
        ) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Icon(
                    painter = painterResource(iconRes),
                    contentDescription = label,
                    modifier = Modifier.size(28.dp),
                    tint = colors.onAccent,
                )
            }
        }
        // Shifted along with the tile's scale so it stays just below the scaled circle.
        Text(
            text = label,
            color = colors.txtPrimary,
            style = MaterialTheme.typography.labelMedium,
            textAlign = TextAlign.Center,
            maxLines = 1,
            modifier = Modifier
                .fillMaxWidth()
                .graphicsLayer { translationY = (scale - 1f) * (width.toPx() / 2f) }
                .alpha(labelAlpha),
        )
    }
}

/**
 * A round channel tile: the channel logo on a white plate with the current programme's progress arc around it,
 * an optional favorite badge, and the channel name fading in below while focused.
 */
@Composable
internal fun ChannelTile(
    channel: Channel,
    favorite: Boolean,
    nowProgramFull: (String) -> Flow<EpgProgram?>,
    ensureEpg: (streamId: String) -> Unit,
    width: Dp,
    requester: FocusRequester?,
    initialFocused: Boolean,
    onClick: () -> Unit,
    onFocus: () -> Unit,
) {
    val colors = TvxTheme.colors
    // Starts as focused for the initial focus tile, so it is drawn full size and labelled on its
    // first frame, before onFocusChanged reports.
    var isFocused by remember { mutableStateOf(initialFocused) }
    // The flow is keyed on epgKey, while the EPG load below is keyed on streamId.
    val programFlow = remember(channel.epgKey) { nowProgramFull(channel.epgKey) }
    val program by programFlow.collectAsStateWithLifecycle(null)
    // Each tile loads its own EPG so the progress arc can be drawn.
    LaunchedEffect(channel.streamId) { ensureEpg(channel.streamId) }
    // Recomputed only when the programme flow emits a new value, not as the clock advances. With
    // no programme, the arc shows 0.
    val fraction = remember(program) { program?.let(::progressFraction) ?: 0f }
    // Same scheme as ActionTile: full size when focused, about 0.943 otherwise.
    val scale by animateFloatAsState(
        targetValue = if (isFocused) 1f else 1f / DOCK_FOCUS_SCALE,
        animationSpec = spring(
            dampingRatio = 0.8f,
            stiffness = Spring.StiffnessMediumLow,
        ),
        label = "channelTileScale",
    )
    val labelAlpha by animateFloatAsState(
        // The name is shown only on the focused tile.
        targetValue = if (isFocused) 1f else 0f,
        animationSpec = tween(TvxMotion.FAST, easing = TvxMotion.easing),
        label = "channelTileLabelAlpha",
    )
    // Focused tile drawn above its neighbours, which it overlaps while scaled.
    Column(
        modifier = Modifier
            .zIndex(if (isFocused) 1f else 0f)
            .width(width),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(TvxSpacing.xs),
    ) {
        // Built-in scaling is pinned to 1 here as well, so only the animated graphicsLayer scale
        // applies.
        Surface(
            onClick = onClick,
            colors = transparentSurfaceColors(),
            shape = ClickableSurfaceDefaults.shape(CircleShape),
            modifier = Modifier
                .size(width)
                .graphicsLayer {
                    scaleX = scale
                    scaleY = scale
                }
                .then(if (requester != null) Modifier.focusRequester(requester) else Modifier)
                .onFocusChanged { state ->
                    isFocused = state.isFocused
                    // Called on every focus gain, not on focus loss.
                    if (state.isFocused) onFocus()
                },
            scale = ClickableSurfaceDefaults.scale(
                scale = 1f,
                focusedScale = 1f,
                pressedScale = 1f,
                disabledScale = 1f,
                focusedDisabledScale = 1f,
            ),
        ) {
            Box(Modifier.fillMaxSize()) {
                // Circular logo plate with the logo shrunk to LOGO_CLIP_FRACTION and the progress arc on its rim.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .clip(CircleShape)
                        .background(LOGO_PLATE_COLOR),
                    contentAlignment = Alignment.Center,
                ) {
                    val logoUrl = channel.logoUrl
                    // A null or blank URL skips the image, leaving the white plate with its arc.
                    if (!logoUrl.isNullOrBlank()) {
                        val context = LocalContext.current
                        val request = ImageRequest.Builder(context)
                            .data(channel.logoUrl)
                            .crossfade(true)
                            .build()
                        AsyncImage(
                            model = request,
                            contentDescription = null,
                            modifier = Modifier
                                .fillMaxSize(LOGO_CLIP_FRACTION)
                                .clip(CircleShape),
                            contentScale = ContentScale.Fit,
                        )
                    }
                    val accent = colors.accent
                    Canvas(modifier = Modifier.fillMaxSize()) {
                        // The arc box is inset by half the stroke so the stroke stays inside the
                        // canvas. For a 100px tile and an 8px stroke, the box is 92×92 at (4, 4)
                        // and the stroke spans 0..100px.
                        val strokePx = PROGRESS_ARC_STROKE_DP.dp.toPx()
                        val arcSize = Size(size.width - strokePx, size.height - strokePx)
                        val topLeft = Offset(strokePx / 2f, strokePx / 2f)
                        // Full-circle track, so the outline stays visible at 0% and 100% progress.
                        drawArc(
                            color = accent.copy(alpha = PROGRESS_TRACK_ALPHA),
                            startAngle = PROGRESS_ARC_START_ANGLE,
                            sweepAngle = PROGRESS_ARC_SWEEP,
                            useCenter = false,
                            topLeft = topLeft,
                            size = arcSize,
                            style = Stroke(width = strokePx, cap = StrokeCap.Round),
                        )
                        // At zero progress only the track is drawn.
                        if (fraction > 0f) {
                            // Clockwise from 12 o'clock: a fraction of 0.25 sweeps 90°, ending at
                            // 3 o'clock.
                            drawArc(
                                color = accent,
                                startAngle = PROGRESS_ARC_START_ANGLE,
                                sweepAngle = fraction * PROGRESS_ARC_SWEEP,
                                useCenter = false,
                                topLeft = topLeft,
                                size = arcSize,
                                style = Stroke(width = strokePx, cap = StrokeCap.Round),
                            )
                        }
                    }
                }
                // Favorite badge in the tile's top-end corner.
                if (favorite) {
                    Box(
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .size(BADGE_DP.dp)
                            .clip(CircleShape)
                            .background(colors.bg0.copy(alpha = BADGE_SCRIM_ALPHA)),
                        contentAlignment = Alignment.Center,
                    ) {
                        Icon(
                            painter = painterResource(R.drawable.ic_star),
                            contentDescription = stringResource(R.string.cd_favorite),
                            modifier = Modifier.size(BADGE_ICON_DP.dp),
                            tint = colors.accent3,
                        )
                    }
                }
            }
        }
        // Name below the tile, shifted along with the tile's scale.
        Text(
            text = channel.name,
            style = MaterialTheme.typography.labelMedium,
            color = colors.txtPrimary,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            modifier = Modifier
                .fillMaxWidth()
                .graphicsLayer { translationY = (scale - 1f) * (width.toPx() / 2f) }
                .alpha(labelAlpha),
        )
    }
}

/**
 * Surface colors with a transparent container in the default, focused and pressed states, so the tiles show no
 * container plate; content uses the primary text colour.
 */
@Composable
private fun transparentSurfaceColors(): ClickableSurfaceColors {
    val txt = TvxTheme.colors.txtPrimary
    return ClickableSurfaceDefaults.colors(
        containerColor = Color.Transparent,
        contentColor = txt,
        focusedContainerColor = Color.Transparent,
        focusedContentColor = txt,
        pressedContainerColor = Color.Transparent,
        pressedContentColor = txt,
    )
}

/** Elapsed share of [program] in 0..1; 0 for programmes without a positive duration. */
private fun progressFraction(program: EpgProgram): Float {
    val now = Instant.now()
    // Whole seconds. For 19:00–20:00 at 19:15, 900 / 3600 gives 0.25.
    val total = Duration.between(program.start, program.end).seconds
    if (total <= 0L) return 0f
    // Before the start the negative elapsed time clamps to 0, and after the end it clamps to
    // total, giving 1.
    val elapsed = Duration.between(program.start, now).seconds.coerceIn(0L, total)
    return (elapsed.toFloat() / total).coerceIn(0f, 1f)
}

/** "5 min" while a program is on air and has minutes left; null otherwise (before it starts / already ended). */
private fun remainingLabel(program: EpgProgram): String? {
    val now = Instant.now()
    if (now.isBefore(program.start)) return null
    // Truncated to whole minutes, and negative once the programme has ended.
    val minutes = Duration.between(now, program.end).toMinutes()
    return if (minutes > 0) "$minutes min" else null
}

/** Disables the lazy list's scrolling of focused items into view. */
@OptIn(ExperimentalFoundationApi::class)
private val NoScrollBringIntoViewSpec: BringIntoViewSpec =
    object : BringIntoViewSpec {
        // Returning 0 means a focused tile is never scrolled into view.
        override fun calculateScrollDistance(offset: Float, size: Float, containerSize: Float): Float = 0f
    }
