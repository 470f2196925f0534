package com.dorrilin.feature.vod

import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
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
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.Icon
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Surface
import androidx.tv.material3.Text
import coil.compose.AsyncImage
import coil.compose.AsyncImagePainter
import com.dorrilin.R
import com.dorrilin.core.designsystem.TvxRadius
import com.dorrilin.core.designsystem.TvxSpacing
import com.dorrilin.core.designsystem.TvxTheme
import com.dorrilin.core.designsystem.components.TvxLoadingIndicator
import com.dorrilin.domain.model.Episode
import com.dorrilin.domain.model.Series
import com.dorrilin.domain.model.SeriesInfo
import com.dorrilin.feature.live.LocalLivePanelOpacity

// Resume positions at or below this many ms show no progress.
private const val EPISODE_RESUME_MIN_MS = 10_000L
private const val MS_PER_SEC = 1_000L
private const val SECS_PER_HOUR = 3_600
private const val SECS_PER_MIN = 60

// Layout sizes in dp.
private const val OVERSCAN_DP = 40
private const val EPISODE_CHECK_DP = 18

// Height of the resume progress bar under an episode row.
private const val EPISODE_PROGRESS_H_DP = 3

// Backdrop scrim: alpha stops and gradient positions.
private const val SCRIM_TOP_ALPHA = 0.30f
private const val SCRIM_MID_ALPHA = 0.70f
private const val SCRIM_MID_STOP = 0.45f
private const val SCRIM_OPAQUE_STOP = 0.78f

// The plot takes part of the width and at most two lines.
private const val SYNOPSIS_WIDTH = 0.7f
private const val PLOT_MAX_LINES = 2

// Backdrop fade-in once the image has loaded or failed.
private const val BACKDROP_FADE_MS = 500

// Frames to retry a focus request while the target attaches.
private const val FOCUS_RESTORE_FRAMES = 8

// The inline spinner beside the loading text.
private const val SPINNER_INLINE_DP = 22
private const val SPINNER_INLINE_STROKE_DP = 2

/**
 * Series detail: a header with the backdrop, title, plot and favourite toggle, then the
 * season selector and the episode list with watched marks and resume progress.
 *
 * @param series the series being shown — title, plot and id.
 * @param onClose closes the detail screen.
 * @param onPlayEpisode opens an episode in the player.
 * @param obscured true while another layer covers the screen — focus requests are skipped.
 */
