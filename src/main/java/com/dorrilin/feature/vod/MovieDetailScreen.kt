package com.dorrilin.feature.vod

import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.tv.material3.Icon
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import coil.compose.AsyncImage
import coil.compose.AsyncImagePainter
import com.dorrilin.core.designsystem.TvxSpacing
import com.dorrilin.core.designsystem.TvxTheme
import com.dorrilin.core.designsystem.components.TvxButton
import com.dorrilin.domain.model.Movie
import kotlinx.coroutines.delay
import kotlin.math.roundToInt

/**
 * Strips a final "(dddd)" with the spaces around it: "Heat (1995) " becomes "Heat". A year earlier
 * in the title is kept.
 */
private val TRAILING_YEAR = Regex("""\s*\(\d{4}\)\s*$""")
private const val YEAR_LEN = 4
private const val SECS_PER_HOUR = 3600
private const val SECS_PER_MIN = 60
private const val TITLE_MAX_LINES = 2
private const val SYNOPSIS_MAX_LINES = 6
private const val OVERSCAN_DP = 40
private const val TEXT_WIDTH = 0.52f
private const val VSCRIM_START = 0.30f
private const val HSCRIM_ALPHA = 0.78f
private const val HSCRIM_END = 0.55f
private const val SCRIM_ALPHA = 0.92f
private const val RATING_SCALE = 10.0
private const val BUTTON_RESERVE_DP = 84
private const val REVEAL_FADE_MS = 500
private const val FALLBACK_ICON_DP = 56
private const val CREDIT_MAX_LINES = 2
private const val FOCUS_RESTORE_FRAMES = 8
private const val RESUME_REFRESH_DELAY_MS = 400L

/**
 * Full-screen movie-detail surface: the backdrop (or, failing that, the poster) fills the background
 * edge-to-edge (Crop) with the title / year·duration·genre·★ / synopsis overlaid on a left dim for
 * legibility, and the Play / favorite actions anchored at the bottom-left. The metadata is fetched
 * best-effort ([MovieDetailViewModel]) and never blocks rendering — a missing value simply omits its line.
 * A plain black backdrop is painted under the image.
 */
