/*
 * Renders a TV live-TV panel: a search field above a lazily scrolled list of channel rows.
 * ChannelColumn picks one target row, scrolls it into view and hands zoneFocus only to that row,
 * so a caller can move focus into the panel through that requester. The search field and every row
 * send left and right D-pad moves to leftFocus and rightFocus, while up and down move through the
 * column. Each row collects its own current-program flow, keyed on its epgKey, and calls ensureEpg
 * for its streamId when it is composed, so EPG work follows the rows that are actually laid out.
 */
package com.dorrilin.feature.live

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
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
import com.dorrilin.core.tv.tvxFocusVisual
import com.dorrilin.domain.model.Channel
import kotlinx.collections.immutable.ImmutableList
import kotlinx.coroutines.flow.Flow

@Composable
fun ChannelColumn(
    channels: ImmutableList<Channel>,
    focusTargetId: String?,
    favorites: Set<String>,
    query: String,
    onPlay: (Channel) -> Unit,
    onQueryChange: (String) -> Unit,
    nowProgram: (String) -> Flow<String?>,
    ensureEpg: (String) -> Unit,
    zoneFocus: FocusRequester,
    leftFocus: FocusRequester,
    rightFocus: FocusRequester,
    modifier: Modifier = Modifier,
) {
    val c = TvxTheme.colors
    // The requested id is kept only if it is still in the list; otherwise the first channel is
    // used. For example, if focusTargetId is "42" but the filtered list starts with "7", the
    // target becomes "7". An empty list gives null, so no row gets zoneFocus.
    val targetId = remember(channels, focusTargetId) {
        if (channels.any { it.streamId == focusTargetId }) {
            focusTargetId
        } else {
            channels.firstOrNull()?.streamId
        }
    }
    val listState = rememberLazyListState()
    // A lazy list only composes visible rows, so the row holding zoneFocus must be scrolled in
    // before focus can be requested on it. It is keyed on the list too, as a filtered list can hold
    // the same target at another index.
    LaunchedEffect(targetId, channels) {
        // The index is -1 when targetId is null or missing, and the scroll is skipped. runCatching
        // keeps a failed scroll from throwing out of the effect.
        val index = channels.indexOfFirst { it.streamId == targetId }
        if (index >= 0) runCatching { listState.scrollToItem(index) }
    }

    Column(
        modifier = modifier
            .fillMaxHeight()
            .background(c.bg0.copy(alpha = PANEL_ALPHA))
            .padding(TvxSpacing.md),
        verticalArrangement = Arrangement.spacedBy(TvxSpacing.sm),
    ) {
        SearchBar(
            query = query,
            onQueryChange = onQueryChange,
            leftFocus = leftFocus,
            rightFocus = rightFocus,
        )

        LazyColumn(
            state = listState,
            modifier = Modifier.weight(1f).fillMaxWidth(),
        ) {
            // Rows are keyed by streamId, so per-row state such as focus and the collected program
            // stays with its channel when filtering reorders the list. LazyColumn keys must be
            // unique, so a streamId may appear only once in channels.
            items(
                count = channels.size,
                key = { channels[it].streamId },
                contentType = { "channel" },
            ) { index ->
                val channel = channels[index]
                // playing compares against the raw focusTargetId, but requester uses the fallback
                // targetId. After a filter removes the playing channel, the first row still
                // receives zoneFocus, but no row is highlighted as playing. The favorite check
                // looks up liveRef of the id, not the bare streamId.
                ChannelRow(
                    channel = channel,
                    playing = channel.streamId == focusTargetId,
                    favorite = liveRef(channel.streamId) in favorites,
                    requester = if (channel.streamId == targetId) zoneFocus else null,
                    leftFocus = leftFocus,
                    rightFocus = rightFocus,
                    onClick = { onPlay(channel) },
                    nowProgram = nowProgram,
                    ensureEpg = ensureEpg,
                )
            }
        }
    }
}

