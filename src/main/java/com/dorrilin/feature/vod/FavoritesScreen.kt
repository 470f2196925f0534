/*
 * Shows the favourites screen: favourite movies and series come from the view model, are grouped
 * into "All", "Movies" and "Series" categories and are handed to CatalogScaffold with a name
 * search. If both lists are empty, a focusable empty state is shown instead. Clicking a card opens
 * a movie or series detail overlay, and a full-screen player can be stacked above that. Closing a
 * detail first gives focus back to the clicked card over a few frames, then clears the detail
 * state. Whether a detail is open suspends the scaffold and is also reported to the caller.
 */
package com.dorrilin.feature.vod

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.tv.material3.Icon
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import com.dorrilin.R
import com.dorrilin.core.designsystem.TvxSpacing
import com.dorrilin.core.designsystem.TvxTheme
import com.dorrilin.domain.model.CatalogKind
import com.dorrilin.domain.model.Category
import com.dorrilin.domain.model.Movie
import com.dorrilin.domain.model.Series
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList
import kotlinx.collections.immutable.toImmutableMap

/**
 * Internal category ids. The same id keys both the category list and the item map in
 * buildFavoritesCatalog, so the two must stay in step.
 */
private const val FAV_ALL_ID = "__fav_all__"
private const val FAV_MOVIES_ID = "__fav_films__"
private const val FAV_SERIES_ID = "__fav_series__"

/** Cadres pour réessayer le focus au montage, le temps que le contenu soit composé. */
private const val FOCUS_ENTRY_FRAMES = 6

/** Cadres d'essai pour redonner le focus à la fiche d'origine à la fermeture. */
private const val FOCUS_RESTORE_FRAMES = 4

/** Largeur max du texte d'état vide. */
private val EMPTY_HINT_MAX_DP = 620.dp

/** Taille du cœur d'état vide. */
private val EMPTY_HEART_DP = 72.dp
/**
 * Accent colour passed to CatalogScaffold for this screen.
 */
private val FAVORITES_ACCENT = Color(0xFFE65100)

/** Minimum de caractères pour lancer la recherche sur les favoris. */
private const val FAV_SEARCH_MIN = 2

/** Les catégories d'accueil ne sont créées que si elles contiennent des éléments. */
private fun buildFavoritesCatalog(
    movies: ImmutableList<Movie>,
    series: ImmutableList<Series>,
    allLabel: String,
    moviesLabel: String,
    seriesLabel: String,
): FavoritesCatalog {
    // Wrapping both kinds in FavoriteItem lets movies and series share one list type in the grid
    // and in the search results.
    val mFav = movies.map { FavoriteItem.Mv(it) }
    val sFav = series.map { FavoriteItem.Sr(it) }
    // « Tout » n'est affiché que s'il y a à la fois des films et des séries.
    val showAll = mFav.isNotEmpty() && sFav.isNotEmpty()
    // Categories are added in the fixed order All, Movies, Series. For example, 3 movies and 0
    // series give only Movies, while 3 movies and 2 series give all three categories.
    val cats = buildList<Category> {
        if (showAll) add(Category(FAV_ALL_ID, allLabel, CatalogKind.VOD))
        if (mFav.isNotEmpty()) add(Category(FAV_MOVIES_ID, moviesLabel, CatalogKind.VOD))
        if (sFav.isNotEmpty()) add(Category(FAV_SERIES_ID, seriesLabel, CatalogKind.SERIES))
    }.toImmutableList()
    // The map's keys mirror the category list exactly, so every listed category has an entry and
    // none of them holds an empty list. With 3 movies and 2 series, "All" holds 5 items, movies
    // first.
    val map = buildMap<String, ImmutableList<FavoriteItem>> {
        if (showAll) put(FAV_ALL_ID, (mFav + sFav).toImmutableList())
        if (mFav.isNotEmpty()) put(FAV_MOVIES_ID, mFav.toImmutableList())
        if (sFav.isNotEmpty()) put(FAV_SERIES_ID, sFav.toImmutableList())
    }
    return FavoritesCatalog(cats, map.toImmutableMap())
}