@Composable
fun SeriesDetailScreen(
    series: Series,
    onClose: () -> Unit,
    onPlayEpisode: (Episode) -> Unit,
    modifier: Modifier = Modifier,
    obscured: Boolean = false,
    model: SeriesDetailViewModel = hiltViewModel(),
) {
    val colors = TvxTheme.colors
    val detail by model.detail.collectAsStateWithLifecycle()
    val isFavorite by model.isFavorite.collectAsStateWithLifecycle()
    val watched by model.watched.collectAsStateWithLifecycle()
    val resume by model.resume.collectAsStateWithLifecycle()
    // Non-null only in the Ready state, so Loading and Error both show no seasons.
    val info = (detail as? SeriesDetailState.Ready)?.info
    // Focus handle for the first episode row.
    val episodeFocus = remember { FocusRequester() }

    val episodeListState = rememberLazyListState()
    // Keyed on the series id, so recomposition does not reload. A different series does.
    LaunchedEffect(series.seriesId) { model.load(series.seriesId) }

    // Season selection starts on the lowest season number.
    val seasonNumbers = remember(info) { info?.seasons?.keys?.sorted().orEmpty() }
    val multiSeason = seasonNumbers.size > 1
    val seasonFocus = remember { FocusRequester() }
    // Reset whenever info changes. With no seasons it falls back to 0, and the episode lookup
    // below then yields an empty list.
    var selectedSeason by remember(info) { mutableIntStateOf(seasonNumbers.firstOrNull() ?: 0) }
    val episodes = info?.seasons?.get(selectedSeason).orEmpty()

    // Multi-season series start focus on the season selector; single-season ones on
    // the episodes.
    var focusZone by remember(info) {
        // Also reset with info, so a fresh load puts focus back on the default zone.
        mutableStateOf(if (multiSeason) FocusZone.SEASONS else FocusZone.EPISODES)
    }

    // Request focus for the current zone, retrying for a few frames until the target
    // is attached.
    LaunchedEffect(focusZone, obscured, info) {
        // This effect only handles the season zone. Episode focus is handled by the next effect.
        if (obscured || focusZone != FocusZone.SEASONS || !multiSeason) return@LaunchedEffect
        repeat(FOCUS_RESTORE_FRAMES) {
            // requestFocus throws while the requester is not yet attached to a node. The failure
            // is swallowed and retried next frame. After FOCUS_RESTORE_FRAMES failed attempts it
            // gives up silently.
            if (runCatching { seasonFocus.requestFocus() }.isSuccess) return@LaunchedEffect
            withFrameNanos {}
        }
    }
    // Keyed on the selected season and on emptiness, so focus moves back to the first row when the
    // season changes or when episodes first arrive.
    LaunchedEffect(focusZone, obscured, selectedSeason, episodes.isEmpty()) {
        if (obscured || focusZone != FocusZone.EPISODES || episodes.isEmpty()) return@LaunchedEffect
        // The requester sits on item 0 only, and a lazy item is attached only while composed.
        // Scrolling to the top first lets the retries below find it, including after a season
        // switch.
        runCatching { episodeListState.scrollToItem(0) }
        repeat(FOCUS_RESTORE_FRAMES) {
            if (runCatching { episodeFocus.requestFocus() }.isSuccess) return@LaunchedEffect
            withFrameNanos {}
        }
    }

    // Back steps from the episodes to the seasons, then closes; while a player covers the screen
    // the player owns Back. The D-pad Left handlers below step back the same way.
    BackHandler(enabled = !obscured) {
        if (focusZone == FocusZone.EPISODES && multiSeason) {
            focusZone = FocusZone.SEASONS
        } else {
            onClose()
        }
    }

    // The backdrop image with a darkening scrim, faded in once loaded.
    val backdropUrl = info?.backdropUrl.orEmpty().ifBlank { null }
    // Keyed on the series id, so a new series fades its backdrop in from 0 again.
    var backdropLoaded by remember(series.seriesId) { mutableStateOf(false) }
    val backdropAlpha by animateFloatAsState(
        targetValue = if (backdropLoaded) 1f else 0f,
        animationSpec = tween(durationMillis = BACKDROP_FADE_MS, easing = FastOutSlowInEasing),
        label = "seriesBackdrop",
    )

    Box(
        modifier = modifier
            .fillMaxSize()
            .background(colors.bg0),
        contentAlignment = Alignment.TopStart,
    ) {
        if (backdropUrl != null) {
            AsyncImage(
                model = backdropUrl,
                contentDescription = null,
                contentScale = ContentScale.Crop,
                onState = { state ->
                    if (state is AsyncImagePainter.State.Success || state is AsyncImagePainter.State.Error) {
                        // Error also ends the fade. The alpha then never waits on a load that will
                        // not finish.
                        backdropLoaded = true
                    }
                },
                modifier = Modifier
                    .fillMaxSize()
                    .alpha(backdropAlpha),
            )
            Box(
                modifier = Modifier.fillMaxSize().background(
                    Brush.verticalGradient(
                        0f to colors.bg0.copy(alpha = SCRIM_TOP_ALPHA),
                        SCRIM_MID_STOP to colors.bg0.copy(alpha = SCRIM_MID_ALPHA),
                        SCRIM_OPAQUE_STOP to colors.bg0,
                        1f to colors.bg0,
                    ),
                ),
            )
        }

        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(OVERSCAN_DP.dp),
            verticalArrangement = Arrangement.spacedBy(TvxSpacing.lg),
        ) {
            // The header: title and plot, then the favourite toggle.
            Text(
                text = series.name,
                color = colors.txtPrimary,
                style = MaterialTheme.typography.headlineLarge,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )

            // The loaded plot wins, and the passed-in series plot covers the time before loading.
            val plot = info?.series?.plot ?: series.plot
            if (!plot.isNullOrBlank()) {
                Text(
                    text = plot,
                    color = colors.txtSecondary,
                    style = MaterialTheme.typography.bodyLarge,
                    maxLines = PLOT_MAX_LINES,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.fillMaxWidth(SYNOPSIS_WIDTH),
                )
            }

            FavoriteButton(selected = isFavorite, onToggle = { model.toggleFavorite() })

            // Loading line, error line, or the season selector and episodes.
            when {
                // Loading is checked first, so the spinner shows even if an earlier error was
                // reported.
                detail is SeriesDetailState.Loading -> Row(
                    horizontalArrangement = Arrangement.spacedBy(TvxSpacing.md),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    TvxLoadingIndicator(sizeDp = SPINNER_INLINE_DP, strokeDp = SPINNER_INLINE_STROKE_DP)
                    Text(
                        text = stringResource(R.string.loading_episodes),
                        color = colors.txtMuted,
                        style = MaterialTheme.typography.bodyLarge,
                    )
                }

                detail is SeriesDetailState.Error && info == null -> Text(
                    text = stringResource(R.string.details_unavailable),
                    color = colors.txtMuted,
                    style = MaterialTheme.typography.bodyLarge,
                )

                else -> {
                    // The season selector is shown for multi-season series only.
                    if (multiSeason) {
                        SeasonSelector(
                            seasons = seasonNumbers,
                            selected = selectedSeason,
                            requester = seasonFocus,
                            onSelect = { selectedSeason = it },
                            onEnterEpisodes = { focusZone = FocusZone.EPISODES },
                            onExitLeft = onClose,
                            onFocus = { focusZone = FocusZone.SEASONS },
                        )
                    }

                    EpisodeList(
                        episodes = episodes,
                        requester = episodeFocus,
                        state = episodeListState,
                        watched = watched,
                        resume = resume,
                        onPlayEpisode = onPlayEpisode,
                        onUp = if (multiSeason) ({ focusZone = FocusZone.SEASONS }) else null,
                        onLeft = if (multiSeason) ({ focusZone = FocusZone.SEASONS }) else onClose,
                        modifier = Modifier.weight(1f),
                    )
                }
            }
        }
    }
}

