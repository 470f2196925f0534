/*
 * Lays out the live-TV guide overlay as a full-size row: a sidebar, a category column shown only
 * in TV mode, the channel list and a control column. Up to two option panels can float over the
 * right edge of that row. Nearly all state belongs to the caller, which passes in MutableState
 * holders for the guide mode, search text, selected key, pick counter and panel anchors.
 * Remembered lambdas write these holders, and recomposition reads them back. Focus moves between
 * the columns through the passed FocusRequesters, each request wrapped in runCatching so an
 * unattached requester yields false instead of throwing. A panel opens when controlPanel or
 * qualityPanelGroup is set; dismissing it clears that holder and then refocuses the control that
 * opened it.
 */
package com.dorrilin.feature.live

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.dorrilin.R
import com.dorrilin.core.designsystem.TvxSpacing
import com.dorrilin.domain.live.GuideEntry
import com.dorrilin.domain.model.Channel
import com.dorrilin.player.PlayerTracks
import com.dorrilin.player.ResizeMode
import kotlinx.collections.immutable.ImmutableList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

@Composable
internal fun BoxWithConstraintsScope.GuideOverlayBoxContent(
    sidebarEnterFocus: FocusRequester,
    onSetQuery: (String) -> Unit,
    onModeChange: (GuideMode) -> Unit,
    categoryListState: LazyListState,
    selectedIndex: Int,
    guideDark: Boolean,
    guideOpacity: Float,
    entries: List<GuideCategoryEntry>,
    onSelectCategory: (String) -> Unit,
    categoryRestoreFocus: FocusRequester,
    reorder: CategoryReorder,
    playingChannel: Channel?,
    favorites: Set<String>,
    playerTracks: PlayerTracks,
    resizeMode: ResizeMode,
    onToggleFavorite: (Channel) -> Unit,
    controlEnterFocus: FocusRequester,
    controlReturnFocus: FocusRequester,
    guideMode: MutableState<GuideMode>,
    searchText: MutableState<String>,
    openFocus: FocusRequester,
    selectedKey: MutableState<String>,
    pickGen: MutableIntState,
    searchFieldFocus: FocusRequester,
    groupEntries: ImmutableList<GuideEntry>,
    playingStreamId: String,
    onPlayInContext: (Channel) -> Unit,
    qualityReturnFocus: FocusRequester,
    nowProgram: (String) -> Flow<String?>,
    ensureEpg: (String) -> Unit,
    favoriteChannels: ImmutableList<Channel>,
    emptyMessage: String,
    qualityAnchorKey: MutableState<String?>,
    qualityAnchorY: MutableIntState,
    qualityPanelGroup: MutableState<GuideEntry.Group?>,
    controlFocusItem: MutableState<ControlPanel>,
    controlAnchorY: MutableIntState,
    controlPanel: MutableState<ControlPanel?>,
    onSelectAudio: (String) -> Unit,
    context: Context,
    onSelectSubtitle: (String?) -> Unit,
    scope: CoroutineScope,
    onSetResizeMode: (ResizeMode) -> Unit,
) {
    // Available height in pixels, used to keep the option panels on screen.
    val maxHeight: Int = constraints.maxHeight
    // Outer row: sidebar, categories (TV mode only), channels and controls, split by dividers.
    Row(Modifier.fillMaxSize()) {
        // Read once here for the sidebar; the later branches and lambdas read guideMode.value
        // directly, so they see the value current when they run.
        val mode: GuideMode = guideMode.value
        // Every mode switch empties both the local search text and the query sent upstream, even
        // when switching to the same mode, so a SEARCH query never carries into TV or FAVORITES.
        val onSelectMode: (GuideMode) -> Unit = remember(onSetQuery, onModeChange) {
            { newMode: GuideMode ->
                guideMode.value = newMode
                searchText.value = ""
                onSetQuery("")
                onModeChange(newMode)
            }
        }
        // Moving right from the sidebar: into the categories in TV mode, otherwise into the channel list.
        val onSidebarRight: () -> Boolean = remember(categoryListState, selectedIndex) {
            {
                // The mode is checked when the key is pressed, not when the lambda was remembered,
                // so the lambda can stay keyed only on the list state and index.
                if (guideMode.value == GuideMode.TV) {
                    enterCategories(categoryListState, selectedIndex, categoryRestoreFocus)
                } else {
                    // requestFocus throws when the requester is attached to nothing; runCatching
                    // turns that into false so the caller can treat the key as unhandled.
                    runCatching { openFocus.requestFocus() }.isSuccess
                }
            }
        }
        // Dark mode fills the sidebar with a flat colour; otherwise it uses a brush built from
        // guideBluePanel, both scaled by guideOpacity.
        val sidebarBackground: Modifier = if (guideDark) {
            Modifier.background(channelPanelColor(guideDarkPanel(guideOpacity)))
        } else {
            Modifier.background(panelBrush(guideBluePanel(guideOpacity)))
        }
        GuideSidebar(
            mode,
            sidebarEnterFocus,
            onSelectMode,
            onSidebarRight,
            Modifier
                .width(92.dp)
                .fillMaxHeight()
                .then(sidebarBackground)
        )
        GuideVerticalDivider()
        // The category column and its trailing divider exist only in TV mode, which is why both
        // directional handlers fall back to the sidebar or the channel list in other modes.
        if (guideMode.value == GuideMode.TV) {
            val onPickCategory: (String) -> Unit = remember(onSelectCategory) {
                { key: String ->
                    selectedKey.value = key
                    // Counts picks rather than distinct keys, so even re-picking the same category
                    // raises it; the first pick takes it from 0 to 1, which permanently enables
                    // allowBack below.
                    pickGen.intValue += 1
                    onSelectCategory(key)
                }
            }
            // Not keyed, so it keeps the sidebarEnterFocus seen at first composition.
            val onCategoriesLeft: () -> Boolean = remember {
                { runCatching { sidebarEnterFocus.requestFocus() }.isSuccess }
            }
            GuideCategoryColumn(
                entries,
                selectedKey.value,
                categoryListState,
                onPickCategory,
                categoryRestoreFocus,
                reorder,
                onCategoriesLeft,
                Modifier
                    .width(220.dp)
                    .fillMaxHeight()
                    .background(channelPanelColor(guideDarkPanel(guideOpacity)))
            )
            GuideVerticalDivider()
        }
        // weight(1f) gives the channel column whatever width is left after the fixed 92dp sidebar,
        // the 220dp categories in TV mode, the 96dp controls and the dividers.
        Column(
            Modifier
                .weight(1.0f)
                .fillMaxHeight()
                .background(channelPanelColor(guideDarkPanel(guideOpacity)))
        ) {
            if (guideMode.value == GuideMode.SEARCH) {
                val onValueChange: (String) -> Unit = remember(onSetQuery) {
                    { text: String ->
                        searchText.value = text
                        onSetQuery(text)
                    }
                }
                GuideSearchField(searchText.value, onValueChange, searchFieldFocus)
            }
            // Setting qualityPanelGroup to a non-null group is what makes the quality panel below
            // appear; the key and y offset are stored first so the panel opens at the tapped row.
            val onAnchor: (GuideEntry.Group, Int) -> Unit = remember {
                { group: GuideEntry.Group, y: Int ->
                    qualityAnchorKey.value = group.baseName
                    qualityAnchorY.intValue = y
                    qualityPanelGroup.value = group
                }
            }
            val onToggle: (Channel) -> Unit = remember(onToggleFavorite) {
                { ch: Channel -> onToggleFavorite(ch) }
            }
            // True after any category pick, in SEARCH mode, or in FAVORITES when the playing
            // stream is not a favorite. Example: FAVORITES, pickGen 0, and the playing id is among
            // the favorites, so the result is false.
            val allowBack: Boolean = pickGen.intValue > 0 ||
                guideMode.value == GuideMode.SEARCH ||
                (guideMode.value == GuideMode.FAVORITES &&
                    favoriteChannels.none { it.streamId == playingStreamId })
            // Moving left from the channel list: into the categories in TV mode, otherwise into the sidebar.
            val onNeedCategories: () -> Boolean = remember(categoryListState, selectedIndex) {
                {
                    if (guideMode.value == GuideMode.TV) {
                        enterCategories(categoryListState, selectedIndex, categoryRestoreFocus)
                    } else {
                        runCatching { sidebarEnterFocus.requestFocus() }.isSuccess
                    }
                }
            }
            // Returns false if the control column's requester is not attached, so the channel list
            // can keep the key.
            val onEnterControls: () -> Boolean = remember {
                { runCatching { controlEnterFocus.requestFocus() }.isSuccess }
            }
            GuideChannelColumn(
                groupEntries,
                playingStreamId,
                favorites,
                onPlayInContext,
                onAnchor,
                qualityAnchorKey.value,
                qualityReturnFocus,
                nowProgram,
                ensureEpg,
                openFocus,
                onToggle,
                allowBack,
                onNeedCategories,
                onEnterControls,
                emptyMessage,
                Modifier
                    .fillMaxWidth()
                    .weight(1.0f)
            )
        }
        GuideVerticalDivider()
        // The favorites set holds liveRef forms of stream ids, so the raw streamId is converted
        // before the lookup.
        val isFavorite: Boolean =
            playingChannel != null && favorites.contains(liveRef(playingChannel.streamId))
        // Keyed on playingChannel so the button always toggles the channel playing now; with no
        // channel it does nothing.
        val onFavorite: () -> Unit = remember(playingChannel, onToggleFavorite) {
            {
                if (playingChannel != null) {
                    onToggleFavorite(playingChannel)
                }
            }
        }
        // The focus item is handed back to GuideControlColumn on recomposition, and controlPanel
        // being set is what opens the options panel anchored at y.
        val onOpenAnchored: (ControlPanel, Int) -> Unit = remember {
            { panel: ControlPanel, y: Int ->
                controlFocusItem.value = panel
                controlAnchorY.intValue = y
                controlPanel.value = panel
            }
        }
        // Sends focus from the control column back to the channel list's open requester.
        val onReturn: () -> Boolean = remember {
            { runCatching { openFocus.requestFocus() }.isSuccess }
        }
        GuideControlColumn(
            isFavorite,
            playerTracks,
            resizeMode,
            onFavorite,
            onOpenAnchored,
            controlEnterFocus,
            controlFocusItem.value,
            controlReturnFocus,
            onReturn,
            Modifier
                .width(96.dp)
                .fillMaxHeight()
                .background(channelPanelColor(guideDarkPanel(guideOpacity)))
        )
    }
    // Composed after the row in the same box, so it draws on top. It is aligned top-end and padded
    // by the 96dp control width plus spacing, so it sits just left of the controls.
    val openPanel: ControlPanel? = controlPanel.value
    if (openPanel != null) {
        val options: List<GuideOption>
        val title: String
        // The when covers every ControlPanel value, so title and options are each assigned exactly
        // once before use.
        when (openPanel) {
            ControlPanel.RATIO -> {
                title = stringResource(R.string.panel_ratio)
                // One option per ResizeMode entry, marked selected when it equals the current
                // resizeMode; the fixed entry list keeps the remember calls in the same order each
                // time.
                options = ResizeMode.entries.map { mode ->
                    val onClick: () -> Unit = remember(onSetResizeMode, mode) {
                        { onSetResizeMode(mode) }
                    }
                    GuideOption(ratioLabel(mode, context), mode == resizeMode, onClick)
                }
            }

            ControlPanel.AUDIO -> {
                title = stringResource(R.string.panel_audio)
                options = audioOptions(playerTracks, onSelectAudio, context)
            }

            ControlPanel.SUBTITLES -> {
                title = stringResource(R.string.panel_subtitles)
                options = subtitleOptions(playerTracks, onSelectSubtitle, context)
            }
        }
        // The caller's scope survives the panel leaving the composition, so the launched refocus
        // can still run.
        val onDismissed: () -> Unit = remember(scope) {
            {
                // Clearing the holder removes the panel on the next recomposition.
                controlPanel.value = null
                // Refocus once the panel has left the composition.
                scope.launch { runCatching { controlReturnFocus.requestFocus() } }
            }
        }
        GuideOptionsPanel(
            title,
            options,
            controlAnchorY.intValue,
            maxHeight,
            onDismissed,
            Modifier
                .align(Alignment.TopEnd)
                .padding(end = 96.dp + TvxSpacing.sm)
        )
    }
    val panelGroup: GuideEntry.Group? = qualityPanelGroup.value
    if (panelGroup != null) {
        // One option per variant, marked selected when its streamId matches the stream playing
        // now; clicking plays that variant's channel.
        val variantOptions: List<GuideOption> = panelGroup.variants.map { variant ->
            val onClick: () -> Unit = remember(onPlayInContext, variant) {
                { onPlayInContext(variant.channel) }
            }
            GuideOption(variant.qualityLabel, variant.streamId == playingStreamId, onClick)
        }
        // Unlike the control panel, this dismissal returns focus to qualityReturnFocus in the
        // channel list.
        val onQualityDismissed: () -> Unit = remember(scope) {
            {
                qualityPanelGroup.value = null
                // Refocus once the panel has left the composition.
                scope.launch { runCatching { qualityReturnFocus.requestFocus() } }
            }
        }
        // Titled with the group's baseName and opened at the y offset recorded by onAnchor.
        GuideOptionsPanel(
            panelGroup.baseName,
            variantOptions,
            qualityAnchorY.intValue,
            maxHeight,
            onQualityDismissed,
            Modifier
                .align(Alignment.TopEnd)
                .padding(end = 96.dp + TvxSpacing.sm)
        )
    }
}

// The restore requester sits on the selected category row, so it can only take focus while that row is laid out.
private fun enterCategories(
    listState: LazyListState,
    selectedIndex: Int,
    restoreFocus: FocusRequester,
): Boolean {
    // A selected row scrolled out of view has no laid-out node, so the check fails first and &&
    // skips the focus request, returning false.
    val visible = listState.layoutInfo.visibleItemsInfo.any { it.index == selectedIndex }
    return visible && runCatching { restoreFocus.requestFocus() }.isSuccess
}
