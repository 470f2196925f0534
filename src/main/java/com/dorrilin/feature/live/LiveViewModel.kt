package com.dorrilin.feature.live

import android.view.SurfaceView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorrilin.core.AppForegroundState
import com.dorrilin.core.coroutines.DefaultDispatcher
import com.dorrilin.data.settings.AppSettings
import com.dorrilin.data.source.FailoverCandidate
import com.dorrilin.data.source.FailoverManager
import com.dorrilin.data.source.resolvePlayableUrl
import com.dorrilin.domain.model.CatalogKind
import com.dorrilin.domain.model.Category
import com.dorrilin.domain.model.Channel
import com.dorrilin.domain.model.EpgProgram
import com.dorrilin.domain.usecase.ConnectionLimitUseCase
import com.dorrilin.domain.usecase.ObserveCategoriesUseCase
import com.dorrilin.domain.usecase.ObserveFavoritesUseCase
import com.dorrilin.domain.usecase.ObserveLastChannelUseCase
import com.dorrilin.domain.usecase.ObserveLiveStreamsUseCase
import com.dorrilin.domain.usecase.ObserveNowNextUseCase
import com.dorrilin.domain.usecase.ObserveRecentChannelsUseCase
import com.dorrilin.domain.usecase.RecordWatchUseCase
import com.dorrilin.domain.usecase.RefreshCategoriesUseCase
import com.dorrilin.domain.usecase.RefreshLiveStreamsUseCase
import com.dorrilin.domain.usecase.RefreshShortEpgUseCase
import com.dorrilin.domain.usecase.SetLastChannelUseCase
import com.dorrilin.domain.usecase.ToggleFavoriteUseCase
import com.dorrilin.player.PlaybackState
import com.dorrilin.player.PlayerController
import com.dorrilin.player.PlayerTracks
import com.dorrilin.player.ResizeMode
import dagger.hilt.android.lifecycle.HiltViewModel
import java.time.Instant
import javax.inject.Inject
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

private const val ZAP_DEBOUNCE_MS = 300L

// Network watchdog.
private const val LIVE_WATCHDOG_TICK_MS = 2_000L

/**
 * The stall limit spans six watchdog ticks (12,000 / 2,000).
 */
private const val LIVE_STALL_LIMIT_MS = 12_000L
private const val LIVE_WATCHDOG_MAX_RETRIES = 3
private const val LIVE_RECONNECT_LIMIT_MS = 45_000L

private const val QUOTA_POLL_MS = 15_000L

/** A live channel's ref, built from its stream id. */
fun liveRef(streamId: String): String = "live:$streamId"

/**
 * Live TV: browsing/search/favorites AND playback (single persistent player).
 */
