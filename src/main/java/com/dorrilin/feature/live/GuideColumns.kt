/*
 * Builds the columns of the Live TV guide: the mode sidebar, the category column with long-press
 * reordering, the search field, and the channel column, whose rows are single channels or groups
 * of quality variants. Focus moves between columns through FocusRequesters and through boolean
 * callbacks run from onKeyEvent for Left, Right and Back; a callback's result decides whether the
 * key is consumed. The channel column keeps a settled flag and the visible indices to hold back
 * logo loading and EPG requests until scrolling stops. A long OK is detected from key repeats in
 * confirmLongPress. restartGuideChannelColumn casts the loosely typed captured arguments back and
 * runs GuideChannelColumn again.
 */
package com.dorrilin.feature.live

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.Icon
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Surface
import androidx.tv.material3.Text
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.dorrilin.R
import com.dorrilin.core.designsystem.TvxRadius
import com.dorrilin.core.designsystem.TvxSpacing
import com.dorrilin.core.designsystem.TvxTheme
import com.dorrilin.domain.live.GuideEntry
import com.dorrilin.domain.model.Channel
import kotlinx.collections.immutable.ImmutableList
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Size in dp of the logo plate in a guide row.
 */
private const val GUIDE_LOGO_DP = 36
/**
 * Size in dp of the sidebar and search icons.
 */
private const val GUIDE_ICON_DP = 24
/**
 * Size in dp of the favorite heart in a channel row.
 */
private const val GUIDE_FAV_ICON_DP = 16

/** One row of the guide's category column: a category id, or a pseudo key, with its label. */
data class GuideCategoryEntry(val key: String, val label: String)

/** Whether [group] holds the stream [streamId]. */
internal fun containsStream(group: GuideEntry.Group, streamId: String?): Boolean =
    group.variants.any { it.streamId == streamId }

/** The channel that stands for [entry]: the channel itself, or the group's default variant (else its first). */
internal fun representative(entry: GuideEntry): Channel? = when (entry) {
    is GuideEntry.Single -> entry.channel
    is GuideEntry.Group ->
        (entry.variants.firstOrNull { it.streamId == entry.defaultStreamId } ?: entry.variants.firstOrNull())?.channel
}

/**
 * Runs [onLongPress] when OK is held down (the key repeats). The release that follows is swallowed, so a long
 * press does not click as well.
 */
@Composable
private fun Modifier.confirmLongPress(enabled: Boolean, onLongPress: () -> Unit): Modifier {
    // held lives as long as the calling composable and stays true from the first repeat until the
    // release, so each hold fires onLongPress once.
    var held by remember { mutableStateOf(false) }
    // A preview handler sees the key before the surface's own click handling, so it can swallow
    // the release before it turns into a click.
    return onPreviewKeyEvent { event ->
        val confirm = event.key == Key.DirectionCenter || event.key == Key.Enter || event.key == Key.NumPadEnter
        when {
            // When disabled, or for any other key, the event is left alone and a normal click
            // works.
            !enabled || !confirm -> false
            // The first KeyDown has repeatCount 0 and passes through untouched. The hold counts
            // only from the first repeat: DOWN(0) passes, DOWN(1) fires onLongPress, DOWN(2) and
            // later are swallowed, then UP is swallowed and held is reset.
            event.type == KeyEventType.KeyDown && event.nativeKeyEvent.repeatCount > 0 -> {
                if (!held) {
                    held = true
                    onLongPress()
                }
                true
            }
            // A release without a prior repeat has held false, falls to else and is left to the
            // click.
            event.type == KeyEventType.KeyUp && held -> {
                held = false
                true
            }
            else -> false
        }
    }
}

/** Thin vertical line between two guide columns. */
@Composable
internal fun GuideVerticalDivider() {
    // A 1dp line in the border colour at half alpha, stretched to the parent's height.
    Box(
        Modifier
            .width(1.dp)
            .fillMaxHeight()
            .background(TvxTheme.colors.border.copy(alpha = 0.5f)),
    )
}

