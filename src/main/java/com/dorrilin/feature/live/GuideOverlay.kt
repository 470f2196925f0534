package com.dorrilin.feature.live

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.dorrilin.R
import com.dorrilin.domain.live.GuideEntry
import com.dorrilin.domain.live.QualityGrouping
import com.dorrilin.domain.model.Category
import com.dorrilin.domain.model.Channel
import com.dorrilin.player.PlayerTracks
import com.dorrilin.player.ResizeMode
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/** Pseudo category key of the whole channel list. */
internal const val ALL_CATEGORIES_KEY = "__all__"

/** Pseudo category key of the recently watched channels. */
internal const val HISTORY_CATEGORY_KEY = "__history__"

/** Alpha of the scrim under the guide, so the video shows faintly around its panels. */
private const val GUIDE_SCRIM_ALPHA = 0.35f

/** Tries to put focus into the guide a few times while its rows are still being laid out. */
private const val FOCUS_RETRIES = 10
private const val FOCUS_RETRY_MS = 50L

/** The category filter a sidebar key stands for: null for the two pseudo categories. */
private fun categoryIdOf(key: String): String? =
    if (key == ALL_CATEGORIES_KEY || key == HISTORY_CATEGORY_KEY) null else key

/** Requests focus on this requester; false while no focusable node holds it. */
internal fun FocusRequester.tryFocus(): Boolean = runCatching { requestFocus(FocusDirection.Enter) }.getOrDefault(false)

/**
 * Full-screen live guide: a sidebar of modes (search, TV, favorites), in TV mode the category column with the
 * pseudo categories "all" and "history", the channel column (quality variants grouped when
 * [groupQualityVariants]) and the control column (favorite, aspect ratio, audio, subtitles). It opens on the
 * selected category, or else on the playing channel's, and picking a channel plays it within the list it was
 * picked from ([ZapContext]).
 */
