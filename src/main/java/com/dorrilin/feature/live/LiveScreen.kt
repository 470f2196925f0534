/*
 * Fullscreen live TV player that draws the video surface and layers a bottom channel bar, an info
 * banner, a guide overlay and playback status messages over it. Its state comes from two sources:
 * flows in LiveViewModel, which are collected as Compose state, and local flags that say which
 * overlay is open. Remote keys change those flags and zap channels when no overlay is open. Each
 * auto-hiding overlay pairs a visibility flag with an interaction counter, so bumping the counter
 * restarts its hide timer. The view model is started on entering composition and stopped when the
 * screen leaves it.
 */
package com.dorrilin.feature.live

import android.view.SurfaceView
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import com.dorrilin.R
import com.dorrilin.core.designsystem.TvxSpacing
import com.dorrilin.core.designsystem.TvxTheme
import com.dorrilin.core.designsystem.components.FailoverBanner
import com.dorrilin.core.designsystem.components.PlaybackLoadingIndicator
import com.dorrilin.core.designsystem.components.ReconnectingIndicator
import kotlinx.coroutines.delay

/**
 * Shared by both the bottom bar and the info banner, so both hide after the same idle time.
 */
private const val BAR_AUTO_HIDE_MS = 5000L
private const val FAILOVER_BANNER_MS = 3000L
/**
 * Up to 10 attempts with a 50 ms pause after each failure, so focus is retried for about half a
 * second before giving up silently.
 */
private const val FOCUS_RETRIES = 10
private const val FOCUS_RETRY_MS = 50L