/**
 * Écran global **Favoris**.
 *
 * Réutilise [CatalogScaffold] : zone contenu (Films / Séries / Tout), grille, états, et fiche films / séries.
 *
 * État vide (aucun favori) : [FavoritesEmptyState].
 */
@Composable
fun FavoritesScreen(
    contentFocusRequester: FocusRequester,
    isActive: Boolean,
    onBackToRail: () -> Unit,
    modifier: Modifier = Modifier,
    upFocusRequester: FocusRequester? = null,
    enterBodyRequest: Int = 0,
    contentPadding: Dp = 0.dp,
    autoFocus: Boolean = true,
    onOverlayOpenChange: (isOpen: Boolean) -> Unit = {},
    viewModel: FavoritesViewModel = hiltViewModel(),
) {
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, so the
    // lists hold their last values while the screen is stopped.
    val favMovies by viewModel.favoriteMovies.collectAsStateWithLifecycle()
    val favSeries by viewModel.favoriteSeries.collectAsStateWithLifecycle()

    /** Fiche détail ouverte depuis les favoris (film ou série). */
    var detailMovie by remember { mutableStateOf<Movie?>(null) }
    // Detail overlays are driven by these nullable values: non-null means the matching detail
    // screen is composed.
    var detailSeries by remember { mutableStateOf<Series?>(null) }

    /** Focus à rendre à la carte d'origine, et fermeture de fiche en cours. */
    var returnFocus by remember { mutableStateOf<FocusRequester?>(null) }
    // Set to true by a detail screen's onClose. The detail stays composed until the closing effect
    // below clears it.
    var closing by remember { mutableStateOf(false) }

    /** Whole-screen player stacked over the details. */
    var playingMovie by remember { mutableStateOf<com.dorrilin.domain.model.Movie?>(null) }

    // Players are kept separate from the details, so leaving a player returns to the detail that
    // is still open underneath.
    var playingEpisode by remember { mutableStateOf<com.dorrilin.domain.model.Episode?>(null) }
    // Turns false as soon as closing starts, which un-suspends the scaffold before the effect
    // below tries to focus the original card.
    val overlayOpen = (detailMovie != null || detailSeries != null) && !closing
    // Keyed on the value, so it runs on first composition and on each change, reporting open and
    // closed to the caller.
    androidx.compose.runtime.LaunchedEffect(overlayOpen) { onOverlayOpenChange(overlayOpen) }
    // Restarts whenever closing changes. When the value is false there is nothing to do.
    androidx.compose.runtime.LaunchedEffect(closing) {
        if (!closing) return@LaunchedEffect
        val requester = returnFocus
        // With no card to return to, the detail is cleared at once, without any focus attempts.
        if (requester == null) {
            detailMovie = null
            detailSeries = null
            closing = false
            return@LaunchedEffect
        }
        // Rend le focus à la carte d'origine avant de fermer la fiche.
        for (frame in 0 until FOCUS_RESTORE_FRAMES) {
            // requestFocus can throw while the card is not yet attached, so each try is wrapped.
            // There are up to 4 tries with one frame between them, and the detail is cleared
            // afterwards whether or not any try succeeded.
            val ok = runCatching { requester.requestFocus() }.isSuccess
            if (ok) break
            androidx.compose.runtime.withFrameNanos { }
        }
        detailMovie = null
        detailSeries = null
        closing = false
    }

    // Labels are read in composition and used as remember keys, so the categories are rebuilt if
    // the strings change.
    val catAll = androidx.compose.ui.res.stringResource(R.string.favorites_all)
    val catFilms = androidx.compose.ui.res.stringResource(R.string.favorites_movies)
    val catSeries = androidx.compose.ui.res.stringResource(R.string.favorites_series)

    // The catalog is rebuilt only when a favourites list or a label changes, not on every
    // recomposition.
    val displayData = remember(favMovies, favSeries, catAll, catFilms, catSeries) {
        buildFavoritesCatalog(favMovies, favSeries, catAll, catFilms, catSeries)
    }

    /** Recherche par nom sur la totalité des favoris (films + séries). */
    var query by remember { mutableStateOf("") }
    // The search always covers all favourites, not just the selected category.
    val favResults: ImmutableList<FavoriteItem> =
        remember(query, favMovies, favSeries) {
            val trimmed = query.trim()
            // If the trimmed query is shorter than FAV_SEARCH_MIN, the result is an empty list. "
            // a " trims to "a" (length 1), which gives no results, while "ma" matches "Matrix"
            // whatever the case.
            if (trimmed.length < FAV_SEARCH_MIN) {
                kotlinx.collections.immutable.persistentListOf()
            } else {
                // Matching movies are listed before matching series, each group in the order of
                // its source list.
                buildList<FavoriteItem> {
                    favMovies.forEach {
                        if (it.name.contains(trimmed, ignoreCase = true)) add(FavoriteItem.Mv(it))
                    }
                    favSeries.forEach {
                        if (it.name.contains(trimmed, ignoreCase = true)) add(FavoriteItem.Sr(it))
                    }
                }.toImmutableList()
            }
        }

    // The Box stacks its children: details are drawn over the catalog, and players over the
    // details.
    Box(modifier = modifier.fillMaxSize()) {
        // The empty state replaces the scaffold only when both lists are empty. Overlays below
        // stay in the Box either way.
        if (favMovies.isEmpty() && favSeries.isEmpty()) {
            FavoritesEmptyState(
                focusRequester = contentFocusRequester,
                autoFocusEnabled = isActive,
                onBack = onBackToRail,
                upRequester = upFocusRequester,
                enterBodyRequest = enterBodyRequest,
                autoFocusOnLoad = autoFocus,
            )
        } else {
            // All items are already in itemsByCategory, so onRequestCategory does nothing and
            // isLoading is fixed at false. Key prefixes "m:" and "s:" keep keys distinct when a
            // movie streamId equals a seriesId.
            CatalogScaffold(
                categories = displayData.categories,
                itemsByCategory = displayData.itemsByCategory,
                onRequestCategory = {},
                contentFocusRequester = contentFocusRequester,
                enabled = isActive,
                onBackToRail = onBackToRail,
                loadingLabel =
                    androidx.compose.ui.res.stringResource(R.string.empty_favorites_long),
                query = query,
                searchHint =
                    androidx.compose.ui.res.stringResource(R.string.search_favorites_hint),
                onQueryChange = { query = it },
                searchResults = favResults,
                itemKey = { when (it) {
                    is FavoriteItem.Mv -> "m:" + it.movie.streamId
                    is FavoriteItem.Sr -> "s:" + it.series.seriesId
                } },
                itemTitle = { when (it) {
                    is FavoriteItem.Mv -> it.movie.name
                    is FavoriteItem.Sr -> it.series.name
                } },
                itemImage = { when (it) {
                    is FavoriteItem.Mv -> it.movie.posterUrl
                    is FavoriteItem.Sr -> it.series.posterUrl
                } },
                accent = FAVORITES_ACCENT,
                suspended = overlayOpen,
                onItemClick = { item, cardFocus ->
                    returnFocus = cardFocus
                    when (item) {
                        is FavoriteItem.Mv -> detailMovie = item.movie
                        is FavoriteItem.Sr -> detailSeries = item.series
                    }
                },
                reorder = RailReorder.NONE,
                isLoading = false,
                upFocusRequester = upFocusRequester,
                enterBodyRequest = enterBodyRequest,
                topInset = contentPadding,
            )
        }

        /** Overlay détail film : actif tant qu'un film est sélectionné. */
        detailMovie?.let { movie ->
            MovieDetailScreen(
                movie = movie,
                onClose = { closing = true },
                onPlay = { playingMovie = it },
                obscured = playingMovie != null,
            )
        }

        // The series detail mirrors the movie detail, with playback selecting an episode instead
        // of a movie.
        detailSeries?.let { series ->
            SeriesDetailScreen(
                series = series,
                onClose = { closing = true },
                onPlayEpisode = { playingEpisode = it },
                obscured = playingEpisode != null,
            )
        }

        /** Overlays joueur plein écran (film, puis épisode). */
        playingMovie?.let { m ->
            VodPlayerScreen(
                title = m.name,
                resumeRef = vodRef(m.streamId),
                url = m.streamUrl,
                onExit = { playingMovie = null },
            )
        }
        // The episode player is composed last, so it draws above every other overlay.
        playingEpisode?.let { ep ->
            VodPlayerScreen(
                title = ep.title,
                resumeRef = episodeRef(ep.episodeId),
                url = ep.streamUrl,
                onExit = { playingEpisode = null },
            )
        }
    }
}