@Composable
fun GuideOverlay(
    categories: ImmutableList<Category>,
    selectedCategory: String?,
    onCategorySelected: (String?) -> Unit,
    channels: ImmutableList<Channel>,
    recent: ImmutableList<Channel>,
    favorites: ImmutableList<Channel>,
    groupQualityVariants: Boolean,
    onQueryChange: (String) -> Unit,
    playingId: String?,
    playingCategoryId: String?,
    favoriteIds: Set<String>,
    onChannelSelected: (Channel, ZapContext) -> Unit,
    onToggleFavorite: (Channel) -> Unit,
    playing: Channel?,
    playerTracks: PlayerTracks,
    resizeMode: ResizeMode,
    onSelectAudio: (String) -> Unit,
    onSelectSubtitle: (String?) -> Unit,
    onSelectResizeMode: (ResizeMode) -> Unit,
    nowProgramFor: (String) -> Flow<String?>,
    ensureEpg: (String) -> Unit,
    categoryReorder: CategoryReorder,
    mode: GuideMode,
    onModeChange: (GuideMode) -> Unit,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val sidebarEnterFocus = remember { FocusRequester() }
    val categoryRestoreFocus = remember { FocusRequester() }
    val controlEnterFocus = remember { FocusRequester() }
    val controlReturnFocus = remember { FocusRequester() }
    val openFocus = remember { FocusRequester() }
    val searchFieldFocus = remember { FocusRequester() }
    val qualityReturnFocus = remember { FocusRequester() }
    val categoryListState = rememberLazyListState()
    val guideMode = remember { mutableStateOf(mode) }
    val searchText = remember { mutableStateOf("") }
    // The guide opens on the category the view model filters by; with none, on the playing
    // channel's category when it is listed, else on all channels.
    val initialKey = remember {
        selectedCategory
            ?: playingCategoryId?.takeIf { id -> categories.any { it.id == id } }
            ?: ALL_CATEGORIES_KEY
    }
    val selectedKey = remember { mutableStateOf(initialKey) }
    val pickGen = remember { mutableIntStateOf(0) }
    val qualityAnchorKey = remember { mutableStateOf<String?>(null) }
    val qualityAnchorY = remember { mutableIntStateOf(0) }
    val qualityPanelGroup = remember { mutableStateOf<GuideEntry.Group?>(null) }
    val controlFocusItem = remember { mutableStateOf(ControlPanel.RATIO) }
    val controlAnchorY = remember { mutableIntStateOf(0) }
    val controlPanel = remember { mutableStateOf<ControlPanel?>(null) }

    val allLabel = stringResource(R.string.guide_all_channels)
    val historyLabel = stringResource(R.string.guide_history)
    val entries = remember(categories, allLabel, historyLabel) {
        listOf(
            GuideCategoryEntry(ALL_CATEGORIES_KEY, allLabel),
            GuideCategoryEntry(HISTORY_CATEGORY_KEY, historyLabel),
        ) + categories.map { GuideCategoryEntry(it.id, it.name) }
    }
    val selectedIndex = entries.indexOfFirst { it.key == selectedKey.value }.coerceAtLeast(0)
    val onSelectCategory: (String) -> Unit = remember(onCategorySelected) {
        { key: String -> onCategorySelected(categoryIdOf(key)) }
    }
    // Brings the view model's filter in line with the category the guide opened on.
    LaunchedEffect(Unit) {
        if (categoryIdOf(initialKey) != selectedCategory) onCategorySelected(categoryIdOf(initialKey))
    }
    // A reorder still open when the guide closes is dropped, not persisted.
    DisposableEffect(Unit) { GuideOverlayOnDispose(categoryReorder) }

    val currentMode = guideMode.value
    val key = selectedKey.value
    val source: ImmutableList<Channel> = when (currentMode) {
        GuideMode.FAVORITES -> favorites
        GuideMode.SEARCH -> channels
        GuideMode.TV -> if (key == HISTORY_CATEGORY_KEY) recent else channels
    }
    val groupEntries: ImmutableList<GuideEntry> = remember(source, groupQualityVariants) {
        (if (groupQualityVariants) QualityGrouping.group(source) else source.map { GuideEntry.Single(it) })
            .toImmutableList()
    }
    // The list a pick was made from becomes the zap list.
    val zapContext: ZapContext = when (currentMode) {
        GuideMode.FAVORITES -> ZapContext.Favorites
        GuideMode.SEARCH -> ZapContext.All
        GuideMode.TV -> when (key) {
            ALL_CATEGORIES_KEY -> ZapContext.All
            HISTORY_CATEGORY_KEY -> ZapContext.History
            else -> ZapContext.Category(key)
        }
    }
    val onPlayInContext: (Channel) -> Unit = { channel -> onChannelSelected(channel, zapContext) }
    val emptyMessage = stringResource(
        when (currentMode) {
            GuideMode.FAVORITES -> R.string.guide_no_favorites
            GuideMode.SEARCH -> R.string.guide_no_results
            GuideMode.TV -> R.string.guide_no_channels
        },
    )
    // Focus lands on the playing channel's row (or the first row); with no rows, on the sidebar.
    // The rows are laid out a frame later than the sidebar, so the sidebar is only tried once they never take it.
    LaunchedEffect(Unit) {
        repeat(FOCUS_RETRIES) {
            if (openFocus.tryFocus()) return@LaunchedEffect
            delay(FOCUS_RETRY_MS)
        }
        sidebarEnterFocus.tryFocus()
    }

    BoxWithConstraints(modifier = modifier.background(Color.Black.copy(alpha = GUIDE_SCRIM_ALPHA))) {
        GuideOverlayBoxContent(
            sidebarEnterFocus = sidebarEnterFocus,
            onSetQuery = onQueryChange,
            onModeChange = onModeChange,
            categoryListState = categoryListState,
            selectedIndex = selectedIndex,
            guideDark = LocalLivePanelDark.current,
            guideOpacity = LocalLivePanelOpacity.current,
            entries = entries,
            onSelectCategory = onSelectCategory,
            categoryRestoreFocus = categoryRestoreFocus,
            reorder = categoryReorder,
            playingChannel = playing,
            favorites = favoriteIds,
            playerTracks = playerTracks,
            resizeMode = resizeMode,
            onToggleFavorite = onToggleFavorite,
            controlEnterFocus = controlEnterFocus,
            controlReturnFocus = controlReturnFocus,
            guideMode = guideMode,
            searchText = searchText,
            openFocus = openFocus,
            selectedKey = selectedKey,
            pickGen = pickGen,
            searchFieldFocus = searchFieldFocus,
            groupEntries = groupEntries,
            playingStreamId = playingId.orEmpty(),
            onPlayInContext = onPlayInContext,
            qualityReturnFocus = qualityReturnFocus,
            nowProgram = nowProgramFor,
            ensureEpg = ensureEpg,
            favoriteChannels = favorites,
            emptyMessage = emptyMessage,
            qualityAnchorKey = qualityAnchorKey,
            qualityAnchorY = qualityAnchorY,
            qualityPanelGroup = qualityPanelGroup,
            controlFocusItem = controlFocusItem,
            controlAnchorY = controlAnchorY,
            controlPanel = controlPanel,
            onSelectAudio = onSelectAudio,
            context = context,
            onSelectSubtitle = onSelectSubtitle,
            scope = scope,
            onSetResizeMode = onSelectResizeMode,
        )
    }
}