@Composable
public fun LiveScreen(
    onExit: () -> Unit,
    focusRequester: FocusRequester,
    exitOnBack: Boolean,
    viewModel: LiveViewModel = hiltViewModel(),
    panelStyle: LivePanelStyle = LivePanelStyle.Default,
) {
    // Collection pauses while the lifecycle is below STARTED, so these values stop updating while
    // the screen is in the background.
    val playing by viewModel.playing.collectAsStateWithLifecycle()
    val playbackState by viewModel.playbackState.collectAsStateWithLifecycle()
    val retrying by viewModel.retrying.collectAsStateWithLifecycle()
    val failed by viewModel.failed.collectAsStateWithLifecycle()
    val connectionLimit by viewModel.connectionLimit.collectAsStateWithLifecycle()
    val retryAttempt by viewModel.retryAttempt.collectAsStateWithLifecycle()
    val channels by viewModel.channels.collectAsStateWithLifecycle()
    val zapList by viewModel.zapList.collectAsStateWithLifecycle()
    val zapContext by viewModel.zapContext.collectAsStateWithLifecycle()
    val categories by viewModel.categories.collectAsStateWithLifecycle()
    val selectedCategory by viewModel.selectedCategory.collectAsStateWithLifecycle()
    val reorderingCategoryId by viewModel.reorderingCategoryId.collectAsStateWithLifecycle()
    val displayed by viewModel.displayed.collectAsStateWithLifecycle()
    val recent by viewModel.recent.collectAsStateWithLifecycle()
    val favorites by viewModel.favorites.collectAsStateWithLifecycle()
    val favoriteChannels by viewModel.favoriteChannels.collectAsStateWithLifecycle()
    val playerTracks by viewModel.playerTracks.collectAsStateWithLifecycle()
    val resizeMode by viewModel.resizeMode.collectAsStateWithLifecycle()
    val groupQualityVariants by viewModel.groupQualityVariants.collectAsStateWithLifecycle()

    val barVisible = remember { mutableStateOf(false) }
    // Only its changes matter: each increment is a new key for the auto-hide effect, which cancels
    // and restarts its countdown.
    val barInteraction = remember { mutableIntStateOf(0) }
    val guideVisible = remember { mutableStateOf(false) }
    val guideMode = remember { mutableStateOf(GuideMode.TV) }
    val infoVisible = remember { mutableStateOf(false) }
    val infoInteraction = remember { mutableIntStateOf(0) }
    val failoverVisible = remember { mutableStateOf(false) }
    val failoverInteraction = remember { mutableIntStateOf(0) }
    // Keyed on Unit, so start runs once per entry into composition; it pairs with the stop in the
    // DisposableEffect below.
    LaunchedEffect(Unit) { viewModel.start() }

    // Give focus back to the fullscreen content once an overlay closes,
    // retrying a few times until the request succeeds.
    LaunchedEffect(barVisible.value) {
        if (!barVisible.value) {
            repeat(FOCUS_RETRIES) {
                // A request that throws, for example because the requester is not yet attached to
                // a node, counts as a failure and is retried; success ends the whole effect early.
                if (runCatching { focusRequester.requestFocus() }.isSuccess) return@LaunchedEffect
                delay(FOCUS_RETRY_MS)
            }
        }
    }
    // Both focus effects also run on first composition, because both flags start false, which
    // gives the fullscreen box its initial focus.
    LaunchedEffect(guideVisible.value) {
        if (!guideVisible.value) {
            repeat(FOCUS_RETRIES) {
                if (runCatching { focusRequester.requestFocus() }.isSuccess) return@LaunchedEffect
                delay(FOCUS_RETRY_MS)
            }
        }
    }

    // Any change to either key cancels the pending delay, so the bar hides 5 s after the last
    // interaction. For example, if it opens at t=0 and onInteract fires at t=3 s, it hides at t=8
    // s.
    LaunchedEffect(barVisible.value, barInteraction.intValue) {
        if (barVisible.value) {
            delay(BAR_AUTO_HIDE_MS)
            barVisible.value = false
        }
    }

    LaunchedEffect(infoVisible.value, infoInteraction.intValue) {
        if (infoVisible.value) {
            delay(BAR_AUTO_HIDE_MS)
            infoVisible.value = false
        }
    }

    // Collected for the whole time the screen is composed. Each emission bumps the counter even
    // when the banner is already showing, so a second failover restarts the 3 s display.
    LaunchedEffect(Unit) {
        viewModel.switchedToBackup.collect {
            failoverVisible.value = true
            failoverInteraction.intValue += 1
        }
    }

    LaunchedEffect(failoverVisible.value, failoverInteraction.intValue) {
        if (failoverVisible.value) {
            delay(FAILOVER_BANNER_MS)
            failoverVisible.value = false
        }
    }

    // Runs when the screen leaves composition, stopping playback that start began.
    DisposableEffect(Unit) {
        onDispose { viewModel.stop() }
    }

    // The three enabled conditions never overlap, so at most one handler is active. When
    // exitOnBack is false and no overlay is open, none is enabled and Back goes to whatever
    // handles it further out.
    BackHandler(enabled = guideVisible.value) {
        guideVisible.value = false
    }

    BackHandler(enabled = barVisible.value && !guideVisible.value) {
        barVisible.value = false
    }

    BackHandler(enabled = exitOnBack && !barVisible.value && !guideVisible.value) {
        onExit()
    }

    // The box loses focusability while the bar or guide is open, so focus can move into the
    // overlay; the focus effects above take it back when the overlay closes.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black)
            .focusRequester(focusRequester)
            .focusable(enabled = !barVisible.value && !guideVisible.value)
            .onPreviewKeyEvent {
                // The preview pass runs before the focused child inside the bar sees the event.
                // While the bar is open, Up closes it on press and consumes the release as well,
                // so neither part of the key reaches the bar's items.
                if (barVisible.value && it.key == Key.DirectionUp) {
                    if (it.type == KeyEventType.KeyDown) {
                        barVisible.value = false
                    }
                    true
                } else {
                    false
                }
            }.onKeyEvent {
                // With an overlay open, the overlay handles keys itself; this handler passes them
                // through.
                if (barVisible.value || guideVisible.value) return@onKeyEvent false

                when (it.key) {
                    Key.DirectionCenter,
                    Key.Enter,
                    -> {
                        // Unlike the directional keys, this acts on release, opening the guide
                        // only after the whole press is over; the press is still consumed.
                        if (it.type == KeyEventType.KeyUp) {
                            infoVisible.value = false
                            guideVisible.value = true
                        }
                        true
                    }

                    // This path is reached only while the bar is hidden, because the preview
                    // handler above consumes Up while it is open.
                    Key.DirectionUp -> {
                        if (it.type == KeyEventType.KeyDown) {
                            infoVisible.value = false
                            barVisible.value = true
                            barInteraction.intValue += 1
                        }
                        true
                    }

                    // Down toggles the info banner; opening it bumps the counter so it gets a
                    // fresh 5 s timer.
                    Key.DirectionDown -> {
                        if (it.type == KeyEventType.KeyDown) {
                            if (infoVisible.value) {
                                infoVisible.value = false
                            } else {
                                infoVisible.value = true
                                infoInteraction.intValue += 1
                            }
                        }
                        true
                    }

                    // Key repeat sends repeated KeyDown events, so holding the key zaps once per
                    // repeat, and each repeat restarts the banner timer.
                    Key.DirectionRight,
                    Key.ChannelUp,
                    -> {
                        if (it.type == KeyEventType.KeyDown) {
                            viewModel.zap(+1)
                            infoVisible.value = true
                            infoInteraction.intValue += 1
                        }
                        true
                    }

                    Key.DirectionLeft,
                    Key.ChannelDown,
                    -> {
                        if (it.type == KeyEventType.KeyDown) {
                            viewModel.zap(-1)
                            infoVisible.value = true
                            infoInteraction.intValue += 1
                        }
                        true
                    }

                    else -> false
                }
            },
    ) {
        // The factory runs only when the view is created, so bindSurface is called once per
        // AndroidView instance, not on every recomposition.
        AndroidView(
            modifier = Modifier.fillMaxSize(),
            factory = { ctx ->
                SurfaceView(ctx).also { viewModel.bindSurface(it) }
            },
        )

        // The bar and the info banner never show together; while the bar is open it takes
        // precedence over the banner.
        if (barVisible.value) {
            // Picking a channel in the bar swaps the bar for the info banner and gives the banner
            // a fresh timer, as zapping does.
            LiveBottomBar(
                channel = playing,
                channels = zapList,
                favorites = favorites,
                favoritesContext = zapContext is ZapContext.Favorites,
                nowProgramFull = viewModel::nowProgramFull,
                nowAndNext = viewModel::nowAndNext,
                ensureEpg = viewModel::ensureEpg,
                onPlay = {
                    viewModel.select(it)
                    barVisible.value = false
                    infoVisible.value = true
                    infoInteraction.intValue += 1
                },
                onOpenGuide = {
                    barVisible.value = false
                    guideVisible.value = true
                },
                onInteract = { barInteraction.intValue += 1 },
                style = panelStyle,
                modifier = Modifier.align(Alignment.BottomCenter),
            )
        } else if (infoVisible.value) {
            LiveInfoBanner(
                channel = playing,
                nowAndNext = viewModel::nowAndNext,
                ensureEpg = viewModel::ensureEpg,
                modifier = Modifier.align(Alignment.BottomCenter),
                style = panelStyle,
            )
        }

        if (guideVisible.value) {
            // Choosing a channel closes the guide and shows the info banner. onModeChange stores
            // FAVORITES as is and stores any other mode as TV.
            GuideOverlay(
                categories = categories,
                selectedCategory = selectedCategory,
                onCategorySelected = viewModel::selectCategory,
                channels = displayed,
                recent = recent,
                favorites = favoriteChannels,
                groupQualityVariants = groupQualityVariants,
                categoryReorder =
                    CategoryReorder(
                        activeId = reorderingCategoryId,
                        onBegin = viewModel::beginCategoryReorder,
                        onMove = viewModel::moveCategory,
                        onCommit = viewModel::commitCategoryReorder,
                        onCancel = viewModel::cancelCategoryReorder,
                    ),
                onQueryChange = viewModel::setQuery,
                playingId = playing?.streamId,
                playingCategoryId = playing?.categoryId,
                favoriteIds = favorites,
                onChannelSelected = { channel, context ->
                    viewModel.select(channel, context)
                    guideVisible.value = false
                    infoVisible.value = true
                    infoInteraction.intValue += 1
                },
                onToggleFavorite = viewModel::toggleFavorite,
                playing = playing,
                playerTracks = playerTracks,
                resizeMode = resizeMode,
                onSelectAudio = viewModel::selectAudio,
                onSelectSubtitle = viewModel::selectSubtitle,
                onSelectResizeMode = viewModel::setResizeMode,
                nowProgramFor = viewModel::nowProgram,
                ensureEpg = viewModel::ensureEpg,
                mode = guideMode.value,
                onModeChange = { mode ->
                    guideMode.value = if (mode ==
                        GuideMode.FAVORITES
                    ) {
                        GuideMode.FAVORITES
                    } else {
                        GuideMode.TV
                    }
                },
                modifier = Modifier.fillMaxSize(),
            )
        }

        // Status messages and the failover banner are hidden while the guide covers the screen.
        if (!guideVisible.value) {
            // Only the first matching branch is drawn, so failure outranks reconnecting, which
            // outranks buffering. For example, if failed and isBuffering are both true, only the
            // failure text appears.
            when {
                failed -> {
                    // With a connection limit present, its first and second values fill the limit
                    // message; without one, the generic unavailable text is shown.
                    Text(
                        text =
                            connectionLimit?.let {
                                stringResource(
                                    R.string.connection_limit_reached,
                                    it.first,
                                    it.second,
                                )
                            } ?: stringResource(R.string.channel_unavailable),
                        style = MaterialTheme.typography.bodyLarge,
                        color = TvxTheme.colors.danger,
                        modifier =
                            Modifier
                                .align(Alignment.Center)
                                .padding(TvxSpacing.xl),
                    )
                }

                playbackState.reconnecting || retrying -> {
                    ReconnectingIndicator(
                        modifier = Modifier.align(Alignment.Center),
                        attempt = retryAttempt,
                        maxAttempts = viewModel.reconnectMaxAttempts,
                    )
                }

                playbackState.isBuffering -> {
                    PlaybackLoadingIndicator(
                        modifier = Modifier.align(Alignment.Center),
                        percent = playbackState.bufferingPercent,
                    )
                }
            }

            // A playback error is shown only when the screen is not failed, reconnecting or
            // retrying, so it does not compete with those states.
            if (!playbackState.reconnecting && !retrying && !failed) {
                playbackState.error?.let {
                    Text(
                        text = stringResource(R.string.error_playback, it),
                        style = MaterialTheme.typography.bodyMedium,
                        color = TvxTheme.colors.danger,
                        modifier =
                            Modifier
                                .align(Alignment.Center)
                                .padding(TvxSpacing.xl),
                    )
                }
            }

            // Drawn at the top, clear of the centered status messages, so it can appear alongside
            // any of them.
            if (failoverVisible.value) {
                FailoverBanner(
                    modifier =
                        Modifier
                            .align(Alignment.TopCenter)
                            .padding(top = TvxSpacing.lg),
                )
            }
        }
    }
}