/**
 * The guide's mode sidebar: one tab per [GuideTab]. The tab of [mode] is marked and holds [enterFocus]; Right
 * leaves through [onRight].
 */
@Composable
internal fun GuideSidebar(
    mode: GuideMode,
    enterFocus: FocusRequester,
    onSelectMode: (GuideMode) -> Unit,
    onRight: () -> Boolean,
    modifier: Modifier = Modifier,
) {
    val c = TvxTheme.colors
    // onKeyEvent runs after the focused tab has seen the key, so only a Right the tab did not
    // handle reaches onRight, and onRight's result decides whether the key stops here.
    Column(
        modifier = modifier
            .padding(vertical = TvxSpacing.lg, horizontal = TvxSpacing.xs)
            .onKeyEvent { event ->
                event.type == KeyEventType.KeyDown && event.key == Key.DirectionRight && onRight()
            },
        verticalArrangement = Arrangement.spacedBy(TvxSpacing.sm),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The mode comes from GuideMode.valueOf(tab.name), so every GuideTab name must match a
        // GuideMode constant, or valueOf throws IllegalArgumentException.
        GuideTab.entries.forEach { tab ->
            val tabMode = GuideMode.valueOf(tab.name)
            val selected = tabMode == mode
            // Each tab keeps its own focus flag. They are remembered by position in the loop,
            // which stays stable because GuideTab.entries is fixed.
            var focused by remember { mutableStateOf(false) }
            // Only the selected tab carries enterFocus, so requesting it lands on the current
            // mode.
            Surface(
                onClick = { onSelectMode(tabMode) },
                modifier = Modifier
                    .fillMaxWidth()
                    .then(if (selected) Modifier.focusRequester(enterFocus) else Modifier)
                    .onFocusChanged { focused = it.isFocused },
                shape = ClickableSurfaceDefaults.shape(TvxRadius.md),
                colors = ClickableSurfaceDefaults.colors(
                    containerColor = if (selected) c.accent.copy(alpha = 0.30f) else Color.Transparent,
                    contentColor = c.txtPrimary,
                    focusedContainerColor = c.bg3,
                    focusedContentColor = c.txtPrimary,
                ),
                scale = ClickableSurfaceDefaults.scale(focusedScale = 1f),
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = TvxSpacing.sm),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(TvxSpacing.xs),
                ) {
                    // The icon and the label both turn to the accent or primary colour when the
                    // tab is either selected or focused.
                    Icon(
                        painter = painterResource(tab.icon),
                        contentDescription = null,
                        modifier = Modifier.size(GUIDE_ICON_DP.dp),
                        tint = if (selected || focused) c.accent2 else c.txtSecondary,
                    )
                    Text(
                        text = stringResource(tab.labelRes),
                        style = MaterialTheme.typography.labelSmall,
                        color = if (selected || focused) c.txtPrimary else c.txtSecondary,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            }
        }
    }
}

/**
 * The category column: [entries] with the one of [selectedKey] marked and holding [restoreFocus]. Left leaves
 * through [onExitLeft] unless a category is being reordered.
 */
@Composable
internal fun GuideCategoryColumn(
    entries: List<GuideCategoryEntry>,
    selectedKey: String,
    listState: LazyListState,
    onSelect: (String) -> Unit,
    restoreFocus: FocusRequester,
    reorder: CategoryReorder,
    onExitLeft: () -> Boolean,
    modifier: Modifier = Modifier,
) {
    // The row content is built once per composition from the entries, the selected key, the focus
    // requester, the select callback and the reorder handler, and is then run for each index.
    val itemContent = GuideCategoryItemContent(entries, selectedKey, restoreFocus, onSelect, reorder)
    LazyColumn(
        state = listState,
        modifier = modifier
            .padding(vertical = TvxSpacing.md)
            .onKeyEvent(GuideCategoryExitLeftKey(reorder, onExitLeft)),
    ) {
        // Entries are keyed by their key string. LazyColumn throws on duplicate keys, so the keys
        // must be unique.
        items(
            count = entries.size,
            key = GuideCategoryKey({ it.key }, entries),
            contentType = GuideCategoryContentType(GuideCategoryNoContentType, entries),
        ) { index -> itemContent(this, index) }
    }
}