/**
 * État vide : icône cœur + message, sans action. Icône décorative.
 */
@Composable
private fun FavoritesEmptyState(
    focusRequester: FocusRequester,
    autoFocusEnabled: Boolean,
    onBack: () -> Unit,
    upRequester: FocusRequester? = null,
    enterBodyRequest: Int = 0,
    autoFocusOnLoad: Boolean = true,
) {
    // Theme colours are read once here for the icon and both texts.
    val colors = TvxTheme.colors

    // BACK renvoie au rail.
    BackHandler(enabled = autoFocusEnabled) { onBack() }

    /** Honore l'autofocus comme bloc focusable : requestFocus, tolérance au non-composé. */
    androidx.compose.runtime.LaunchedEffect(Unit) {
        // Unlike the restore loop, this does not stop on success: it requests focus on each of the
        // 6 frames. This covers the frames before the column is attached.
        if (autoFocusOnLoad) {
            repeat(FOCUS_ENTRY_FRAMES) {
                runCatching { focusRequester.requestFocus() }
                androidx.compose.runtime.withFrameNanos { }
            }
        }
    }

    /** Redemande le focus à chaque nouvelle demande d'entrée non nulle. */
    androidx.compose.runtime.LaunchedEffect(enterBodyRequest) {
        // 0 is the default and means no request. Each new non-zero value restarts this effect and
        // repeats the focus attempts.
        if (enterBodyRequest == 0) return@LaunchedEffect
        repeat(FOCUS_ENTRY_FRAMES) {
            runCatching { focusRequester.requestFocus() }
            androidx.compose.runtime.withFrameNanos { }
        }
    }

    // The column itself is focusable, so the D-pad has a target with no cards on screen. Pressing
    // up goes to upRequester when one is given.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .focusRequester(focusRequester)
            .let { if (upRequester != null) it.focusProperties { up = upRequester } else it }
            .focusable()
            .padding(TvxSpacing.xxl),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(TvxSpacing.lg, Alignment.CenterVertically),
    ) {
        // contentDescription is null because the heart is decorative.
        Icon(
            painter = painterResource(R.drawable.ic_favorite),
            contentDescription = null,
            modifier = Modifier.size(EMPTY_HEART_DP),
            tint = colors.txtMuted,
        )
        Text(
            text = androidx.compose.ui.res.stringResource(R.string.empty_favorites),
            style = MaterialTheme.typography.titleLarge,
            color = colors.txtPrimary,
            textAlign = TextAlign.Center,
        )
        // widthIn caps the hint at EMPTY_HINT_MAX_DP, so long text wraps into a centred block.
        Text(
            text = androidx.compose.ui.res.stringResource(R.string.empty_favorites_hint),
            style = MaterialTheme.typography.bodyMedium,
            color = colors.txtSecondary,
            textAlign = TextAlign.Center,
            modifier = Modifier.widthIn(max = EMPTY_HINT_MAX_DP),
        )
    }
}