/**
 * The season chips: ←/→ select the previous or next season, Down / Center / Enter move to
 * the episode rows, Left on the first season closes the screen.
 */
@Composable
private fun SeasonSelector(
    seasons: List<Int>,
    selected: Int,
    requester: FocusRequester,
    onSelect: (Int) -> Unit,
    onEnterEpisodes: () -> Unit,
    onExitLeft: () -> Unit,
    onFocus: () -> Unit,
) {
    // The row itself is the focus target; the chips are not focusable and read its focus.
    var focused by remember { mutableStateOf(false) }
    // A selected season missing from the list gives index -1. Clamped to 0, Left then exits and
    // Right steps to the second season.
    val selectedIndex = seasons.indexOf(selected).coerceAtLeast(0)
    Row(
        modifier = Modifier
            .focusRequester(requester)
            .onFocusChanged { state ->
                focused = state.isFocused
                // Focus can reach the row by ordinary D-pad search too. This keeps focusZone in
                // step with where focus really is.
                if (state.isFocused) onFocus()
            }
            .onPreviewKeyEvent { event ->
                if (event.type != KeyEventType.KeyDown) return@onPreviewKeyEvent false
                when (event.key) {
                    Key.DirectionLeft -> {
                        // Left is always consumed. On the first season it closes the screen
                        // instead of moving focus.
                        if (selectedIndex > 0) onSelect(seasons[selectedIndex - 1]) else onExitLeft()
                        true
                    }
                    Key.DirectionRight -> {
                        // Right on the last season is consumed without a change, so focus cannot
                        // leave the row sideways.
                        if (selectedIndex < seasons.lastIndex) onSelect(seasons[selectedIndex + 1])
                        true
                    }
                    // These keys only change the zone. The episode focus effect then moves focus,
                    // after scrolling to the first row.
                    Key.DirectionDown, Key.DirectionCenter, Key.Enter -> {
                        onEnterEpisodes()
                        true
                    }
                    else -> false
                }
            }
            .focusable(),
        horizontalArrangement = Arrangement.spacedBy(TvxSpacing.sm),
        verticalAlignment = Alignment.Top,
    ) {
        // Every chip gets the row's focus flag, but only the selected chip changes colour with it.
        seasons.forEach { season ->
            SeasonChip(
                season = season,
                selected = season == selected,
                focused = focused,
            )
        }
    }
}