/** A sidebar tab was activated: switch to its mode with an empty search. */
internal fun guideOverlayActivate(
    onSetQuery: (String) -> Unit,
    onModeChange: (GuideMode) -> Unit,
    searchText: MutableState<String>,
    guideMode: MutableState<GuideMode>,
    tab: GuideTab,
) {
    val mode = GuideMode.valueOf(tab.name)
    guideMode.value = mode
    searchText.value = ""
    onSetQuery("")
    onModeChange(mode)
}

/** A category was picked: remember it, count the pick and filter by it. */
internal fun guideOverlayPick(
    onSelectCategory: (String) -> Unit,
    selectedKey: MutableState<String?>,
    pickGen: MutableIntState,
    key: String,
) {
    selectedKey.value = key
    pickGen.intValue += 1
    onSelectCategory(key)
}

/** Opens a control panel anchored at [y], remembering its button for the way back. */
internal fun guideOverlayOpenControlPanel(
    controlFocusItem: MutableState<ControlPanel?>,
    controlAnchorY: MutableIntState,
    controlPanel: MutableState<ControlPanel?>,
    panel: ControlPanel,
    y: Int,
) {
    controlFocusItem.value = panel
    controlAnchorY.intValue = y
    controlPanel.value = panel
}

/**
 * Closes the control panel and gives focus back to the button that opened it; [controlFocusItem] keeps naming
 * that button.
 */
internal fun guideOverlayCloseControlPanel(
    scope: CoroutineScope,
    controlPanel: MutableState<ControlPanel?>,
    controlReturnFocus: FocusRequester,
    @Suppress("UNUSED_PARAMETER") controlFocusItem: MutableState<ControlPanel?>,
) {
    controlPanel.value = null
    scope.launch { runCatching { controlReturnFocus.requestFocus() } }
}

/** Opens the quality panel of [group], anchored at the row at [y]. */
internal fun guideOverlayOpenQualityPanel(
    qualityAnchorKey: MutableState<String?>,
    qualityAnchorY: MutableIntState,
    qualityPanelGroup: MutableState<GuideEntry.Group?>,
    group: GuideEntry.Group,
    y: Int,
) {
    qualityAnchorKey.value = group.baseName
    qualityAnchorY.intValue = y
    qualityPanelGroup.value = group
}

/** Closes the quality panel, gives focus back to its row, then lets go of the anchor. */
internal fun guideOverlayCloseQualityPanel(
    scope: CoroutineScope,
    qualityPanelGroup: MutableState<GuideEntry.Group?>,
    qualityReturnFocus: FocusRequester,
    qualityAnchorKey: MutableState<String?>,
) {
    qualityPanelGroup.value = null
    scope.launch {
        runCatching { qualityReturnFocus.requestFocus() }
        qualityAnchorKey.value = null
    }
}