@Composable
fun MovieDetailScreen(
    movie: Movie,
    onClose: () -> Unit,
    onPlay: (Movie) -> Unit,
    modifier: Modifier = Modifier,
    // True while the player overlays it (hidden, but composed), so the one-shot focus grab is skipped and the
    // detail doesn't hold the screen focus out from under the player.
    obscured: Boolean = false,
    model: MovieDetailViewModel = hiltViewModel(),
) {
    val colors = TvxTheme.colors
    val detailState by model.detail.collectAsStateWithLifecycle()
    val resumeMs by model.resumeMs.collectAsStateWithLifecycle()
    val isFavorite by model.isFavorite.collectAsStateWithLifecycle()
    // Initial focus lands on the Play button.
    val buttonFocus = remember { FocusRequester() }

    // The detail fetch keys off the movie's id, so it runs again whenever the id changes.
    LaunchedEffect(movie.streamId) { model.load(movie.streamId) }

    // Re-grab Play's focus once the screen is no longer obscured. Retry across a few frames (the button may
    // not be focus-ready on the first frame after being un-hidden); each attempt is caught in isolation so
    // one throw can't skip the rest.
    LaunchedEffect(obscured) {
        // While obscured, neither the focus grab nor the refresh runs; turning false relaunches
        // this effect.
        if (obscured) return@LaunchedEffect
        repeat(FOCUS_RESTORE_FRAMES) {
            val focused = runCatching { buttonFocus.requestFocus() }.isSuccess
            // Only a failed request waits a frame; a successful one goes straight to the next
            // attempt, so the loop spends at most FOCUS_RESTORE_FRAMES frames in all.
            if (!focused) withFrameNanos { }
        }
        // Re-fetch after a short delay so the resume position is current.
        delay(RESUME_REFRESH_DELAY_MS)
        // On first show this is a second load of the same id, after the one keyed on streamId
        // above. It also runs each time the player stops obscuring the screen.
        model.load(movie.streamId)
    }

    BackHandler { onClose() }

    // A Ready state still holding the previous movie's info is ignored. After an id change, the
    // old title, photo and plot therefore never show against the new card while its load runs.
    val info = (detailState as? MovieDetailState.Ready)?.info?.takeIf { it.streamId == movie.streamId }
    // Header prefers the detail payload's name, falling back to the card's; a trailing "(year)" is stripped.
    val rawTitle = info?.name ?: movie.name
    val title = rawTitle.replace(TRAILING_YEAR, "").trim()
    // The backdrop photo (the poster when it is missing or blank), only once the detail has landed;
    // fades in once decoded.
    val backdropUrl = if (info != null) info.backdropUrl?.ifBlank { null } ?: movie.posterUrl else null
    // Keyed on streamId so a new movie starts hidden and fades in again.
    var revealed by remember(movie.streamId) { mutableStateOf(false) }
    // Reaches 1 only after the detail lands and either there is no photo to wait for or the photo
    // has succeeded or failed. The synopsis uses the same value, so it appears together with the
    // photo.
    val reveal by animateFloatAsState(
        targetValue = if (info != null && (backdropUrl.isNullOrBlank() || revealed)) 1f else 0f,
        animationSpec = tween(REVEAL_FADE_MS, easing = FastOutSlowInEasing),
        label = "reveal",
    )

    // Any missing part is dropped, and an empty list gives "", which hides the line. The rating
    // falls back to the card's, so it can show before the detail lands. Example: "2008    •
    // 1h47    •    Drama    •    ★ 7.5".
    val meta =
        listOfNotNull(
            yearOf(info?.releaseDate),
            info?.durationSecs?.let { formatDuration(it) },
            info?.genre,
            (info?.rating ?: movie.rating)?.let { "★ ${trimRating(it)}" },
        ).joinToString("    •    ")

    Box(modifier = modifier.fillMaxSize().background(Color.Black)) {
        // Before the detail lands the URL is null and nothing is drawn over the black; after it
        // lands with neither backdrop nor poster, the icon shows instead.
        if (!backdropUrl.isNullOrBlank()) {
            // Backdrop photo, fade-in once decoded. On failure keep `revealed = true` so the error state still
            // fades the content in.
            AsyncImage(
                model = backdropUrl,
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxSize().alpha(reveal),
                onState = { state ->
                    if (state is AsyncImagePainter.State.Success || state is AsyncImagePainter.State.Error) {
                        revealed = true
                    }
                },
            )
        } else if (info != null) {
            // Movie with no backdrop URL — show the icon placeholder.
            Icon(
                painter = painterResource(com.dorrilin.R.drawable.ic_movie),
                contentDescription = null,
                tint = colors.txtMuted,
                modifier = Modifier.size(FALLBACK_ICON_DP.dp).align(Alignment.Center),
            )
        }

        // Legibility: a left dim behind the text column, then a darkening toward the bottom edge.
        Box(
            Modifier
                .fillMaxSize()
                .background(
                    Brush.horizontalGradient(0f to Color.Black.copy(alpha = HSCRIM_ALPHA), HSCRIM_END to Color.Transparent),
                ),
        )
        // Transparent over the top 30% of the height, darkening to 0.92 black at the bottom edge
        // under the actions.
        Box(
            Modifier
                .fillMaxSize()
                .background(
                    Brush.verticalGradient(
                        VSCRIM_START to Color.Transparent,
                        1f to Color.Black.copy(alpha = SCRIM_ALPHA),
                    ),
                ),
        )

        // Left-aligned text stack, bottom-anchored, above the actions.
        Column(
            modifier =
                Modifier
                    .align(Alignment.BottomStart)
                    .fillMaxWidth(TEXT_WIDTH)
                    .padding(start = OVERSCAN_DP.dp, end = TvxSpacing.xl, bottom = (OVERSCAN_DP + BUTTON_RESERVE_DP).dp),
        ) {
            // Title.
            Text(
                title,
                style = MaterialTheme.typography.headlineLarge,
                color = colors.txtPrimary,
                maxLines = TITLE_MAX_LINES,
                overflow = TextOverflow.Ellipsis,
            )

            // Metadata — year, duration, genre and rating (whatever is known), `    •    `-separated.
            if (meta.isNotEmpty()) {
                // The spacer sits inside the check so an absent metadata line leaves no gap.
                Spacer(Modifier.height(TvxSpacing.sm))
                Text(
                    meta,
                    style = MaterialTheme.typography.bodyMedium,
                    color = colors.txtSecondary,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }

            // Synopsis — the info payload's plot; rendered only once the info lands, so it fades in with
            // the photo.
            info?.plot?.let { plot ->
                Spacer(Modifier.height(TvxSpacing.md))
                Text(
                    plot,
                    style = MaterialTheme.typography.bodyLarge,
                    color = colors.txtSecondary,
                    maxLines = SYNOPSIS_MAX_LINES,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.alpha(reveal),
                )
            }

            // Director + cast, labelled muted lines (each omitted when missing or blank).
            CreditLine(stringResource(com.dorrilin.R.string.credit_director), info?.director, colors.txtMuted)
            CreditLine(stringResource(com.dorrilin.R.string.credit_cast), info?.cast, colors.txtMuted)

            // While the call is in flight we say so instead of a blank sheet.
            if (detailState is MovieDetailState.Loading) {
                Spacer(Modifier.height(TvxSpacing.sm))
                Text(
                    stringResource(com.dorrilin.R.string.loading_info),
                    style = MaterialTheme.typography.labelSmall,
                    color = colors.txtMuted,
                )
            }
        }

        // Actions — bottom-left: Play (resume if a saved position exists) and the favorite toggle.
        Row(
            modifier = Modifier.align(Alignment.BottomStart).padding(start = OVERSCAN_DP.dp, bottom = OVERSCAN_DP.dp),
            horizontalArrangement = Arrangement.spacedBy(TvxSpacing.md),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A null or zero position shows Play; any positive one shows Resume. onPlay receives
            // only the movie either way.
            val playLabel = stringResource(if ((resumeMs ?: 0L) > 0L) com.dorrilin.R.string.action_resume else com.dorrilin.R.string.action_play)
            TvxButton(
                text = playLabel,
                onClick = { onPlay(movie) },
                modifier =
                    Modifier.onPreviewKeyEvent {
                        // D-pad LEFT closes, same as Back.
                        if (it.type == KeyEventType.KeyDown && it.key == Key.DirectionLeft) {
                            // Consuming the key stops Left from also moving focus; every other key
                            // falls through, so Right still reaches the favorite button.
                            onClose()
                            true
                        } else {
                            false
                        }
                    },
                focusRequester = buttonFocus,
            )
            FavoriteButton(selected = isFavorite, onToggle = { model.toggleFavorite() })
        }
    }
}

/** A single labelled credit line (`LABEL : value`), omitted entirely when the value is blank. */
@Composable
private fun CreditLine(
    label: String,
    value: String?,
    color: Color,
) {
    // A null or blank value returns before the spacer, so no gap is left.
    val v = value?.takeIf { it.isNotBlank() } ?: return
    Spacer(Modifier.height(TvxSpacing.sm))
    Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
        Text(
            "$label : ",
            style = MaterialTheme.typography.labelSmall,
            color = color,
        )
        Text(
            v,
            style = MaterialTheme.typography.labelSmall,
            color = color,
            maxLines = CREDIT_MAX_LINES,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

/** The 4-digit year from a `releaseDate` like `2008-05-12` (or `null` when absent / not a year). */
private fun yearOf(releaseDate: String?): String? {
    // "2008-05-12" gives 2008; a string shorter than four characters, or one not starting with
    // four digits such as "12/05/2008", gives null.
    val y = releaseDate?.trim()?.take(YEAR_LEN) ?: return null
    return y.takeIf { it.length == YEAR_LEN && it.all(Char::isDigit) }
}

/** A runtime as `1h47` / `47min` from a seconds total. */
private fun formatDuration(secs: Int): String {
    // 6420 s gives 1h47, 3900 s gives 1h05 through the two-digit pad, 2820 s gives 47min; anything
    // under a minute, including 0, gives 0min.
    val h = secs / SECS_PER_HOUR
    val m = (secs % SECS_PER_HOUR) / SECS_PER_MIN
    return if (h > 0) "${h}h${m.toString().padStart(2, '0')}" else "${m}min"
}

/** A rating rounded to one decimal, trimming a trailing `.0` (`7.0` → `7`). */
private fun trimRating(r: Double): String {
    // 7.46 gives 7.5; 6.96 rounds to 7.0 and prints as 7. A NaN rating makes roundToInt throw.
    val rounded = (r * RATING_SCALE).roundToInt() / RATING_SCALE
    return if (rounded == rounded.toLong().toDouble()) rounded.toLong().toString() else rounded.toString()
}