@Composable
private fun SeasonChip(season: Int, selected: Boolean, focused: Boolean) {
    val colors = TvxTheme.colors
    // Chip backgrounds take the panel opacity, so they follow the same translucency as the live
    // panel.
    val opacity = LocalLivePanelOpacity.current
    val containerColor = when {
        selected && focused -> colors.accent.copy(alpha = opacity)
        selected -> colors.accentField.copy(alpha = opacity)
        else -> colors.bg2.copy(alpha = opacity)
    }
    val contentColor = if (selected && focused) colors.onAccent else colors.txtPrimary
    Box(
        modifier = Modifier
            .clip(TvxRadius.pill)
            .background(containerColor)
            .padding(horizontal = TvxSpacing.lg, vertical = TvxSpacing.sm),
    ) {
        Text(
            text = stringResource(R.string.season_label, season),
            color = contentColor,
            style = MaterialTheme.typography.labelLarge,
        )
    }
}

/**
 * The episode rows of the selected season; [requester] is attached to the first episode.
 */
@Composable
private fun EpisodeList(
    episodes: List<Episode>,
    requester: FocusRequester,
    state: LazyListState,
    watched: Set<String>,
    resume: Map<String, Long>,
    onPlayEpisode: (Episode) -> Unit,
    onUp: (() -> Unit)?,
    onLeft: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = TvxTheme.colors
    // An empty season leaves the requester unattached. The episode focus effect skips empty lists
    // for this reason.
    if (episodes.isEmpty()) {
        Text(
            text = stringResource(R.string.no_episodes),
            color = colors.txtMuted,
            style = MaterialTheme.typography.bodyLarge,
        )
        return
    }
    LazyColumn(
        modifier = modifier
            // Left returns to the season selector, or closes for single-season series.
            .onPreviewKeyEvent { event ->
                if (event.type == KeyEventType.KeyDown && event.key == Key.DirectionLeft) {
                    // Left is consumed on every row, not just the first, so it never moves focus
                    // sideways inside the list.
                    onLeft()
                    true
                } else {
                    false
                }
            },
        state = state,
        verticalArrangement = Arrangement.spacedBy(TvxSpacing.sm),
    ) {
        // Episode ids serve as item keys and must be unique within a season. A repeated key makes
        // LazyColumn throw. Watched marks and resume positions are looked up by episode ref.
        EpisodeItemContent(episodes, { _, episode -> episode.episodeId }, watched, resume, onPlayEpisode, requester, onUp)
    }
}

/**
 * One episode row: the number, title, duration, a watched check mark, and the resume
 * progress under the row.
 *
 * @param requester the focus handle, attached when not null.
 * @param onUp called on Up when not null.
 */
