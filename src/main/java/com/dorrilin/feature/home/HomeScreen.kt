/*
 * Draws the home screen: it collects profile, account, panel style, server status and update state
 * from the view model, and shows either live playback or the committed section under an
 * auto-hiding bottom bar. The bar, the logo and the update notification all slide and fade with
 * one animated alpha, bottomBarAlpha. That alpha depends on whether the content or the bar holds
 * focus. Focus is moved by incrementing counters, and each increment restarts a LaunchedEffect
 * that retries requestFocus. Overlays for update, logout, server error and profile management sit
 * above, drawn in that order.
 */
package com.dorrilin.feature.home

import android.app.Activity
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import com.dorrilin.R
import com.dorrilin.core.designsystem.TvxMotion
import com.dorrilin.core.designsystem.TvxSpacing
import com.dorrilin.core.designsystem.TvxTheme
import com.dorrilin.data.update.UpdateState
import com.dorrilin.feature.live.LivePanelStyle
import com.dorrilin.feature.live.LiveScreen
import com.dorrilin.feature.live.LocalLivePanelDark
import com.dorrilin.feature.live.LocalLivePanelOpacity
import kotlinx.coroutines.delay

/**
 * Horizontal inset used as the logo's start padding.
 */
private const val OVERSCAN_H_DP = 32
private const val OVERSCAN_V_DP = 24