/** Bodies of the guide overlay's lambdas. */
internal object GuideOverlayActions {
    /**
     * Moving right from the sidebar: into the selected category row in TV mode (when it is laid out), otherwise
     * into the channel list.
     */
    fun moveRightFromSidebar(
        @Suppress("UNUSED_PARAMETER") scope: ColumnScope,
        guideMode: MutableState<*>,
        categoryListState: LazyListState,
        selectedIndex: Int,
        categoryRestoreFocus: FocusRequester,
        openFocus: FocusRequester,
    ) {
        if (guideMode.value == GuideMode.TV) {
            if (categoryListState.layoutInfo.visibleItemsInfo.any { it.index == selectedIndex }) categoryRestoreFocus.tryFocus()
        } else {
            openFocus.tryFocus()
        }
    }
}

/** Runs [content] on [composer], as a recompose scope re-runs a restartable composable. */
internal fun restartComposable(composer: Composer, content: @Composable () -> Unit) {
    @Suppress("UNCHECKED_CAST")
    (content as (Composer, Int) -> Unit).invoke(composer, 1)
}

/** Re-runs [GuideOverlay] with the arguments a [GuideOverlayRestart] captured. */
@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
internal fun restartGuideOverlay(
    categories: ImmutableList<*>,
    selectedCategory: String,
    onCategorySelected: Function1<*, *>,
    channels: ImmutableList<*>,
    recent: ImmutableList<*>,
    favorites: ImmutableList<*>,
    groupQualityVariants: Boolean,
    onQueryChange: Function1<*, *>,
    playingId: String,
    playingCategoryId: String,
    favoriteIds: Set<*>,
    onChannelSelected: Function2<*, *, *>,
    onToggleFavorite: Function1<*, *>,
    playing: Channel,
    playerTracks: PlayerTracks,
    resizeMode: ResizeMode,
    onSelectAudio: Function1<*, *>,
    onSelectSubtitle: Function1<*, *>,
    onSelectResizeMode: Function1<*, *>,
    nowProgramFor: Function1<*, *>,
    ensureEpg: Function1<*, *>,
    categoryReorder: CategoryReorder,
    mode: GuideMode,
    onModeChange: Function1<*, *>,
    modifier: Modifier,
    changed: Int,
    changed1: Int,
    changed2: Int,
    defaults: Int,
    composer: Composer,
    flags: Int,
): Any? {
    restartComposable(composer) {
        GuideOverlay(
            categories = categories as ImmutableList<Category>,
            selectedCategory = selectedCategory,
            onCategorySelected = onCategorySelected as (String?) -> Unit,
            channels = channels as ImmutableList<Channel>,
            recent = recent as ImmutableList<Channel>,
            favorites = favorites as ImmutableList<Channel>,
            groupQualityVariants = groupQualityVariants,
            onQueryChange = onQueryChange as (String) -> Unit,
            playingId = playingId,
            playingCategoryId = playingCategoryId,
            favoriteIds = favoriteIds as Set<String>,
            onChannelSelected = onChannelSelected as (Channel, ZapContext) -> Unit,
            onToggleFavorite = onToggleFavorite as (Channel) -> Unit,
            playing = playing,
            playerTracks = playerTracks,
            resizeMode = resizeMode,
            onSelectAudio = onSelectAudio as (String) -> Unit,
            onSelectSubtitle = onSelectSubtitle as (String?) -> Unit,
            onSelectResizeMode = onSelectResizeMode as (ResizeMode) -> Unit,
            nowProgramFor = nowProgramFor as (String) -> Flow<String?>,
            ensureEpg = ensureEpg as (String) -> Unit,
            categoryReorder = categoryReorder,
            mode = mode,
            onModeChange = onModeChange as (GuideMode) -> Unit,
            modifier = modifier,
        )
    }
    return Unit
}