/**
 * The local focused flag drives both the icon tint and the tvxFocusVisual ring around the whole
 * bar, not just the text field.
 */
@Composable
private fun SearchBar(
    query: String,
    onQueryChange: (String) -> Unit,
    leftFocus: FocusRequester,
    rightFocus: FocusRequester,
) {
    val c = TvxTheme.colors
    var focused by remember { mutableStateOf(false) }
    val keyboard = LocalSoftwareKeyboardController.current

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(c.bg2, TvxRadius.md)
            .tvxFocusVisual(focused, TvxRadius.md, false)
            .padding(horizontal = TvxSpacing.lg, vertical = TvxSpacing.md),
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(TvxSpacing.md),
        ) {
            // The icon size works out to 24dp, which is 18dp plus 6dp.
            Icon(
                painter = painterResource(R.drawable.ic_search),
                contentDescription = null,
                modifier = Modifier.size(18.dp + 6.dp),
                tint = if (focused) c.accent2 else c.txtSecondary,
            )
            Box(modifier = Modifier.weight(1f)) {
                // The hint is drawn beneath the field in the same Box and only while the query is
                // blank. A query of only spaces is blank, so the hint still shows behind it.
                if (query.isBlank()) {
                    Text(
                        text = stringResource(R.string.search_all_catalog),
                        style = MaterialTheme.typography.bodyLarge,
                        color = c.txtMuted,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
                BasicTextField(
                    value = query,
                    onValueChange = onQueryChange,
                    singleLine = true,
                    textStyle = MaterialTheme.typography.bodyLarge.copy(color = c.txtPrimary),
                    cursorBrush = SolidColor(c.accent),
                    // Search IME action; both the search and done actions
                    // dismiss the keyboard.
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Text,
                        imeAction = ImeAction.Search,
                    ),
                    keyboardActions = KeyboardActions(
                        onSearch = { keyboard?.hide() },
                        onDone = { keyboard?.hide() },
                    ),
                    modifier = Modifier
                        .fillMaxWidth()
                        .focusProperties {
                            // Left and right leave the search field for the neighbouring zones, so
                            // the cursor cannot be moved sideways with the D-pad inside the text.
                            left = leftFocus
                            right = rightFocus
                        }
                        .onFocusChanged {
                            // focused is updated before the keyboard call, so the tint and ring
                            // follow focus even when no keyboard controller is available and
                            // keyboard is null.
                            focused = it.isFocused
                            // Show the keypad while the field is focused,
                            // hide it once focus leaves.
                            if (it.isFocused) keyboard?.show() else keyboard?.hide()
                        },
                )
            }
        }
    }
}

/**
 * Draws one channel entry: accent bar, logo or placeholder, number, name, favorite mark and the
 * current program line. requester is non-null only for the panel's focus target. onClick is passed
 * straight to the Surface.
 */