@Composable
internal fun EpisodeRow(
    episode: Episode,
    watched: Boolean,
    progress: Float?,
    onClick: () -> Unit,
    requester: FocusRequester?,
    onUp: (() -> Unit)?,
) {
    val colors = TvxTheme.colors
    val containerColor = colors.bg2.copy(alpha = LocalLivePanelOpacity.current)
    Surface(
        onClick = onClick,
        modifier = Modifier
            .fillMaxWidth()
            .then(if (requester != null) Modifier.focusRequester(requester) else Modifier)
            .then(
                if (onUp != null) {
                    // Up leaves the list from the first row only. Elsewhere this modifier is not
                    // attached.
                    Modifier.onPreviewKeyEvent { event ->
                        if (event.type == KeyEventType.KeyDown && event.key == Key.DirectionUp) {
                            onUp()
                            true
                        } else {
                            false
                        }
                    }
                } else {
                    Modifier
                },
            ),
        shape = ClickableSurfaceDefaults.shape(TvxRadius.sm),
        scale = ClickableSurfaceDefaults.scale(focusedScale = 1f),
        colors = ClickableSurfaceDefaults.colors(
            containerColor = Color.Transparent,
            contentColor = colors.txtPrimary,
            focusedContainerColor = containerColor,
            focusedContentColor = colors.txtPrimary,
            pressedContainerColor = containerColor,
            pressedContentColor = colors.txtPrimary,
        ),
    ) {
        Column {
            Row(
                modifier = Modifier.padding(horizontal = TvxSpacing.lg, vertical = TvxSpacing.md),
                horizontalArrangement = Arrangement.spacedBy(TvxSpacing.lg),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = "E${episode.episodeNum}",
                    color = if (watched) colors.txtMuted else colors.accent2,
                    style = MaterialTheme.typography.labelLarge,
                )
                Text(
                    text = episode.title,
                    color = if (watched) colors.txtMuted else colors.txtPrimary,
                    style = MaterialTheme.typography.bodyLarge,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.weight(1f),
                )
                // The duration label is left out when the episode has no duration.
                episode.durationSecs?.let { secs ->
                    Text(
                        text = formatEpisodeDuration(secs),
                        color = colors.txtMuted,
                        style = MaterialTheme.typography.labelMedium,
                    )
                }
                if (watched) {
                    Icon(
                        painter = painterResource(R.drawable.ic_check),
                        contentDescription = stringResource(R.string.episode_watched),
                        tint = colors.success,
                        modifier = Modifier.size(EPISODE_CHECK_DP.dp),
                    )
                }
            }
            // The resume progress bar under the row.
            if (progress != null) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = TvxSpacing.lg)
                        .height(EPISODE_PROGRESS_H_DP.dp)
                        .clip(TvxRadius.pill)
                        .background(colors.bg3),
                ) {
                    // The progress is already clamped to 0..1 by episodeProgress, so it can be
                    // passed straight to fillMaxWidth.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth(progress)
                            .height(EPISODE_PROGRESS_H_DP.dp)
                            .clip(TvxRadius.pill)
                            .background(colors.accent),
                    )
                }
            }
        }
    }
}

/**
 * The resume fraction of an episode, or null when the position is missing or too short,
 * or the duration is missing or not positive.
 */
internal fun episodeProgress(positionMs: Long?, durationSecs: Int?): Float? {
    // Returns null for a missing resume position, one of 10 s or less, or an unknown duration.
    // Such a row then has no progress bar.
    if (positionMs == null || positionMs <= EPISODE_RESUME_MIN_MS || durationSecs == null) return null
    // An Int times a Long gives a Long, so large second counts do not overflow. For example, 2_700
    // s becomes 2_700_000 ms.
    val durationMs = durationSecs * MS_PER_SEC
    if (durationMs <= 0) return null
    // Clamped to 0..1 so that a position past the reported duration still fills the bar exactly.
    // For example, 1_350_000 / 2_700_000 gives 0.5.
    return (positionMs.toFloat() / durationMs).coerceIn(0f, 1f)
}

/** `44min` under an hour, `1h05` from an hour on. */
private fun formatEpisodeDuration(secs: Int): String {
    // For example, 3_900 s gives 1 hour and 5 minutes, shown as "1h05". 2_640 s gives 0 hours and
    // 44 minutes, shown as "44min". Leftover seconds are dropped, so anything under a minute shows
    // "0min".
    val hours = secs / SECS_PER_HOUR
    val minutes = (secs % SECS_PER_HOUR) / SECS_PER_MIN
    return if (hours > 0) "${hours}h${minutes.toString().padStart(2, '0')}" else "${minutes}min"
}
