package com.dorrilin.feature.vod

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.Crossfade
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.graphicsLayer
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.dorrilin.core.designsystem.TvxMotion
import com.dorrilin.feature.home.HomeSection

/**
 * Main-content shell for the VOD sections — a [VodTopBar] focus bar over a section body. Takes a
 * required `contentFocusRequester` for the current section's body, plus a `BackHandler` so Back
 * from the top bar returns to the rail.
 *
 * The top bar is an overlay so it can HIDE while the preview VIEWS are open. It owns the mutually
 * exclusive states, their Back precedence, and the frame-loop focus retries:
 *
 * - **Body:** a [Crossfade] between the VOD sections (Movies ↔ Series ↔ Kids ↔ Favorites). Each
 *   screen takes an `onOverlayOpenChange` callback; the current section's reports up so the bar can
 *   hide while Back precedence is evaluated.
 * - **Search:** the [VodTopBar] search field over [VodSearchResults] results, driven by the
 *   shell-scoped [VodSearchViewModel].
 *
 * **Focus.** [hasSwitched] flips on the first manual section switch and stops the incoming
 * section from arming its initial focus. Intentional focus moves bump a tick that retries the
 * request for [FOCUS_FRAMES] frames.
 *
 * VM state is observed at the shell level with [collectAsStateWithLifecycle] and threaded down.
 */
