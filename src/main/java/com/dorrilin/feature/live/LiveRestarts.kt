/*
 * Repeats composable calls from captured arguments and builds lazy-list row content.
 * restartLiveBottomBar and restartChannelColumn receive the values a restart holder stored, with
 * the composer passed in explicitly, and call LiveBottomBar or ChannelColumn inside
 * restartComposable. restartLiveBottomBar first casts its star-projected lists, sets and lambdas
 * back to their typed forms. addChannelItems registers one keyed item per channel on a
 * LazyListScope. channelTileItemContent returns a per-index lambda that draws one dock tile.
 */
package com.dorrilin.feature.live

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.Dp
import com.dorrilin.core.designsystem.TvxColors
import com.dorrilin.domain.model.Channel
import com.dorrilin.domain.model.EpgProgram
import kotlinx.collections.immutable.ImmutableList
import kotlinx.coroutines.flow.Flow

/** Re-runs [LiveBottomBar] with the arguments a [LiveBottomBarRestart] captured. */
@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
internal fun restartLiveBottomBar(
    channel: Channel,
    channels: ImmutableList<*>,
    favorites: Set<*>,
    nowProgramFull: Function1<*, *>,
    nowAndNext: Function1<*, *>,
    ensureEpg: Function1<*, *>,
    onPlay: Function1<*, *>,
    onOpenGuide: Function0<*>,
    onInteract: Function0<*>,
    modifier: Modifier,
    style: LivePanelStyle,
    favoritesContext: Boolean,
    changed: Int,
    changed1: Int,
    defaultMask: Int,
    composer: Composer,
    flags: Int,
): Any? {
    // The casts below are unchecked. Generics are erased at run time, so only the raw
    // ImmutableList, Set or Function type is checked. A captured value of the wrong element or
    // lambda shape fails later, when LiveBottomBar uses it, not here.
    restartComposable(composer) {
        LiveBottomBar(
            channel = channel,
            channels = channels as ImmutableList<Channel>,
            favorites = favorites as Set<String>,
            nowProgramFull = nowProgramFull as (String) -> Flow<EpgProgram?>,
            nowAndNext = nowAndNext as (String) -> Flow<NowNext?>,
            ensureEpg = ensureEpg as (String) -> Unit,
            onPlay = onPlay as (Channel) -> Unit,
            onOpenGuide = onOpenGuide as () -> Unit,
            onInteract = onInteract as () -> Unit,
            modifier = modifier,
            style = style,
            favoritesContext = favoritesContext,
        )
    }
    // Always returns Unit, so LiveBottomBarRestart.invoke gets a result even though the composable
    // call itself returns nothing.
    return Unit
}

/**
 * Re-runs [ChannelColumn] with the arguments a [ChannelColumnRestart] captured; that capture holds
 * no query, so the column shows an empty search.
 */
@Suppress("UNUSED_PARAMETER")
internal fun restartChannelColumn(
    channels: ImmutableList<Channel>,
    playingStreamId: String?,
    favorites: Set<String>,
    focusTargetId: String?,
    onPlay: (Channel) -> Unit,
    nowProgram: (String) -> Flow<String?>,
    ensureEpg: (String) -> Unit,
    onChannelFocused: (Channel) -> Unit,
    zoneFocus: FocusRequester,
    leftFocus: FocusRequester,
    rightFocus: FocusRequester,
    modifier: Modifier,
    changed: Int,
    changed1: Int,
    defaults: Int,
    composer: Composer,
    flags: Int,
) {
    // Same restart path as restartLiveBottomBar, but the parameters are already typed, so no casts
    // are needed.
    restartComposable(composer) {
        // Arguments are positional here, so they must follow ChannelColumn's own parameter order.
        // The empty string and the no-op lambda fill slots that this capture has no value for.
        ChannelColumn(
            channels, focusTargetId, favorites, "", onPlay, {}, nowProgram, ensureEpg, zoneFocus, leftFocus,
            rightFocus, modifier,
        )
    }
}

/** Adds one [ChannelColumnItemContent] row per channel to [scope], keyed by stream id. */
internal fun addChannelItems(
    channels: ImmutableList<Channel>,
    playingStreamId: String?,
    favorites: Set<String>,
    focusTargetId: String?,
    zoneFocus: FocusRequester,
    leftFocus: FocusRequester,
    rightFocus: FocusRequester,
    onPlay: (Channel) -> Unit,
    nowProgram: (String) -> Flow<String?>,
    ensureEpg: (String) -> Unit,
    colors: TvxColors,
    scope: LazyListScope,
) {
    // One content object is built per call and shared by every row; each row passes only its index
    // to it.
    val content = ChannelColumnItemContent(
        channels, playingStreamId, favorites, focusTargetId, zoneFocus, leftFocus, rightFocus, onPlay, nowProgram,
        ensureEpg, colors,
    )
    // Keys come from streamId, and a lazy list requires them to be unique, so two channels with
    // the same stream id make it throw. Every row has the same content type, "channel", so any
    // row's layout can be reused for any other.
    scope.items(
        count = channels.size,
        key = ChannelColumnKey({ it.streamId }, channels),
        contentType = ChannelColumnContentType({ "channel" }, channels),
    ) { index -> content(this, index) }
}

/** The dock's channel tile for a list index ([ChannelItemContent]), as [BarTileRowContent] lays it out. */
internal fun channelTileItemContent(
    rowFocus: FocusRequester,
    focusStreamId: String?,
    tileSize: Dp,
    channels: ImmutableList<Channel>,
    favoritesContext: Boolean,
    favorites: Set<String>?,
    nowProgramFull: (String) -> Flow<EpgProgram?>,
    ensureEpg: (String) -> Unit,
    onInteract: () -> Unit,
    initialBigConsumed: MutableState<Boolean>,
    onPlay: (Channel) -> Unit,
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    ChannelItemContent(
        index, channels, favoritesContext, favorites.orEmpty(), nowProgramFull, ensureEpg, tileSize, focusStreamId,
        rowFocus, onPlay, onInteract, initialBigConsumed,
    )
}