/**
 * One category row. A long OK on a [reorderable] row starts moving it; while it moves ([isDragging]) Up/Down move
 * it, OK keeps the new order and Back drops it.
 */
@Composable
internal fun GuideCategoryItem(
    label: String,
    selected: Boolean,
    restoreFocus: FocusRequester?,
    onSelect: () -> Unit,
    reorderable: Boolean,
    isDragging: Boolean,
    entryKey: String,
    reorder: CategoryReorder,
) {
    val c = TvxTheme.colors
    // Drives the label colour only; the surface draws its own focused background.
    var focused by remember { mutableStateOf(false) }
    // Set only by a Back KeyDown during a drag, so the drag is cancelled on the matching KeyUp. A
    // release whose press was not seen during the drag is still consumed but cancels nothing.
    var backDown by remember { mutableStateOf(false) }
    // While a row is being moved, OK commits the new order instead of selecting the category.
    Surface(
        onClick = { if (isDragging) reorder.onCommit() else onSelect() },
        modifier = Modifier
            .fillMaxWidth()
            .then(if (restoreFocus != null) Modifier.focusRequester(restoreFocus) else Modifier)
            .onFocusChanged { focused = it.isFocused }
            .confirmLongPress(reorderable && !isDragging) { reorder.onBegin(entryKey) }
            .onPreviewKeyEvent { event ->
                if (!isDragging) return@onPreviewKeyEvent false
                // Runs only while dragging, so at other times Up, Down and Back move focus and go
                // back as usual.
                when (event.key) {
                    // Up and Down are consumed on both press and release so focus stays on the
                    // moving row. Each KeyDown, key repeats included, moves the row one step, so
                    // holding the key keeps moving it.
                    Key.DirectionUp, Key.DirectionDown -> {
                        if (event.type == KeyEventType.KeyDown) reorder.onMove(event.key == Key.DirectionUp)
                        true
                    }
                    // Back is consumed on both press and release, so it cancels the drag without
                    // also leaving the column.
                    Key.Back -> {
                        if (event.type == KeyEventType.KeyDown) {
                            backDown = true
                        } else if (backDown) {
                            backDown = false
                            reorder.onCancel()
                        }
                        true
                    }
                    else -> false
                }
            }
            .then(if (isDragging) Modifier.border(2.dp, c.accent2, RectangleShape) else Modifier),
        shape = ClickableSurfaceDefaults.shape(RectangleShape),
        colors = ClickableSurfaceDefaults.colors(
            containerColor = if (selected) c.accent.copy(alpha = 0.18f) else Color.Transparent,
            contentColor = c.txtPrimary,
            focusedContainerColor = c.bg2,
            focusedContentColor = c.txtPrimary,
        ),
        scale = ClickableSurfaceDefaults.scale(focusedScale = 1f),
    ) {
        Row(
            modifier = Modifier.padding(horizontal = TvxSpacing.md, vertical = TvxSpacing.sm),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(TvxSpacing.sm),
        ) {
            // An arrow marks the row being moved, beside the border added above.
            if (isDragging) {
                Text(text = "↕", style = MaterialTheme.typography.titleMedium, color = c.accent2)
            }
            // The label colour goes by priority: selected first, then focused, then the secondary
            // colour.
            Text(
                text = label,
                style = MaterialTheme.typography.titleSmall,
                color = if (selected) c.accent2 else if (focused) c.txtPrimary else c.txtSecondary,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}

/** The search field of search mode; it takes focus when it appears. */
@Composable
internal fun GuideSearchField(
    value: String,
    onValueChange: (String) -> Unit,
    focusRequester: FocusRequester,
) {
    val c = TvxTheme.colors
    // The controller can be null, so hiding the keyboard is skipped when there is none.
    val keyboard = LocalSoftwareKeyboardController.current
    var focused by remember { mutableStateOf(false) }
    // Focus is asked for once, on first composition; later recompositions do not take focus back.
    LaunchedEffect(Unit) { focusRequester.tryFocus() }
    // Order matters: the outer padding sits outside the clip, the background is clipped to the
    // rounded shape, the focus border is drawn on that same shape, and the inner padding insets
    // the content.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(TvxSpacing.md)
            .clip(TvxRadius.md)
            .background(c.bg2)
            .then(if (focused) Modifier.border(2.dp, c.accent2, TvxRadius.md) else Modifier)
            .padding(horizontal = TvxSpacing.lg, vertical = TvxSpacing.md),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(TvxSpacing.md),
    ) {
        Icon(
            painter = painterResource(R.drawable.ic_search),
            contentDescription = null,
            modifier = Modifier.size(GUIDE_ICON_DP.dp),
            tint = if (focused) c.accent2 else c.txtSecondary,
        )
        Box(Modifier.weight(1f)) {
            // The hint is drawn under the text field in the same Box while the value is empty, and
            // goes away with the first character.
            if (value.isEmpty()) {
                Text(
                    text = stringResource(R.string.guide_search_hint),
                    style = MaterialTheme.typography.bodyLarge,
                    color = c.txtMuted,
                    maxLines = 1,
                )
            }
            // Every edit goes out through onValueChange; the IME Search action only hides the
            // keyboard and sends nothing else.
            BasicTextField(
                value = value,
                onValueChange = onValueChange,
                singleLine = true,
                textStyle = MaterialTheme.typography.bodyLarge.copy(color = c.txtPrimary),
                cursorBrush = SolidColor(c.accent),
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                keyboardActions = KeyboardActions(onSearch = { keyboard?.hide() }),
                modifier = Modifier
                    .fillMaxWidth()
                    .focusRequester(focusRequester)
                    .onFocusChanged { focused = it.isFocused },
            )
        }
    }
}

/**
 * The guide's channel column: one row per entry of [entries] (a channel, or a group of quality variants), the
 * playing one marked. [openFocus] sits on the playing row (else the first), [qualityReturnFocus] on the row whose
 * quality panel is open. OK plays (a group opens its quality panel), a long OK toggles the favorite, Left goes to
 * the categories, Right to the controls, and Back goes to the categories once [allowBack].
 */
@Composable
internal fun GuideChannelColumn(
    entries: ImmutableList<GuideEntry>,
    playingStreamId: String,
    favorites: Set<String>,
    onPlay: (Channel) -> Unit,
    onOpenQualityPanel: (GuideEntry.Group, Int) -> Unit,
    qualityAnchorKey: String?,
    qualityReturnFocus: FocusRequester,
    nowProgram: (String) -> Flow<String?>,
    ensureEpg: (String) -> Unit,
    openFocus: FocusRequester,
    onToggleFavorite: (Channel) -> Unit,
    allowBack: Boolean,
    onNeedCategories: () -> Boolean,
    onEnterControls: () -> Boolean,
    emptyMessage: String,
    modifier: Modifier = Modifier,
) {
    val listState = rememberLazyListState()
    // A MutableState object rather than a delegated var, so it can be handed to guideChannelSettle
    // and to the row builder, which read and write the same instance.
    val settled = remember { mutableStateOf(false) }
    // Set by a Back press and read on its release, so the press and the release are consumed
    // together or not at all.
    var backDown by remember { mutableStateOf(false) }
    // Recomputed only when the entries or the playing stream change. It is the first single whose
    // stream is playing or group holding it, else the first entry, and null for an empty list. For
    // example, with [single s1, group of s2 and s3] and s3 playing, the group's key is chosen.
    val focusKey = remember(entries, playingStreamId) {
        (
            entries.firstOrNull { entry ->
                when (entry) {
                    is GuideEntry.Single -> entry.channel.streamId == playingStreamId
                    is GuideEntry.Group -> containsStream(entry, playingStreamId)
                }
            } ?: entries.firstOrNull()
            )?.key
    }
    // The focus row must be laid out before it can take focus, also when a new list holds it at another index.
    LaunchedEffect(focusKey, entries) {
        // indexOfFirst gives -1 when focusKey is null or no longer in the list, and then no scroll
        // is made.
        val index = entries.indexOfFirst { it.key == focusKey }
        if (index >= 0) runCatching { listState.scrollToItem(index) }
    }
    // collectLatest cancels the handling of the previous scrolling value when a new one arrives,
    // so only the latest start or stop is acted on.
    LaunchedEffect(listState) {
        snapshotFlow { listState.isScrollInProgress }.collectLatest { guideChannelSettle(it, settled) }
    }
    // EPG is asked for the rows in view once the list has stopped for a moment.
    LaunchedEffect(entries, listState) {
        // distinctUntilChanged drops layout passes that leave the same rows in view, and
        // collectLatest drops a pending EPG request once the rows in view change.
        snapshotFlow { listState.layoutInfo.visibleItemsInfo.map { it.index } }
            .distinctUntilChanged()
            .collectLatest { ensureGuideEpg(it, entries, ensureEpg) }
    }
    // An empty list shows only the message. The effects above are already in place, so they keep
    // running while the list is empty.
    if (entries.isEmpty()) {
        Box(modifier.padding(TvxSpacing.xl), contentAlignment = Alignment.Center) {
            Text(
                text = emptyMessage,
                style = MaterialTheme.typography.bodyLarge,
                color = TvxTheme.colors.txtMuted,
            )
        }
        return
    }
    // One item builder gets every value the rows need, including the shared settled state, so each
    // row reads the same scroll flag.
    val itemContent = GuideChannelItem(
        entries, qualityAnchorKey, qualityReturnFocus, focusKey, openFocus, playingStreamId, favorites,
        onPlay, onToggleFavorite, nowProgram, onOpenQualityPanel, settled,
    )
    // onKeyEvent gets only keys the focused row did not consume, so a row's own long OK, or the
    // moves of a category drag, take precedence.
    LazyColumn(
        state = listState,
        modifier = modifier.onKeyEvent { event ->
            when (event.key) {
                // Left and Right act only on KeyDown and are consumed when the callback returns
                // true; their KeyUp returns false.
                Key.DirectionLeft -> event.type == KeyEventType.KeyDown && onNeedCategories()
                Key.DirectionRight -> event.type == KeyEventType.KeyDown && onEnterControls()
                // The Back press is consumed only if allowBack is set and onNeedCategories returns
                // true. With allowBack false, the callback is not even called, and both press and
                // release go on to outer handlers.
                Key.Back -> if (event.type == KeyEventType.KeyDown) {
                    backDown = allowBack && onNeedCategories()
                    backDown
                } else {
                    // The release returns the press's result and clears it, so the next Back
                    // starts fresh.
                    backDown.also { backDown = false }
                }
                else -> false
            }
        },
    ) {
        // The content type tells groups from single channels, so Compose reuses a row's
        // composition only for an entry of the same kind.
        items(
            count = entries.size,
            key = GuideChannelKey({ it.key }, entries),
            contentType = GuideChannelContentType({ if (it is GuideEntry.Group) "group" else "channel" }, entries),
        ) { index -> itemContent(this, index) }
    }
}

/** Re-runs [GuideChannelColumn] with the arguments a [GuideChannelColumnRestart] captured. */
@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
internal fun restartGuideChannelColumn(
    entries: ImmutableList<*>,
    playingStreamId: String,
    favorites: Set<*>,
    onPlay: Function1<*, *>,
    onOpenQualityPanel: Function2<*, *, *>,
    qualityAnchorKey: String,
    qualityReturnFocus: FocusRequester,
    nowProgram: Function1<*, *>,
    ensureEpg: Function1<*, *>,
    openFocus: FocusRequester,
    onToggleFavorite: Function1<*, *>,
    allowBack: Boolean,
    onNeedCategories: Function0<*>,
    onEnterControls: Function0<*>,
    emptyMessage: String,
    modifier: Modifier,
    changed: Int,
    changed1: Int,
    defaults: Int,
    composer: androidx.compose.runtime.Composer,
    flags: Int,
): Any? {
    // Generic casts are unchecked at runtime, so an entry or callback of the wrong type fails only
    // when it is first used inside GuideChannelColumn, not here.
    restartComposable(composer) {
        GuideChannelColumn(
            entries as ImmutableList<GuideEntry>, playingStreamId, favorites as Set<String>, onPlay as (Channel) -> Unit,
            onOpenQualityPanel as (GuideEntry.Group, Int) -> Unit, qualityAnchorKey, qualityReturnFocus,
            nowProgram as (String) -> Flow<String?>, ensureEpg as (String) -> Unit, openFocus,
            onToggleFavorite as (Channel) -> Unit, allowBack, onNeedCategories as () -> Boolean,
            onEnterControls as () -> Boolean, emptyMessage, modifier,
        )
    }
    // The result is always Unit, which fills the Any? return of the restart wrapper's invoke.
    return Unit
}

/** Shared frame of a guide row: focus border, playing tint, long OK, and its position for anchored panels. */
@Composable
private fun GuideRowSurface(
    isPlaying: Boolean,
    focusRequester: FocusRequester?,
    onClick: (y: Int) -> Unit,
    onLongPress: (() -> Unit)?,
    content: @Composable RowScope.(focused: Boolean) -> Unit,
) {
    val c = TvxTheme.colors
    var focused by remember { mutableStateOf(false) }
    // The row's last top edge in root pixels, updated on each layout and handed to onClick so
    // panels can anchor at the row. It stays 0 until the row is first laid out.
    var y by remember { mutableStateOf(0) }
    Surface(
        onClick = { onClick(y) },
        modifier = Modifier
            .fillMaxWidth()
            .then(if (focusRequester != null) Modifier.focusRequester(focusRequester) else Modifier)
            .onGloballyPositioned { y = it.positionInRoot().y.toInt() }
            .onFocusChanged { focused = it.isFocused }
            .confirmLongPress(onLongPress != null) { onLongPress?.invoke() }
            .then(if (focused) Modifier.border(2.dp, c.accent2, RectangleShape) else Modifier),
        shape = ClickableSurfaceDefaults.shape(RectangleShape),
        colors = ClickableSurfaceDefaults.colors(
            containerColor = if (isPlaying) c.accent.copy(alpha = 0.18f) else Color.Transparent,
            contentColor = c.txtPrimary,
            focusedContainerColor = c.bg2,
            focusedContentColor = c.txtPrimary,
        ),
        scale = ClickableSurfaceDefaults.scale(focusedScale = 1f),
    ) {
        // The content lambda gets the focus flag so a row can restyle itself when focused.
        Row(
            modifier = Modifier.padding(horizontal = TvxSpacing.md, vertical = TvxSpacing.sm),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(TvxSpacing.md),
        ) { content(focused) }
    }
}

/** Logo plate of a guide row; the image is only asked for once the list has come to rest ([load]). */
@Composable
private fun GuideLogo(channel: Channel?, load: Boolean) {
    val url = channel?.logoUrl
    // An image is requested only once the list is settled and the URL is not blank. While
    // scrolling, the plate stands in at the same size, so rows keep their height.
    if (load && !url.isNullOrBlank()) {
        AsyncImage(
            model = ImageRequest.Builder(LocalContext.current).data(url).crossfade(true).build(),
            contentDescription = null,
            contentScale = ContentScale.Fit,
            modifier = Modifier.size(GUIDE_LOGO_DP.dp).clip(TvxRadius.sm),
        )
    } else {
        // Placeholder plate in bg3, clipped like the logo.
        Box(Modifier.size(GUIDE_LOGO_DP.dp).clip(TvxRadius.sm).background(TvxTheme.colors.bg3))
    }
}

/** Current programme line of a row, once the EPG knows one. */
@Composable
private fun GuideNowLine(channel: Channel?, nowProgram: (String) -> Flow<String?>) {
    if (channel == null) return
    // The flow is remembered per EPG key, so recomposition does not create a new flow and restart
    // the collection. Until it emits, the value is null.
    val now by remember(channel.epgKey) { nowProgram(channel.epgKey) }.collectAsStateWithLifecycle(initialValue = null)
    // With no current programme the line is left out and the row shows only its name line.
    now?.let {
        Text(
            text = it,
            style = MaterialTheme.typography.labelMedium,
            color = TvxTheme.colors.txtSecondary,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

/**
 * One channel of the guide: number, name, favorite mark and current programme. OK plays it, a long OK toggles the
 * favorite. [settled] is true once the list has come to rest; the logo is loaded only then.
 */
@Composable
internal fun GuideChannelRow(
    channel: Channel,
    isPlaying: Boolean,
    isFavorite: Boolean,
    onPlay: () -> Unit,
    onLongPress: () -> Unit,
    nowProgram: (String) -> Flow<String?>,
    settled: Boolean,
    focusRequester: FocusRequester?,
) {
    val c = TvxTheme.colors
    // A single channel ignores the row's y and just plays. The long OK toggles the favorite
    // instead of playing.
    GuideRowSurface(isPlaying, focusRequester, { onPlay() }, onLongPress) {
        GuideLogo(channel, settled)
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(TvxSpacing.xs)) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(TvxSpacing.sm)) {
                // The number appears only when the channel has one, written with a leading '#'.
                channel.num?.let { Text(text = "#$it", style = MaterialTheme.typography.labelSmall, color = c.txtMuted) }
                // weight with fill false lets a long name shrink and end in an ellipsis without
                // pushing the favorite heart to the far edge.
                Text(
                    text = channel.name,
                    style = MaterialTheme.typography.titleMedium,
                    color = if (isPlaying) c.accent2 else c.txtPrimary,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.weight(1f, fill = false),
                )
                // The heart is shown only for favorites and has a content description.
                if (isFavorite) {
                    Icon(
                        painter = painterResource(R.drawable.ic_favorite),
                        contentDescription = stringResource(R.string.cd_favorite),
                        modifier = Modifier.size(GUIDE_FAV_ICON_DP.dp),
                        tint = c.accent3,
                    )
                }
            }
            GuideNowLine(channel, nowProgram)
        }
    }
}

/**
 * One channel with several quality variants: the base name with a pill per quality. OK opens the quality panel
 * anchored at the row's y.
 */
@Composable
internal fun GuideGroupRow(
    entry: GuideEntry.Group,
    isPlaying: Boolean,
    onOpenQualityPanel: (Int) -> Unit,
    nowProgram: (String) -> Flow<String?>,
    settled: Boolean,
    focusRequester: FocusRequester?,
) {
    val c = TvxTheme.colors
    // representative returns null for a group with no variants; then the row shows the placeholder
    // plate and no programme line.
    val shown = representative(entry)
    // The row's y goes straight to onOpenQualityPanel so the panel opens beside the row. Groups
    // get no long press.
    GuideRowSurface(isPlaying, focusRequester, onOpenQualityPanel, null) {
        GuideLogo(shown, settled)
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(TvxSpacing.xs)) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(TvxSpacing.sm)) {
                Text(
                    text = entry.baseName,
                    style = MaterialTheme.typography.titleMedium,
                    color = if (isPlaying) c.accent2 else c.txtPrimary,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.weight(1f, fill = false),
                )
                // One pill per variant, in the group's own variant order.
                entry.variants.forEach { variant ->
                    Text(
                        text = variant.qualityLabel,
                        style = MaterialTheme.typography.labelSmall,
                        color = c.onAccent,
                        modifier = Modifier
                            .clip(TvxRadius.sm)
                            .background(c.bg3)
                            .padding(horizontal = TvxSpacing.sm, vertical = 2.dp),
                    )
                }
            }
            // The programme line follows the representative variant's EPG key, not any other
            // variant's.
            GuideNowLine(shown, nowProgram)
        }
    }
}