@Composable
fun VodShell(
    initialSection: HomeSection,
    contentFocusRequester: FocusRequester,
    onBackToRail: () -> Unit,
    onVodSectionChanged: (HomeSection) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The remember has no key, so later changes to initialSection are ignored after the first
    // composition.
    var currentSection by remember { mutableStateOf(initialSection) }

    // Focus and overlay flags that drive the top bar's visibility and Back precedence.
    var topBarFocused by remember { mutableStateOf(false) }
    var bodyFocused by remember { mutableStateOf(false) }
    var overlayOpen by remember { mutableStateOf(false) }   // a VOD view popup is open
    var searchOpen by remember { mutableStateOf(false) }
    var searchDetailOpen by remember { mutableStateOf(false) }

    // Bumped when the top bar hands focus down into the current section's body.
    var enterBodyRequest by remember { mutableIntStateOf(0) }

    // Bumped by a body screen to request top-bar focus; the effect below focuses [barFocus].
    var focusBarTick by remember { mutableIntStateOf(0) }
    // Passed to every section as upFocusRequester, so leaving a body upward lands on the bar's
    // active-section node.
    val barFocus = remember { FocusRequester() }

    // [hasSwitched] starts false so only the first composed section arms its initial focus; it
    // flips true on the first manual section switch. [barFocus] is the top bar's active-section node.
    var hasSwitched by remember { mutableStateOf(false) }

    // Search state + results, shell-scoped: the bar, the results, and Back precedence all read it.
    val searchVm: VodSearchViewModel = hiltViewModel()
    // The bar and the results read the same values. Hand-off to the results needs a trimmed query
    // of at least 2 characters and a non-empty result list; for example, " a " trims to "a"
    // (length 1), so focus stays in the field.
    val query by searchVm.query.collectAsStateWithLifecycle()
    val results by searchVm.results.collectAsStateWithLifecycle()
    val loading by searchVm.loading.collectAsStateWithLifecycle()
    // Populate the search corpus at shell entry.
    LaunchedEffect(Unit) { searchVm.prefetch() }

    // Explicit focus requests for the search transitions; each bump runs a frame-window retry below.
    var focusSearchFieldTick by remember { mutableIntStateOf(0) }
    var focusSearchEntryTick by remember { mutableIntStateOf(0) }
    var focusSearchGridTick by remember { mutableIntStateOf(0) }
    val searchFieldFocus = remember { FocusRequester() }
    val searchEntryFocus = remember { FocusRequester() }
    val searchGridFocus = remember { FocusRequester() }

    // Each request retries every frame for FOCUS_FRAMES frames, so a requestFocus isn't lost while
    // the target is still becoming focusable.
    LaunchedEffect(focusBarTick) {
        // The effect also runs on first composition with the key at 0; returning here means focus
        // moves only after a real bump, not on shell entry.
        if (focusBarTick == 0) return@LaunchedEffect
        repeat(FOCUS_FRAMES) {
            // requestFocus throws while the requester is not yet attached to a node; runCatching
            // swallows that, so the next frame tries again instead of ending the loop.
            runCatching { barFocus.requestFocus() }
            // This suspends until the next frame, so the window is FOCUS_FRAMES frames (about 133
            // ms at 60 Hz). A new bump changes the key, which cancels this loop and starts a fresh
            // one.
            withFrameNanos { }
        }
    }
    LaunchedEffect(focusSearchFieldTick) {
        if (focusSearchFieldTick == 0) return@LaunchedEffect
        repeat(FOCUS_FRAMES) {
            runCatching { searchFieldFocus.requestFocus() }
            withFrameNanos { }
        }
    }
    LaunchedEffect(focusSearchEntryTick) {
        if (focusSearchEntryTick == 0) return@LaunchedEffect
        repeat(FOCUS_FRAMES) {
            runCatching { searchEntryFocus.requestFocus() }
            withFrameNanos { }
        }
    }
    LaunchedEffect(focusSearchGridTick) {
        if (focusSearchGridTick == 0) return@LaunchedEffect
        repeat(FOCUS_FRAMES) {
            runCatching { searchGridFocus.requestFocus() }
            withFrameNanos { }
        }
    }

    // Resets the query so the next open starts empty. It does not move focus; callers that need a
    // focus move bump a tick themselves.
    val clearSearch = {
        searchOpen = false
        searchVm.setQuery("")
    }
    // Prefetches again on every open, then bumps the field tick so focus lands once the field is
    // focusable.
    val openSearch = {
        searchVm.prefetch()
        searchOpen = true
        focusSearchFieldTick += 1
    }
    // Back from search clears it and moves focus to the top bar's search entry.
    val closeSearch = {
        clearSearch()
        focusSearchEntryTick += 1
    }

    // Back precedence. An open preview view or search owns Back; otherwise Back from the top bar
    // returns to the side rail.
    BackHandler(enabled = topBarFocused && !overlayOpen && !searchOpen && !searchDetailOpen) {
        // topBarFocused is hasFocus of the whole top bar, so this fires from any bar item,
        // not only the field. Its condition requires !searchOpen and the handler below requires
        // searchOpen, so at most one of them is enabled.
        onBackToRail()
    }
    // Back from the top bar while search is open closes search, unless a search detail view owns Back.
    BackHandler(enabled = searchOpen && topBarFocused && !searchDetailOpen) {
        // Clears the query and sends focus to the search entry, because the field being focused is
        // about to disappear.
        closeSearch()
    }

    // The top bar is drawn after the body region, so it sits above it.
    Box(modifier.fillMaxSize()) {
        // Body region.
        Box(Modifier.fillMaxSize().onFocusChanged { bodyFocused = it.hasFocus }) {
            // Crossfade keeps the outgoing section composed for the 250 ms fade, so two sections
            // exist at once; every isCurrent check below stops the outgoing one from taking focus
            // or writing shell state.
            Crossfade(
                targetState = currentSection,
                animationSpec = tween(TvxMotion.NORMAL, easing = TvxMotion.easing),
                label = "vodSection",
            ) { section ->
                val isCurrent = section == currentSection
                // Only the current section owns the content requester; a section being faded out
                // must not attach the same node to two composables, so it gets a fresh node.
                val sectionContentFocus = if (isCurrent) contentFocusRequester else remember { FocusRequester() }
                // The body arms only while it already holds focus and no popup or search covers
                // it, so arming cannot take focus from the bar.
                val armContent = isCurrent && bodyFocused && !overlayOpen && !searchOpen
                // An outgoing section always sees 0, so a bump meant for the new section cannot
                // pull focus back into the fading one.
                val entryTick = if (isCurrent) enterBodyRequest else 0
                // Only the current section arms first focus, and only until the first manual section switch.
                val armInitial = isCurrent && !hasSwitched
                // Only the current section's report mutates shared shell state (a stale corpse must
                // not re-hide the bar); the outgoing body still has a live lambda, it just no-ops.
                val contentOverlay: (Boolean) -> Unit = if (isCurrent) { { overlayOpen = it } } else { { _ -> } }
                val requestTopBarFocus = {
                    focusBarTick += 1
                    Unit
                }
                // Any section other than these four renders an empty body.
                when (section) {
                    HomeSection.MOVIES -> MoviesScreen(sectionContentFocus, armContent, requestTopBarFocus, upFocusRequester = barFocus, enterBodyRequest = entryTick, topInset = VOD_TOP_BAR_HEIGHT, autoFocus = armInitial, onOverlayOpenChange = contentOverlay)
                    HomeSection.SERIES -> SeriesScreen(sectionContentFocus, armContent, requestTopBarFocus, upFocusRequester = barFocus, enterBodyRequest = entryTick, topInset = VOD_TOP_BAR_HEIGHT, autoFocus = armInitial, onOverlayOpenChange = contentOverlay)
                    HomeSection.KIDS -> KidsScreen(sectionContentFocus, armContent, requestTopBarFocus, upFocusRequester = barFocus, enterBodyRequest = entryTick, topInset = VOD_TOP_BAR_HEIGHT, autoFocus = armInitial, onOverlayOpenChange = contentOverlay)
                    HomeSection.FAVORITES -> FavoritesScreen(sectionContentFocus, armContent, requestTopBarFocus, upFocusRequester = barFocus, enterBodyRequest = entryTick, contentPadding = VOD_TOP_BAR_HEIGHT, autoFocus = armInitial, onOverlayOpenChange = contentOverlay)
                    else -> Unit
                }
            }

            // Search results — on top of the body, with a 250ms fade in/out.
            AnimatedVisibility(
                visible = searchOpen,
                modifier = Modifier.fillMaxSize(),
                enter = fadeIn(tween(TvxMotion.NORMAL, easing = TvxMotion.easing), initialAlpha = 0f),
                exit = fadeOut(tween(TvxMotion.NORMAL, easing = TvxMotion.easing), targetAlpha = 0f),
            ) {
                // Up from the results goes to the search field, not barFocus. A detail view here
                // sets searchDetailOpen, which hides the bar and disables both handlers above.
                VodSearchResults(
                    topPadding = VOD_TOP_BAR_HEIGHT,
                    query = query,
                    results = results,
                    isLoading = loading,
                    gridFirstFocus = searchGridFocus,
                    upToField = searchFieldFocus,
                    onBackToField = { focusSearchFieldTick += 1 },
                    onOverlayOpenChange = { searchDetailOpen = it },
                )
            }
        }

        // Top bar, pinned top-start, overlaying the body.
        VodTopBar(
            current = currentSection,
            activeTabFocus = barFocus,
            showSearch = true,
            onSelectTab = { section ->
                // A new section switches the body; any pick also closes an open search so the
                // section is visible.
                if (section != currentSection) {
                    // Never reset in this shell, so only the section composed at entry ever arms
                    // initial focus.
                    hasSwitched = true
                    currentSection = section
                    onVodSectionChanged(section)
                }
                if (searchOpen) clearSearch()
            },
            onOpenSearch = openSearch,
            onDownToBody = {
                // Down from the bar moves into the search results when open, otherwise into the section body.
                if (searchOpen) focusSearchGridTick += 1 else enterBodyRequest += 1
            },
            modifier = Modifier
                .align(Alignment.TopStart)
                .onFocusChanged { topBarFocused = it.hasFocus }
                // Hide while any VOD popup owns the view; the popup's own BackHandler handles its Back.
                .graphicsLayer { alpha = if (overlayOpen || searchDetailOpen) 0f else 1f }
                // Also make it unfocusable while hidden, so Up/Down can't move focus into an invisible bar.
                .then(
                    if (overlayOpen || searchDetailOpen) {
                        // Alpha 0 alone would leave the bar focusable; this keeps directional
                        // moves from landing on an invisible node.
                        Modifier.focusProperties { canFocus = false }
                    } else {
                        Modifier
                    },
                ),
            searchExpanded = searchOpen,
            searchQuery = query,
            onQueryChange = searchVm::setQuery,
            searchFocus = searchFieldFocus,
            searchEntryFocus = searchEntryFocus,
            searchEnabled = query.trim().length >= 2 && results.isNotEmpty(),
            onSearchAction = {
                focusSearchGridTick += 1
            },
        )
    }
}

/**
 * Number of frames a focus request is retried, covering the race where an enabling state flip
 * lands in the same frame as the requestFocus call.
 */
private const val FOCUS_FRAMES = 8