@HiltViewModel
class LiveViewModel @Inject constructor(
    observeLiveStreams: ObserveLiveStreamsUseCase,
    observeCategories: ObserveCategoriesUseCase,
    observeFavorites: ObserveFavoritesUseCase,
    observeRecentChannels: ObserveRecentChannelsUseCase,
    private val refreshLiveStreams: RefreshLiveStreamsUseCase,
    private val refreshCategories: RefreshCategoriesUseCase,
    private val observeLastChannel: ObserveLastChannelUseCase,
    private val setLastChannel: SetLastChannelUseCase,
    private val recordWatch: RecordWatchUseCase,
    private val observeNowNext: ObserveNowNextUseCase,
    private val refreshShortEpg: RefreshShortEpgUseCase,
    private val toggleFavoriteUseCase: ToggleFavoriteUseCase,
    private val player: PlayerController,
    private val appSettings: AppSettings,
    private val failover: FailoverManager,
    private val checkConnectionLimit: ConnectionLimitUseCase,
    private val foregroundState: AppForegroundState,
    @DefaultDispatcher private val defaultDispatcher: CoroutineDispatcher,
) : ViewModel() {

    // ----------------------------------------------------------------- LIST

    /**
     * Channels minus the user-hidden categories: hidden groups vanish from the channel list and
     * the categories panel. The derived lists (displayed, favoriteChannels, zapList) all read this filtered list.
     */
    private val hiddenCategories = appSettings.hiddenLiveCategories
    /**
     * The hidden set is re-applied on every change to either the streams or the settings, and
     * visibleChannels sorts the result by ChannelOrdering.
     */
    val channels: StateFlow<ImmutableList<Channel>> = observeLiveStreams()
        .combine(hiddenCategories) { list, hidden -> visibleChannels(list, hidden) }
        .flowOn(defaultDispatcher)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(STOP_TIMEOUT_MS), persistentListOf())

    // Manual ordering of categories (persisted). **Transient while reordering**: moves keep the order
    // only in memory; it's persisted with a single `setLiveCategoryOrder` write on commit.
    private val transientCategoryOrder = MutableStateFlow<List<String>?>(null)
    private val reorderingCategory = MutableStateFlow<String?>(null)
    /** Category currently being reordered (for the Live panel UI). */
    val reorderingCategoryId: StateFlow<String?> = reorderingCategory.asStateFlow()
    // Categories sorted by the custom order; the ones not in it follow in server order. Hidden ones removed.
    val categories: StateFlow<ImmutableList<Category>> =
        combine(observeCategories(CatalogKind.LIVE), hiddenCategories, appSettings.liveCategoryOrder, transientCategoryOrder) { cats, hidden, order, transientOrder ->
            applyCategoryOrder(cats.filter { it.id !in hidden }, transientOrder ?: order).toImmutableList()
        }
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(STOP_TIMEOUT_MS), persistentListOf())

    private fun applyCategoryOrder(cats: List<Category>, order: List<String>): List<Category> {
        if (order.isEmpty()) return cats
        val byId = cats.associateBy { it.id }
        val ordered = order.mapNotNull { byId[it] }
        // For example, with cats [A, B, C] and order [C, X, A] the result is [C, A, B]. Ids in the
        // order that no longer exist (X) are dropped.
        return ordered + (cats.filter { it.id !in order.toSet() })
    }

    /** Starts reordering a group, snapshotting the current order. */
    fun beginCategoryReorder(id: String) {
        // Calling again for the same id keeps the in-progress order instead of resnapshotting it.
        if (reorderingCategory.value == id) return
        // The snapshot holds only visible categories. Once committed, a category unhidden later is
        // missing from the order and falls after the ordered ones in server order.
        transientCategoryOrder.value = categories.value.map { it.id }
        reorderingCategory.value = id
    }

    /** Moves the group being reordered up/down by one position. */
    fun moveCategory(up: Boolean) {
        val id = reorderingCategory.value ?: return
        // If there is no snapshot, the current displayed order is the starting point.
        val list = (transientCategoryOrder.value ?: categories.value.map { it.id }).toMutableList()
        val i = list.indexOf(id).takeIf { it >= 0 } ?: return
        val j = if (up) i - 1 else i + 1
        if (j !in list.indices) return
        // Swap idiom: list[j] is read first, then list[j] gets list[i], then list[i] gets the old
        // list[j].
        list[i] = list[j].also { list[j] = list[i] }
        transientCategoryOrder.value = list
    }

    /** "Done": leave reorder mode and PERSIST the order with a single write. */
    fun commitCategoryReorder() {
        // The snapshot is read before leaving reorder mode. The transient order is cleared only
        // after the write, so the list does not briefly show the old order.
        val snapshot = transientCategoryOrder.value
        reorderingCategory.value = null
        if (snapshot != null) viewModelScope.launch {
            appSettings.setLiveCategoryOrder(snapshot); transientCategoryOrder.value = null
        } else transientCategoryOrder.value = null
    }

    /** Cancels a reorder without persisting (back): reverts to the persisted order. */
    fun cancelCategoryReorder() { reorderingCategory.value = null; transientCategoryOrder.value = null }

    /** Whether channel variants that differ only by quality are grouped into one entry (from settings). */
    val groupQualityVariants: StateFlow<Boolean> = appSettings.groupQualityVariants
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(STOP_TIMEOUT_MS), false)

    val favorites: StateFlow<Set<String>> = observeFavorites()
        .map { refs -> refs.toSet() }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(STOP_TIMEOUT_MS), emptySet())

    /**
     * Recently watched channels, most to least recent, joined in memory against [channels].
     * Recents whose channel is not in [channels] (e.g. hidden) drop out here.
     */
    val recent: StateFlow<ImmutableList<Channel>> =
        combine(observeRecentChannels(), channels) { ids, all ->
            val byId = all.associateBy { it.streamId }
            // Keeps the recents order and silently drops ids with no matching channel.
            ids.mapNotNull { byId[it] }.toImmutableList()
        }
            .flowOn(defaultDispatcher)
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(STOP_TIMEOUT_MS), persistentListOf())

    // `selectedCategory == null` = no category filter; any other ID filters by category.
    private val selectedCategoryState = MutableStateFlow<String?>(null)
    val selectedCategory: StateFlow<String?> = selectedCategoryState.asStateFlow()
    private val queryState = MutableStateFlow("")
    val query: StateFlow<String> = queryState.asStateFlow()

    val displayed: StateFlow<ImmutableList<Channel>> = combine(channels, selectedCategoryState, queryState) { all, cat, q ->
        displayedChannels(all, cat, q)
    }
        .flowOn(defaultDispatcher)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(STOP_TIMEOUT_MS), persistentListOf())

    /** Favorite channels in source order. */
    val favoriteChannels: StateFlow<ImmutableList<Channel>> =
        combine(channels, favorites) { all, favs -> all.filter { liveRef(it.streamId) in favs }.toImmutableList() }
            .flowOn(defaultDispatcher)
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(STOP_TIMEOUT_MS), persistentListOf())

    // Zap context: the list that up/down traverses. ZapContext.All = whole source; Favorites / History = those lists;
    // Category = that category of the source.
    private val zapContextState = MutableStateFlow<ZapContext>(ZapContext.All)
    val zapContext: StateFlow<ZapContext> = zapContextState.asStateFlow()

    /**
     * The list for the current context, picked by the file-level zapList (ZapList.kt).
     */
    val zapList: StateFlow<ImmutableList<Channel>> = combine(zapContextState, channels, favoriteChannels, recent) { ctx, all, favs, rec ->
        zapList(ctx, all, favs, rec)
    }
        .flowOn(defaultDispatcher)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(STOP_TIMEOUT_MS), persistentListOf())

    // --------------------------------------------------------------- EPG

    /** On-demand: fetches [streamId]'s short EPG once per session; a failed fetch can be tried again. */
    private val epgFetched = mutableSetOf<String>()
    fun ensureEpg(streamId: String) {
        // The id is marked before the fetch starts, so repeated calls while it runs do not fetch
        // twice. It is unmarked on failure so it can be fetched again.
        if (!epgFetched.add(streamId)) return
        viewModelScope.launch { runCatching { refreshShortEpg(streamId, streamId) }.onFailure { epgFetched.remove(streamId) } }
    }

    /** Now-playing program title for [epgChannelId] (observed; updates on its own). Null if no EPG. */
    fun nowProgram(epgChannelId: String): Flow<String?> =
        observeNowNext(epgChannelId).map { programs -> programs.currentOrNext()?.title }

    /** Current-or-upcoming program object for [epgChannelId]. Null if no EPG. */
    fun nowProgramFull(epgChannelId: String): Flow<EpgProgram?> =
        observeNowNext(epgChannelId).map { programs -> programs.currentOrNext() }

    /** Now + Next for [epgChannelId]. */
    fun nowAndNext(epgChannelId: String): Flow<NowNext?> =
        observeNowNext(epgChannelId).map { programs -> programs.toNowNext() }

    /** Program currently airing, or (if none) the first one; null if the EPG is empty. */
    internal fun List<EpgProgram>.currentOrNext(): EpgProgram? {
        val now = Instant.now()
        // When nothing airs now, the first entry stands in, which may be a past or future program.
        return firstOrNull { it.isLiveAt(now) } ?: firstOrNull()
    }

    /** List → Now + Next: now is the airing program; next is the first one starting at or after its end (or the first one if nothing airs). */
    internal fun List<EpgProgram>.toNowNext(): NowNext? {
        val now = Instant.now()
        val cur = firstOrNull { it.isLiveAt(now) }
        // A program starting exactly at the current one's end counts as next. For example, after
        // 20:00–21:00, one starting at 21:00 qualifies.
        val up = if (cur != null) firstOrNull { !it.start.isBefore(cur.end) } else firstOrNull()
        // Null only when the list is empty. Otherwise either half may be null.
        return if (cur != null || up != null) NowNext(cur, up) else null
    }

    // -------------------------------------------------------------- PLAYBACK

    /** Passthrough of the player's state. */
    val playbackState: StateFlow<PlaybackState> = player.state

    // ---- Fail-safe de saturación de proveedor -------------------------------------
    // Reintento en curso, decidido por el watchdog.
    private val _retrying = MutableStateFlow(false)
    val retrying: StateFlow<Boolean> = _retrying.asStateFlow()
    // Se dio por perdida la reproducción (giveUp).
    private val _failed = MutableStateFlow(false)
    val failed: StateFlow<Boolean> = _failed.asStateFlow()
    // Alcanzó el límite de conexiones; la recuperación sigue por su cuenta.
    private val _connectionLimit = MutableStateFlow<Pair<Int, Int>?>(null)
    val connectionLimit: StateFlow<Pair<Int, Int>?> = _connectionLimit.asStateFlow()
    // Número del reintento en curso dentro de la pasada actual (se resetea al reproducir).
    private val _retryAttempt = MutableStateFlow(0)
    val retryAttempt: StateFlow<Int> = _retryAttempt.asStateFlow()
    // Cantidad de reintentos por pasada.
    val reconnectMaxAttempts: Int = LIVE_WATCHDOG_MAX_RETRIES
    /** Emite cuando el failover conmutó a un backup. No se emite si no hay backup. */
    private val _switchedToBackup = MutableSharedFlow<Unit>(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    val switchedToBackup: SharedFlow<Unit> = _switchedToBackup.asSharedFlow()

    /** Available audio/subtitle tracks (for the language selector). */
    val playerTracks: StateFlow<PlayerTracks> = player.tracks
    /** Aspect mode, shared with the player. */
    val resizeMode: StateFlow<ResizeMode> = player.resizeMode

    /** The channel being played (set right away while a zap is still pending). */
    private val playingState = MutableStateFlow<Channel?>(null)
    val playing: StateFlow<Channel?> = playingState.asStateFlow()

    /** Background jobs; cancelled on stop so they don't keep running. */
    private var watchdogJob: Job? = null
    private var zapJob: Job? = null
    private var startJob: Job? = null
    // Indice actual + "initialized" flag for zapping (allows reinit if start gets cancelled).
    private var index = 0
    private var initialized = false
    // "playback" generation: each new play invalidates the previous (the previous one can't clear the current one).
    private var playbackGen = 0
    // Pending backup switch for the current playback; it is only committed once the stream plays
    // within the same generation.
    private var pendingCandidate: FailoverCandidate? = null
    private var pendingCandidateGen = 0

    init {
        // Initial sync of channels and groups.
        viewModelScope.launch { runCatching { refreshLiveStreams() } }
        viewModelScope.launch { runCatching { refreshCategories(CatalogKind.LIVE) } }
        // A pending start may only be waiting for the channels.
        viewModelScope.launch { channels.collect { maybePlay() } }
        // Restaurar preferencias guardadas del reproductor.
        restorePlaybackPreferences()
    }

    /** Selecciona una pista: la aplica y la persiste por idioma. */
    fun selectAudio(id: String) {
        player.selectAudio(id)
        // The language is null when the id is not among the current tracks, and that null is
        // persisted as is.
        val lang = playerTracks.value.audio.firstOrNull { it.id == id }?.language
        viewModelScope.launch { runCatching { appSettings.setPreferredAudioLang(lang) } }
    }

    fun selectSubtitle(id: String?) {
        player.selectSubtitle(id)
        // A null id turns subtitles off and stores a null preferred language.
        val lang = id?.let { pid -> playerTracks.value.subtitles.firstOrNull { it.id == pid }?.language }
        viewModelScope.launch { runCatching { appSettings.setPreferredSubtitleLang(lang) } }
    }

    fun setResizeMode(mode: ResizeMode) {
        player.setResizeMode(mode)
        viewModelScope.launch { runCatching { appSettings.setPlayerRatio(mode.name) } }
    }

    private fun restorePlaybackPreferences() {
        viewModelScope.launch {
            runCatching {
                val ratio = appSettings.playerRatio.first()
                // A stored ratio that matches no ResizeMode name is ignored, and the player keeps
                // its mode.
                ResizeMode.entries.firstOrNull { it.name == ratio }?.let(player::setResizeMode)
                appSettings.preferredAudioLang.first()?.let(player::setPreferredAudioLanguage)
                appSettings.preferredSubtitleLang.first()?.let(player::setPreferredTextLanguage)
            }
        }
    }

    /** Bind the player to the surface mounted in the UI. */
    fun bindSurface(surfaceView: SurfaceView) {
        player.bind(surfaceView)
        // The surface flag is set before maybePlay, so a pending start can go ahead right away.
        surfaceReady = true
        maybePlay()
    }

    /** Requests playback; maybePlay() starts it once the surface and the channels are there. */
    fun start() { pendingStart = true; maybePlay() }

    // Start conditions: a start request and a bound surface (plus a non-empty channel list).
    private var pendingStart = false
    private var surfaceReady = false

    // Starts playback once all conditions hold; called again whenever one of them changes.
    // The first start resolves the persisted last channel; later starts reuse the current index.
    internal fun maybePlay() {
        val list = channels.value
        if (!pendingStart || !surfaceReady || list.isEmpty()) return // waits until all 3 are there
        // Clearing the request first means a later channels emission does not restart playback on
        // its own.
        pendingStart = false // consumes the request; does not re-enter without a new one
        if (!initialized) {
            // If the lookup of the persisted last channel gets cancelled, the flag is reset
            // so that a new start can initialize again.
            initialized = true
            startJob?.cancel()
            startJob = viewModelScope.launch {
                // CancellationException is rethrown so the job ends as cancelled and
                // invokeOnCompletion resets initialized. Any other failure reads as no last
                // channel.
                val streamId = runCatching { observeLastChannel().first() }
                    .onFailure { if (it is CancellationException) throw it }
                    .getOrNull()
                // Falls back to the first channel when nothing was persisted or the saved stream
                // is no longer in the list.
                index = list.indexOfFirst { it.streamId == streamId }.takeIf { it >= 0 } ?: 0
                playAt(list, index)
            }.also { job -> job.invokeOnCompletion { e -> if (e is CancellationException) initialized = false } }
        } else {
            playAt(list, index) // re-start without going back to the persisted channel
        }
    }

    // ----------------------------------------------------------------- GESTOS

    /** D-pad up/down: advance/go back within the [zapList] context (or all channels if it's empty). No-op if there are no channels. */
    fun zap(delta: Int) {
        // The return inside ifEmpty leaves zap itself when both lists are empty.
        val list = zapList.value.ifEmpty { channels.value }.ifEmpty { return }
        val current = playingState.value?.streamId
        val pos = list.indexOfFirst { it.streamId == current }.takeIf { it >= 0 } ?: 0
        // Kotlin's % keeps the sign of the dividend, so the size is added back before the second
        // modulo to wrap both ways. For example, with pos 0, delta -1 and size 5: ((0 - 1) % 5 +
        // 5) % 5 = 4, the last channel.
        val next = ((pos + delta) % list.size + list.size) % list.size
        list.getOrNull(next)?.let { playingState.value = it } ?: return // the channel shows at once; playback starts after a short pause
        // Debounce: each press cancels the previous pending play, so holding the key zaps visually
        // and only the last channel is played 300ms later.
        zapJob?.cancel(); zapJob = viewModelScope.launch { delay(ZAP_DEBOUNCE_MS); playAt(list, next) }
    }

    /** Play a specific channel (click/Enter). */
    fun play(channel: Channel) {
        // playAt is called from zapJob itself: cancel here, never inside playAt,
        // so as not to cancel the coroutine that calls it.
        zapJob?.cancel()
        newPlayback()
        // The index is taken from the full channel list. If the channel is not found there, the
        // previous index is kept for the next start.
        index = channels.value.indexOfFirst { it.streamId == channel.streamId }.takeIf { it >= 0 } ?: index
        playingState.value = channel; player.play(channel.streamUrl, isLive = true)
        markPlayed(channel.streamId); armWatchdog(channel.streamUrl)
    }

    /** Selecciona un canal desde una grilla (OK): fija su lista como contexto de zapping y reproduce. */
    fun select(channel: Channel, context: ZapContext? = null) {
        context?.let { zapContextState.value = it }
        // Read before cancel, because a cancelled job no longer reports isActive.
        val wasPending = zapJob?.isActive == true
        zapJob?.cancel() // un zap pendiente se cancela al confirmar otro
        // Re-abrir el MISMO canal que ya reproduce (sin zap pendiente) no hace nada, salvo que la
        // reproducción haya fallado: entonces se vuelve a reproducir. Otro canal, o un zap aún pendiente, reproduce.
        if (!wasPending && playingState.value?.streamId == channel.streamId) {
            // Re-selecting the failed channel is the way to retry it by hand.
            if (_failed.value) play(channel)
            return
        }
        play(channel)
    }

    fun selectCategory(categoryId: String?) { selectedCategoryState.value = categoryId }
    fun setQuery(value: String) { queryState.value = value }
    fun toggleFavorite(channel: Channel?) { channel?.streamId?.let { id -> viewModelScope.launch { runCatching { toggleFavoriteUseCase(liveRef(id)) } } } }

    /** Para el reproductor y cancela el armado. */
    fun stop() {
        // playbackGen is bumped here too, so a backup candidate from the stopped stream can never
        // be committed.
        watchdogJob?.cancel(); zapJob?.cancel(); startJob?.cancel(); playbackGen++; pendingCandidate = null
        _retrying.value = false; _failed.value = false; _connectionLimit.value = null; _retryAttempt.value = 0
        player.stop()
    }

    private fun playAt(list: ImmutableList<Channel>, i: Int) {
        val channel = list.getOrNull(i) ?: return // lista vacía / índice del contexto anterior no debe crashear
        newPlayback()
        playingState.value = channel; player.play(channel.streamUrl, isLive = true); markPlayed(channel.streamId)
        armWatchdog(channel.streamUrl)
    }

    /** Persiste el último canal visto y lo registra como visto (ambos fire-and-forget). */
    private fun markPlayed(streamId: String) {
        viewModelScope.launch {
            // Separate runCatching blocks, so a failure to save the last channel does not skip
            // recording the watch.
            runCatching { setLastChannel(streamId) }
            runCatching { recordWatch(streamId) }
        }
    }

    /** Resets the failure state for a new stream and starts the watchdog on [url]. */
    private fun armWatchdog(url: String) {
        // Every new stream begins with no failure, limit or retry shown.
        _failed.value = false; _connectionLimit.value = null; _retrying.value = false; _retryAttempt.value = 0
        startWatchdog(url)
    }

    /**
     * Gives up on [url]: flags the failure and, if the provider reports its connection limit,
     * checks again every 15s until a slot frees up, then plays [url] again.
     */
    private suspend fun giveUp(url: String) {
        _retrying.value = false
        val limit = checkConnectionLimit()
        // The limit is published before failed, so the UI sees both together and can tell a limit
        // from a plain failure.
        _connectionLimit.value = limit
        _failed.value = true
        if (limit == null) return
        while (checkConnectionLimit() != null) delay(QUOTA_POLL_MS)
        // If the first recheck already finds a free slot, no delay runs. This stops here when the
        // watchdog was cancelled in the meantime, before anything is played.
        currentCoroutineContext().ensureActive()
        _connectionLimit.value = null
        // armWatchdog replaces watchdogJob and so cancels the coroutine running this code. The
        // caller returns right after, without suspending again.
        player.play(url, isLive = true); armWatchdog(url)
    }

    /**
     * Stall on [url]:
     * - connection limit reached, or a retry already failed → one failover per pass; if it switched, done.
     * - connection limit reached → giveUp (waits for a free slot and plays again).
     * - otherwise → retry up to 3 times, then giveUp.
     * Returns true when the watchdog should stop.
     */
    private suspend fun handleStall(url: String, counters: StallCounters): Boolean {
        player.stop()
        // The player is stopped before the limit check, so the stalled stream does not hold a
        // connection while it asks.
        val quotaSeen = checkConnectionLimit() != null
        when {
            // The failover is tried at most once per pass. It runs when the limit is reached or a
            // retry has already been spent, and a successful switch ends this watchdog.
            quotaSeen || counters.retries >= 1 || counters.failoverTried ->
                if (!counters.failoverTried) {
                    counters.failoverTried = true
                    if (switchToBackup(url)) return true
                }
        }
        // The limit is reached and no backup switched, so retrying the same provider is pointless
        // and the code waits for a free slot instead.
        if (quotaSeen) return run { giveUp(url); true }
        // Per pass with no limit reported, the first stall retries at once. Each later stall tries
        // the failover once first, and if no backup switches it retries again. The stall after the
        // third retry gives up, so at most 3 retries run per pass.
        return if (counters.retries < LIVE_WATCHDOG_MAX_RETRIES) {
            counters.retries++
            _retryAttempt.value = counters.retries
            _retrying.value = true
            player.play(url, isLive = true)
            false
        } else run { giveUp(url); true }
    }

    /** Starts a new playback generation; any pending backup switch is dropped. */
    private fun newPlayback() { playbackGen++; pendingCandidate = null }
    /** Confirms the pending backup switch once the stream plays. */
    private fun commitPendingSwitch() {
        val cand = pendingCandidate ?: return; pendingCandidate = null
        // A candidate recorded under an older playbackGen belongs to a stream that was since
        // replaced or stopped, so it is dropped without committing.
        if (pendingCandidateGen != playbackGen) return        // from another generation: do not confirm it
        viewModelScope.launch { failover.commitSwitch(cand) }
    }

    /**
     * While the player is reconnecting, asks once per pass whether the connection limit is reached;
     * if so, the stall is handled right away. False when nothing was done.
     */
    private suspend fun refusedByQuota(url: String, st: PlaybackState, counters: StallCounters): Boolean {
        // quotaAsked is never cleared inside a watchdog, so the limit is asked about at most once
        // per armWatchdog while reconnecting.
        if (!st.reconnecting || counters.quotaAsked) return false   // only once per pass
        counters.quotaAsked = true
        checkConnectionLimit() ?: return false      // limit not reached
        return handleStall(url, counters)
    }

    /**
     * Watchdog for [url], checking every 2s while the app is in the foreground: ~12s without
     * playing or progress, or ~45s reconnecting, count as a stall and go to [handleStall].
     */
    private fun startWatchdog(url: String) {
        watchdogJob?.cancel()
        watchdogJob = viewModelScope.launch {
            val counters = StallCounters()
            var wait = 0L; var reconnectWait = 0L; var lastPos = -1L   // restarts each time a new pass is armed
            while (isActive) {
                delay(LIVE_WATCHDOG_TICK_MS)
                // Background time is not judged. The timers restart so a return to the foreground
                // does not trigger a stall right away.
                if (!foregroundState.isForeground.value) { wait = 0; reconnectWait = 0; lastPos = -1L; continue }  // in the background it is not judged
                // lastPos is -1 after any reset, so on the first tick after a reset any position
                // of 0 or more counts as progress.
                val st = player.state.value; val pos = player.positionMs(); val posMoved = pos > lastPos
                if (refusedByQuota(url, st, counters)) return@launch  // limit reached: already handled; exit here
                // Stuck while reconnecting: ~45s of reconnecting counts as a stall.
                reconnectWait = if (st.reconnecting) reconnectWait + LIVE_WATCHDOG_TICK_MS else 0
                // Ticks are 2s apart, so this trips on the 23rd straight reconnecting tick, at
                // 46s.
                val reconnectStuck = reconnectWait >= LIVE_RECONNECT_LIMIT_MS
                if (st.isPlaying || posMoved || (st.reconnecting && !reconnectStuck)) {
                    // Playing confirms any pending backup and ends the pass's retries.
                    // failoverTried and quotaAsked are not reset, so this watchdog does not repeat
                    // them.
                    if (st.isPlaying) { commitPendingSwitch(); counters.retries = 0; _retryAttempt.value = 0; _retrying.value = false }  // reproduciendo: confirma el backup y resetea los reintentos
                    lastPos = pos; wait = 0; continue
                }
                // Six idle ticks in a row make about 12s. A stuck reconnect skips that count and
                // stalls at once.
                if (++wait < 6 && !reconnectStuck) { lastPos = pos; continue }   // ~12s trabado: se trata como stall
                if (handleStall(url, counters)) return@launch
                // After a retry the counters stay, so the pass keeps its retry count, but the
                // timers restart to give the new attempt a full window.
                wait = 0; reconnectWait = 0; lastPos = -1L
            }
        }
    }

    /**
     * Asks the failover for a backup and plays the current stream on it. True if it switched
     * (the stall handling does not try again).
     */
    private suspend fun switchToBackup(url: String): Boolean {
        val cand = failover.tryFailover() ?: return false      // null ⇒ stay on the current one, no backups
        val backupUrl = resolvePlayableUrl(url, cand.toBase)
        // Only the URL changes. The streamId stays, so zap still finds this channel's position in
        // its list.
        playingState.value = playingState.value?.copy(streamUrl = backupUrl)
        // With extraBufferCapacity 1 and DROP_OLDEST, tryEmit never fails. With no collector the
        // signal is lost, and a burst keeps only the latest.
        _switchedToBackup.tryEmit(Unit)
        // The generation is stamped here, so that a later play or stop (which bumps playbackGen)
        // keeps this switch from being committed.
        pendingCandidate = cand; pendingCandidateGen = playbackGen   // committed only if this playback gets to play
        player.play(backupUrl, isLive = true); armWatchdog(backupUrl)
        return true
    }

    /** Per-pass stall state of the watchdog: retries, failover tried and limit asked (see [startWatchdog]). */
    private class StallCounters { var retries = 0; var failoverTried = false; var quotaAsked = false }


    private companion object { const val STOP_TIMEOUT_MS = 5_000L }
}