@Composable
internal fun ChannelRow(
    channel: Channel,
    playing: Boolean,
    favorite: Boolean,
    requester: FocusRequester?,
    leftFocus: FocusRequester,
    rightFocus: FocusRequester,
    onClick: () -> Unit,
    nowProgram: (String) -> Flow<String?>,
    ensureEpg: (String) -> Unit,
) {
    val c = TvxTheme.colors
    var focused by remember { mutableStateOf(false) }
    // remember keyed on epgKey creates the flow once per key, not on every recomposition.
    // Collection stops while the lifecycle is below STARTED. Until the first value arrives, now is
    // null and the program line stays hidden.
    val now by remember(channel.epgKey) { nowProgram(channel.epgKey) }
        .collectAsStateWithLifecycle(initialValue = null)
    // Runs once each time the row enters composition with this streamId. Scrolling a row out and
    // back in composes it again and calls ensureEpg again.
    LaunchedEffect(channel.streamId) { ensureEpg(channel.streamId) }

    Surface(
        onClick = onClick,
        modifier = Modifier
            .fillMaxWidth()
            .then(if (requester != null) Modifier.focusRequester(requester) else Modifier)
            // Horizontal focus moves to the neighbouring zones.
            .focusProperties {
                left = leftFocus
                right = rightFocus
            }
            .onFocusChanged { focused = it.isFocused }
            // Focus ring drawn as a plain accent border.
            .then(
                if (focused) {
                    Modifier.border(2.dp, c.accent2, RectangleShape)
                } else {
                    Modifier
                },
            ),
        shape = ClickableSurfaceDefaults.shape(shape = RectangleShape),
        colors = ClickableSurfaceDefaults.colors(
            containerColor = if (playing) c.accent.copy(alpha = 0.18f) else Color.Transparent,
            contentColor = c.txtPrimary,
            focusedContainerColor = c.bg2,
            focusedContentColor = c.txtPrimary,
            pressedContainerColor = c.bg2,
            pressedContentColor = c.txtPrimary,
        ),
        // No scale on focus.
        scale = ClickableSurfaceDefaults.scale(
            focusedScale = 1.0f,
        ),
    ) {
        Row(
            modifier = Modifier.padding(horizontal = TvxSpacing.md, vertical = TvxSpacing.sm),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(TvxSpacing.md),
        ) {
            // Accent bar marking the now-playing row.
            Box(
                modifier = Modifier
                    .width(PLAY_BAR_DP.dp)
                    .height(LOGO_DP.dp)
                    .background(if (playing) c.accent else Color.Transparent),
            )

            // A null or blank logoUrl draws a bg3 box of the same 40dp size, so names line up
            // whether or not a logo loads.
            if (!channel.logoUrl.isNullOrBlank()) {
                AsyncImage(
                    model = ImageRequest.Builder(LocalContext.current)
                        .data(channel.logoUrl)
                        .crossfade(true)
                        .build(),
                    contentDescription = null,
                    contentScale = ContentScale.Fit,
                    modifier = Modifier.size(LOGO_DP.dp).clip(TvxRadius.sm),
                )
            } else {
                Box(
                    modifier = Modifier.size(LOGO_DP.dp).clip(TvxRadius.sm).background(c.bg3),
                )
            }

            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(TvxSpacing.xs),
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(TvxSpacing.sm),
                ) {
                    // Channels without a number show no "#" label, and the name moves left to fill
                    // the space.
                    channel.num?.let {
                        Text(
                            text = "#$it",
                            style = MaterialTheme.typography.labelSmall,
                            color = if (playing) c.accent2 else c.txtMuted,
                        )
                    }
                    // weight(1f) lets the name take the remaining width and ellipsize, which keeps
                    // the favorite icon pinned at the end.
                    Text(
                        text = channel.name,
                        style = MaterialTheme.typography.titleMedium,
                        color = if (playing) c.accent else c.txtPrimary,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        modifier = Modifier.weight(1f),
                    )
                    if (favorite) {
                        Icon(
                            painter = painterResource(R.drawable.ic_favorite),
                            contentDescription = stringResource(R.string.cd_favorite),
                            modifier = Modifier.size(FAV_ICON_DP.dp),
                            tint = c.accent3,
                        )
                    }
                }
                // When there is no current program, the second line is omitted and the row is
                // shorter.
                now?.let {
                    Text(
                        text = it,
                        style = MaterialTheme.typography.labelMedium,
                        color = c.txtSecondary,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            }
        }
    }
}

/**
 * Sizes in dp for the favorite icon, the logo square and the playing bar. The logo size also sets
 * the height of the playing bar.
 */
private const val FAV_ICON_DP = 18
private const val LOGO_DP = 40
/**
 * Alpha for the panel background, so the content behind the panel shows through slightly.
 */
private const val PANEL_ALPHA = 0.85f
private const val PLAY_BAR_DP = 3