@Composable
fun HomeScreen(model: HomeViewModel = hiltViewModel()) {
    TvxTheme.colors
    val profile by model.activeProfile.collectAsStateWithLifecycle()
    val account by model.account.collectAsStateWithLifecycle()
    val livePanelDark by model.livePanelDark.collectAsStateWithLifecycle()
    val overlayOpacity by model.overlayOpacity.collectAsStateWithLifecycle()
    // One style value is passed down two ways: through composition locals for nested live panels
    // and as an explicit parameter to LiveScreen and BottomNav.
    val panelStyle = LivePanelStyle.of(livePanelDark, overlayOpacity)

    // selected follows the bar highlight as the user moves along it, while committedSection only
    // changes when a section is entered, picked from content, or reset on leaving content.
    var selected by remember { mutableStateOf(HomeSection.LIVE) }
    var committedSection by remember { mutableStateOf(HomeSection.LIVE) }
    var hasContentFocus by remember { mutableStateOf(false) }
    var hasBottomBarFocus by remember { mutableStateOf(false) }
    var showLogoutDialog by remember { mutableStateOf(false) }
    // A transition state rather than a Boolean, so visibility can be read as target or current and
    // the exit animation can finish.
    val managerVisibleState = remember { MutableTransitionState(false) }
    var managerEditProfileId by remember { mutableStateOf<String?>(null) }
    // Reset by the effect below whenever the status leaves Unreachable, so a later outage shows
    // the overlay again.
    var serverErrorDismissed by remember { mutableStateOf(false) }

    val serverStatus by model.serverStatus.collectAsStateWithLifecycle()
    val hasBackupServers by model.hasBackupServers.collectAsStateWithLifecycle()
    val context = LocalContext.current

    LaunchedEffect(serverStatus) {
        if (serverStatus !is ServerStatus.Unreachable) serverErrorDismissed = false
    }

    var isLivePlaying by remember { mutableStateOf(false) }
    // Each increment restarts the content focus effect; 0 means nothing has been requested, so the
    // first composition does nothing.
    var requestContentFocus by remember { mutableIntStateOf(0) }

    val updateState by model.updateState.collectAsStateWithLifecycle()
    // Available and Downloading are matched by type, Installing by equality.
    val showUpdateDialog = updateState is UpdateState.Available ||
        updateState is UpdateState.Downloading ||
        updateState == UpdateState.Installing

    // Runs on every resume, not just the first.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
        model.onUpdateUiResumed()
    }

    val contentFocusRequester = remember { FocusRequester() }

    val barFocusLive = remember { FocusRequester() }
    // Handed to BottomNav only while the update notification exists.
    val barFocusAlt = remember { FocusRequester() }

    var requestBarFocus by remember { mutableIntStateOf(0) }
    // Overrides which bar item BottomNav treats as the focus target until bar focus succeeds, then
    // is cleared.
    var barFocusTarget by remember { mutableStateOf<HomeSection?>(null) }

    // Focus targets may not be attached yet right after a switch, so retry for a while.
    LaunchedEffect(requestContentFocus) {
        if (requestContentFocus == 0) return@LaunchedEffect
        // Waits one frame so freshly composed content can attach its requester; requestFocus
        // throws while it is unattached, so failures are swallowed and retried, 40 times 40 ms,
        // about 1.6 s at most.
        withFrameNanos { }
        repeat(CONTENT_FOCUS_RETRIES) {
            try {
                contentFocusRequester.requestFocus()
                return@LaunchedEffect
            } catch (e: Throwable) {}
            delay(CONTENT_FOCUS_RETRY_MS)
        }
    }

    // Same retry pattern as above, always aimed at the LIVE bar item, with the same 40 by 40 ms
    // budget written as literals.
    LaunchedEffect(requestBarFocus) {
        if (requestBarFocus == 0) return@LaunchedEffect
        withFrameNanos { }
        repeat(40) {
            try {
                barFocusLive.requestFocus()
                barFocusTarget = null
                return@LaunchedEffect
            } catch (e: Throwable) {}
            delay(40)
        }
    }

    // True from the moment an open is requested until the exit animation ends.
    val isManagerVisible = managerVisibleState.targetState || managerVisibleState.currentState
    // Example: content focused and bar not focused gives false, so the bar hides; with the manager
    // open it hides whatever holds focus.
    val showBottomBar = (hasBottomBarFocus || !hasContentFocus) && !isManagerVisible
    val bottomBarAlpha by animateFloatAsState(
        targetValue = if (showBottomBar) 1f else 0f,
        label = "bottomBar",
    )
    // Zero until the bar is first measured, so the slide offsets start at 0.
    var barHeightPx by remember { mutableIntStateOf(0) }

    // Non-live sections fade in only once the bottom bar is almost gone.
    val sectionVisible = committedSection != HomeSection.LIVE && bottomBarAlpha < 0.04f
    val sectionAlpha by animateFloatAsState(
        targetValue = if (sectionVisible) 1f else 0f,
        animationSpec = tween(TvxMotion.NORMAL, easing = TvxMotion.easing),
        label = "sectionReveal",
    )
    Box(
        Modifier
            .fillMaxSize()
            .background(Color.Black),
    ) {
                CompositionLocalProvider(
                    LocalLivePanelOpacity provides panelStyle.opacity,
                    LocalLivePanelDark provides panelStyle.dark,
                ) {
                    // hasFocus is true while any descendant is focused, which is what hides the
                    // bar.
                    Box(
                        Modifier
                            .fillMaxSize()
                            .focusGroup()
                            .onFocusChanged { hasContentFocus = it.hasFocus },
                    ) {
                        if (isLivePlaying) {
                            // Exiting marks the bar as focused at once so it starts showing before
                            // the focus request lands.
                            LiveScreen(
                                onExit = {
                                    barFocusTarget = selected
                                    hasBottomBarFocus = true
                                    requestBarFocus++
                                },
                                focusRequester = contentFocusRequester,
                                exitOnBack = hasContentFocus,
                                panelStyle = panelStyle,
                            )
                        } else {
                            // The section is always composed when not playing live; its visibility
                            // comes only from the graphicsLayer alpha.
                            SectionContent(
                                section = committedSection,
                                contentFocusRequester = contentFocusRequester,
                                isActive = hasContentFocus,
                                onBackToRail = {
                                    barFocusTarget = selected
                                    hasBottomBarFocus = true
                                    requestBarFocus++
                                    committedSection = HomeSection.LIVE
                                },
                                onManageProfiles = {
                                    managerEditProfileId = null
                                    managerVisibleState.targetState = true
                                },
                                onVodSectionChanged = { picked ->
                                    committedSection = picked
                                    selected = picked
                                },
                                modifier = Modifier.graphicsLayer {
                                    alpha = sectionAlpha
                                },
                            )
                        }
                    }
        }

        BottomNav(
            selected,
            barFocusTarget ?: selected,
            profile?.name,
            account,
            { selected = it },
            {
                // Entering from the bar: LIVE starts playback, other sections get committed.
                isLivePlaying = selected == HomeSection.LIVE
                // LIVE never becomes the committed section here; LiveScreen is chosen through
                // isLivePlaying instead.
                if (selected != HomeSection.LIVE) committedSection = selected
                requestContentFocus++
            },
            { hasBottomBarFocus = it },
            barFocusLive,
            Modifier
                .align(Alignment.BottomCenter)
                .onSizeChanged { barHeightPx = it.height }
                .graphicsLayer {
                    // Slides the bar down by its hidden fraction: with a 120 px bar at alpha 0.5
                    // it sits 60 px lower, and at alpha 0 it is fully below.
                    translationY = (1f - bottomBarAlpha) * barHeightPx
                    alpha = bottomBarAlpha
                },
            panelStyle,
            showBottomBar,
            if (showUpdateDialog) barFocusAlt else null,
        )

        Box(
            Modifier
                .align(Alignment.BottomStart)
                .graphicsLayer {
                    // One bar height higher than the bar's own offset: at alpha 1 the logo sits
                    // 120 px above its spot for a 120 px bar, and at alpha 0 it rests at its
                    // padded position.
                    translationY = (1f - bottomBarAlpha) * barHeightPx - barHeightPx
                    alpha = bottomBarAlpha
                }
                .padding(start = OVERSCAN_H_DP.dp, bottom = TvxSpacing.xxl),
        ) {
            Image(
                painter = painterResource(R.drawable.tvx_logo_white),
                contentDescription = "TVX",
                modifier = Modifier.height(LOGO_DP.dp),
            )
        }

        if (showUpdateDialog) {
            Box(
                Modifier
                    .align(Alignment.BottomStart)
                    .padding(start = TvxSpacing.xl, bottom = TvxSpacing.lg)
                    .graphicsLayer {
                        translationY = (1f - bottomBarAlpha) * barHeightPx
                        alpha = bottomBarAlpha
                    }
                    .focusProperties {
                        // Focusable only while the bar is shown; moving right goes to the LIVE bar
                        // item.
                        canFocus = showBottomBar
                        right = barFocusLive
                    },
            ) {
                UpdateNotification(
                    updateState,
                    model::canInstallUpdate,
                    model::startUpdate,
                    model::openInstallPermission,
                    barFocusAlt,
                )
            }
        }

        if (showLogoutDialog) {
            LogoutDialog(
                profile?.name,
                {
                    // The dialog closes after logout is called, and only through confirm or
                    // cancel.
                    model.logout()
                    showLogoutDialog = false
                },
                { showLogoutDialog = false },
            )
        }

        // Suppressed while the manager is visible, including during its exit animation, so the two
        // overlays never stack.
        val showServerError = serverStatus is ServerStatus.Unreachable &&
            !serverErrorDismissed && !isManagerVisible
        AnimatedVisibility(
            visible = showServerError,
            enter = fadeIn(tween(TvxMotion.NORMAL, easing = TvxMotion.easing)),
            exit = fadeOut(tween(TvxMotion.NORMAL, easing = TvxMotion.easing)),
        ) {
            ServerUnreachableOverlay(
                profile?.name,
                showServerError,
                hasBackupServers,
                { model.tryBackupServers() },
                { model.retryServer() },
                {
                    // Opens the manager with the current profile's id, or null when no profile is
                    // loaded; the other action and onManageProfiles always pass null.
                    managerEditProfileId = profile?.id
                    managerVisibleState.targetState = true
                },
                {
                    managerEditProfileId = null
                    managerVisibleState.targetState = true
                },
                { serverErrorDismissed = true },
            )
        }

        AnimatedVisibility(
            visibleState = managerVisibleState,
            enter = fadeIn(tween(TvxMotion.NORMAL, easing = TvxMotion.easing)) +
                scaleIn(tween(TvxMotion.NORMAL, easing = TvxMotion.easing), initialScale = OVERLAY_ENTER_SCALE),
            exit = fadeOut(tween(TvxMotion.NORMAL, easing = TvxMotion.easing)) +
                scaleOut(tween(TvxMotion.NORMAL, easing = TvxMotion.easing), targetScale = OVERLAY_ENTER_SCALE),
        ) {
            // Gets the target state rather than the current one, so it knows it is closing while
            // still fading out.
            ProfileManagerOverlay(
                managerVisibleState.targetState,
                managerEditProfileId,
                {
                    // Closing hands focus back to the content through the retrying effect.
                    managerVisibleState.targetState = false
                    requestContentFocus++
                },
                {
                    // Closes the manager and opens the logout dialog in the same step, then asks
                    // for content focus.
                    managerVisibleState.targetState = false
                    showLogoutDialog = true
                    requestContentFocus++
                },
                { (context as? Activity)?.recreate() },
            )
        }
    }
}

/**
 * Budget for the content focus effect: 40 tries, 40 ms apart.
 */
private const val CONTENT_FOCUS_RETRIES = 40
private const val CONTENT_FOCUS_RETRY_MS = 40L

private const val LOGO_DP = 28
/**
 * Start scale on enter and end scale on exit for the profile manager overlay.
 */
private const val OVERLAY_ENTER_SCALE = 0.96f
