package com.dorrilin.feature.home

import android.content.pm.PackageInstaller
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorrilin.data.settings.AppSettings
import com.dorrilin.data.source.FailoverManager
import com.dorrilin.data.update.UpdateManifest
import com.dorrilin.data.update.UpdateRepository
import com.dorrilin.data.update.UpdateState
import com.dorrilin.domain.model.Account
import com.dorrilin.domain.model.CatalogKind
import com.dorrilin.domain.model.Category
import com.dorrilin.domain.model.Profile
import com.dorrilin.domain.usecase.AuthenticateUseCase
import com.dorrilin.domain.usecase.LogoutUseCase
import com.dorrilin.domain.usecase.ObserveActiveProfileUseCase
import com.dorrilin.domain.usecase.ObserveCategoriesUseCase
import com.dorrilin.domain.usecase.RefreshCategoriesUseCase
import com.dorrilin.domain.usecase.RefreshLiveStreamsUseCase
import com.dorrilin.domain.usecase.RefreshMoviesUseCase
import com.dorrilin.domain.usecase.RefreshSeriesUseCase
import com.dorrilin.player.PlayerEngine
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.serialization.json.Json

/**
 * ViewModel de la pantalla de inicio: perfil activo, ajustes del panel de Live TV,
 * categorías de Live TV, sincronización de listas, auto-update y estado del
 * servidor (con failover a servidores de respaldo).
 */
@HiltViewModel
class HomeViewModel @Inject constructor(
    observeActiveProfile: ObserveActiveProfileUseCase,
    observeCategories: ObserveCategoriesUseCase,
    private val authenticate: AuthenticateUseCase,
    private val logout: LogoutUseCase,
    private val refreshCategories: RefreshCategoriesUseCase,
    private val refreshLiveStreams: RefreshLiveStreamsUseCase,
    private val refreshMovies: RefreshMoviesUseCase,
    private val refreshSeries: RefreshSeriesUseCase,
    internal val appSettings: AppSettings,
    /** Auto-update: el repo permite comprobar versión + descargar/instalar el APK. */
    internal val updateRepo: UpdateRepository,
    private val failover: FailoverManager,
    internal val json: Json,
) : ViewModel() {

    /** Perfil activo (null hasta que se carga). */
    val activeProfile: StateFlow<Profile?> = observeActiveProfile()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(STOP_TIMEOUT_MS), null)

    /** Tema oscuro del panel de Live TV (persistido en los ajustes). */
    val livePanelDark: StateFlow<Boolean> = appSettings.livePanelDark
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(STOP_TIMEOUT_MS), false)

    /** Opacidad del panel/barra: 0.0 (transparente) – 1.0 (opaco). */
    val overlayOpacity: StateFlow<Float> = appSettings.overlayOpacity
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(STOP_TIMEOUT_MS), DEFAULT_OVERLAY_OPACITY)

    /** Mostrar una sola entrada por canal con selector de calidad. */
    val groupQualityVariants: StateFlow<Boolean> = appSettings.groupQualityVariants
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(STOP_TIMEOUT_MS), false)

    /** Motor del reproductor (por defecto [PlayerEngine.NATIVE]). */
    val playerEngine: StateFlow<PlayerEngine> = appSettings.playerEngine
        .map { PlayerEngine.fromName(it) }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(STOP_TIMEOUT_MS), PlayerEngine.NATIVE)

    /** Categorías de Live TV (vacío hasta la primera carga). */
    val liveCategories: StateFlow<ImmutableList<Category>> = observeCategories(CatalogKind.LIVE)
        .map { it.toImmutableList() }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(STOP_TIMEOUT_MS), persistentListOf())

    /** Categorías ocultas de Live TV (solo afectan a Live; Películas/Series ignoran esto). */
    val hiddenCategoryIds: StateFlow<Set<String>> = appSettings.hiddenLiveCategories
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(STOP_TIMEOUT_MS), emptySet())

    private val _sync = MutableStateFlow(SyncStatus.IDLE)
    /** Estado de la sincronización de listas. */
    val sync: StateFlow<SyncStatus> = _sync.asStateFlow()

    internal val _updateState = MutableStateFlow<UpdateState>(UpdateState.Idle)
    /** Estado del auto-update. */
    val updateState: StateFlow<UpdateState> = _updateState.asStateFlow()

    /**
     * Starts as Checking, so the UI shows checking until loadAccount finishes.
     */
    private val _serverStatus = MutableStateFlow<ServerStatus>(ServerStatus.Checking)
    /** Estado de la conexión con el servidor. */
    val serverStatus: StateFlow<ServerStatus> = _serverStatus.asStateFlow()

    /** Cuenta del servidor: no nula solo cuando el estado es Online. */
    val account: StateFlow<Account?> = _serverStatus
        .map { status ->
            when (status) {
                is ServerStatus.Online -> status.account
                else -> null
            }
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(STOP_TIMEOUT_MS), null)

    /** ¿El perfil activo tiene servidores de respaldo? */
    val hasBackupServers: StateFlow<Boolean> = failover.observeActiveHasBackups()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(STOP_TIMEOUT_MS), false)

    /** Job de la sincronización de listas en curso (evita lanzar dos a la vez). */
    private var syncJob: Job? = null

    /** Job de la comprobación/descarga de actualización (evita lanzar dos a la vez). */
    private var updateJob: Job? = null

    /** Job de la comprobación de cuenta en curso (evita lanzar dos a la vez). */
    private var accountJob: Job? = null

    /** Última versión disponible conocida (para volver a "actualizar" desde Instalando si hace falta). */
    internal var lastAvailable: UpdateManifest? = null

    /** Hay pendiente volver a la app tras conceder el permiso de instalación (ver [onUpdateUiResumed]). */
    private var awaitingInstallPermission = false

    init {
        // Both calls launch their own coroutines, so the account check and the list sync run at
        // the same time, not one after the other.
        loadAccount()
        syncLists()
        viewModelScope.launch {
            // 1) Repintado inmediato desde el manifest cacheado; si no es una versión
            //    nueva (o no se puede leer), se borra el cache.
            val raw = appSettings.cachedUpdateManifestJson.first()
            // A null value means no manifest is cached, and the cache is left as it is.
            if (raw != null) {
                val cached = runCatching { json.decodeFromString(UpdateManifest.serializer(), raw) }.getOrNull()
                // A manifest that cannot be parsed or is not newer than the running version is
                // removed from the cache. This keeps a stale "Available" from being shown on the
                // next start.
                if (cached != null && updateRepo.isNewer(cached)) {
                    lastAvailable = cached
                    _updateState.value = UpdateState.Available(cached)
                } else {
                    appSettings.setCachedUpdateManifestJson(null)
                }
            }
            // 2) Comprobación con red si nunca se hizo, pasaron 24h o el reloj retrocedió.
            val now = System.currentTimeMillis()
            val last = appSettings.updateLastCheckMs.first()
            // A stored value of 0 means no check has ever run, and now < last means the clock went
            // back. Either case forces a network check. Example: last checked yesterday at 10:00
            // and now is 10:00 today, so 86_400_000 ms have passed and a check is due.
            val due = last == 0L || now - last >= UPDATE_CHECK_INTERVAL_MS || now < last
            if (due) checkForUpdate(manual = false)
        }
        viewModelScope.launch {
            // This collection lasts as long as viewModelScope. Only a failed installer status
            // changes the state; success leaves it untouched.
            updateRepo.installEvents.collect { status ->
                if (status != PackageInstaller.STATUS_SUCCESS) {
                    // La instalación falló: permitir reintentar.
                    _updateState.value = lastAvailable?.let { UpdateState.Available(it) } ?: UpdateState.Idle
                }
            }
        }
    }

    /** Persiste el tema oscuro del panel. */
    fun setLivePanelDark(dark: Boolean) {
        viewModelScope.launch { appSettings.setLivePanelDark(dark) }
    }

    /** Persiste la opacidad del overlay (se acota a 0..1 por seguridad de UI). */
    fun setOverlayOpacity(value: Float) {
        // Clamps before storing. Example: 1.4 becomes 1.0 and -0.2 becomes 0.0.
        viewModelScope.launch { appSettings.setOverlayOpacity(value.coerceIn(MIN_OVERLAY_OPACITY, MAX_OVERLAY_OPACITY)) }
    }

    /** Alterna mostrar una sola entrada por canal con selector de calidad. */
    fun setGroupQualityVariants(on: Boolean) {
        viewModelScope.launch { appSettings.setGroupQualityVariants(on) }
    }

    /** Persiste el motor del reproductor por su nombre. */
    fun setPlayerEngine(engine: PlayerEngine) {
        // Stored as the enum name. playerEngine maps the stored name back with
        // PlayerEngine.fromName.
        viewModelScope.launch { appSettings.setPlayerEngine(engine.name) }
    }

    /** Muestra/oculta una categoría de Live TV (se persiste; no toca el resto de la app). */
    fun toggleCategoryHidden(categoryId: String) {
        // The new flag is worked out from the last collected set. An id that is not in it becomes
        // hidden, and an id that is in it becomes shown again.
        val nowHidden = categoryId !in hiddenCategoryIds.value
        viewModelScope.launch { appSettings.setLiveCategoryHidden(categoryId, nowHidden) }
    }

    /** Revierte: todas las categorías vuelven a mostrarse en Live TV. */
    fun showAllCategories() {
        viewModelScope.launch { appSettings.clearHiddenLiveCategories() }
    }

    /** Carga las categorías de Live TV si todavía no hay ninguna; los errores se ignoran. */
    fun ensureCategoriesLoaded() {
        // Reads the StateFlow's current value. An empty list, including the initial
        // persistentListOf(), triggers a refresh.
        if (liveCategories.value.isNotEmpty()) return
        viewModelScope.launch {
            // Refresh errors are dropped, and the list stays empty until a later load.
            runCatching { refreshCategories(CatalogKind.LIVE) }
        }
    }

    /**
     * Sincroniza categorías + Live + Películas + Series. Feedback vía [sync]:
     * SYNCING → SUCCESS/ERROR → vuelve a IDLE tras [SYNC_RESULT_HOLD_MS].
     * Se ignora si ya hay una sincronización en curso.
     */
    fun syncLists() {
        if (syncJob?.isActive == true) return
        syncJob = viewModelScope.launch {
            _sync.value = SyncStatus.SYNCING
            // The refreshes run one after another. The first exception skips the remaining ones
            // and the whole sync reports ERROR.
            val result = runCatching {
                refreshCategories(CatalogKind.LIVE)
                refreshCategories(CatalogKind.VOD)
                refreshCategories(CatalogKind.SERIES)
                refreshLiveStreams(categoryId = null)
                refreshMovies(categoryId = null)
                refreshSeries(categoryId = null)
            }
            _sync.value = if (result.isSuccess) SyncStatus.SUCCESS else SyncStatus.ERROR
            delay(SYNC_RESULT_HOLD_MS)
            // The hold runs inside syncJob, so syncLists calls made during these 2.5 s return
            // early and are not queued.
            if (_sync.value != SyncStatus.SYNCING) _sync.value = SyncStatus.IDLE
        }
    }

    /** Comprueba si hay una versión nueva del APK ([manual] = pedida por el usuario). */
    fun checkForUpdate(manual: Boolean) {
        // Evita un toque doble o una concurrencia con una instalación/descarga en curso.
        if (updateJob?.isActive == true) return
        val s = updateState.value
        // The job guard alone is not enough. Once installApk launches the installer, the job can
        // end while the state stays Installing, so this state check blocks a new check during
        // download or install.
        if (s is UpdateState.Downloading || s == UpdateState.Installing) return
        // A manual check shows Checking, then UpToDate or Error for a moment (performUpdateCheck).
        updateJob = viewModelScope.launch { performUpdateCheck(manual) }
    }

    /** Instala la versión ya detectada: descarga el APK con progreso y lanza el instalador. */
    fun startUpdate() {
        // Updates can start only from Available. The as? cast returns early for any other state.
        val available = updateState.value as? UpdateState.Available ?: return
        if (updateJob?.isActive == true) return
        updateJob = viewModelScope.launch {
            // Shows 0 before the first progress callback, so the UI leaves Available at once.
            _updateState.value = UpdateState.Downloading(0)
            val apk = updateRepo.downloadApk(available.manifest) { pct ->
                _updateState.value = UpdateState.Downloading(pct)
            }
            if (apk == null) {
                _updateState.value = UpdateState.Error
            } else {
                _updateState.value = UpdateState.Installing
                updateRepo.installApk(apk)
            }
        }
    }

    /** ¿Está permitido instalar APKs de fuentes desconocidas? */
    fun canInstallUpdate(): Boolean = updateRepo.canInstall()

    /**
     * Abre los ajustes del sistema para permitir instalar; se marca pendiente para que
     * al volver ([onUpdateUiResumed]) se reanude la actualización si ya hay permiso.
     */
    fun openInstallPermission() {
        // Set before leaving the app, so onUpdateUiResumed knows the return comes from the
        // permission screen.
        awaitingInstallPermission = true
        updateRepo.openInstallSourceSettings()
    }

    /**
     * La pantalla volvió a ser visible. Si seguimos en "Instalando", se vuelve a ofrecer
     * "Actualizar" (o reposo). Si se esperaba el permiso de instalación y ya está
     * concedido, se reanuda la descarga e instalación.
     */
    fun onUpdateUiResumed() {
        // Installing stays set after the installer opens, so it is cleared here once the screen is
        // visible again.
        if (updateState.value == UpdateState.Installing) {
            // Volvió y seguimos en "Instalando" → re-ofrecer el botón 'Actualizar'.
            _updateState.value = lastAvailable?.let { UpdateState.Available(it) } ?: UpdateState.Idle
        }
        if (awaitingInstallPermission) {
            awaitingInstallPermission = false
            // This runs after the Installing-to-Available reset above, so coming back from
            // settings with permission granted restarts the download. It also needs updateState to
            // still be Available.
            if (updateRepo.canInstall() && updateState.value is UpdateState.Available) startUpdate()
        }
    }

    /**
     * Obtiene la cuenta del servidor. Reintenta hasta [ACCOUNT_FETCH_ATTEMPTS] veces con
     * espera creciente; tras el primer fallo prueba a activar un backup alcanzable y
     * reintenta contra él. Si al final no hay backup alcanzable o la cuenta sigue sin
     * obtenerse, marca el servidor como inalcanzable.
     */
    private fun loadAccount() {
        if (accountJob?.isActive == true) return
        accountJob = viewModelScope.launch {
            _serverStatus.value = ServerStatus.Checking
            var lastError: Throwable? = null
            // Attempts are counted from 0. The log shows them as 1..ACCOUNT_FETCH_ATTEMPTS.
            for (attempt in 0 until ACCOUNT_FETCH_ATTEMPTS) {
                val result = runCatching { authenticate() }
                result.onSuccess { acc ->
                    _serverStatus.value = ServerStatus.Online(acc)
                    return@launch
                }
                // Una cancelación no cuenta como intento fallido: se relanza.
                result.onFailure { e ->
                    if (e is CancellationException) throw e
                    lastError = e
                    Log.w(
                        "TVX/account",
                        "authenticate() failed (${attempt + 1}/$ACCOUNT_FETCH_ATTEMPTS): " +
                            "${e.javaClass.simpleName}: ${e.message}",
                    )
                }
                // The backup switch is tried only after the first failure. If it switches but
                // authentication still fails, the loop goes on against the new server with the
                // normal wait.
                if (attempt == 0 && switchToReachableBackup()) {
                    // Backup activado: se reintenta enseguida contra él.
                    runCatching { authenticate() }.onSuccess { acc ->
                        _serverStatus.value = ServerStatus.Online(acc)
                        return@launch
                    }
                }
                // The wait grows with each attempt: 2 s, 4 s, 6 s, 8 s and 10 s for five attempts.
                // That is 30 s in all, including a wait after the last attempt before the final
                // backup switch.
                delay(ACCOUNT_RETRY_BASE_MS * (attempt + 1))
            }
            // This is the second and last switch attempt after the loop. lastError holds only the
            // failure from the loop, and it is logged with the final status.
            if (!switchToReachableBackup()) {
                _serverStatus.value = ServerStatus.Unreachable
                Log.w(
                    "TVX/account",
                    "server marked UNREACHABLE after $ACCOUNT_FETCH_ATTEMPTS attempts " +
                        "(no reachable backup)",
                    lastError,
                )
                return@launch
            }
            runCatching { authenticate() }
                .onSuccess { acc -> _serverStatus.value = ServerStatus.Online(acc) }
                .onFailure {
                    _serverStatus.value = ServerStatus.Unreachable
                    Log.w(
                        "TVX/account",
                        "server marked UNREACHABLE after $ACCOUNT_FETCH_ATTEMPTS attempts " +
                            "(no reachable backup)",
                        lastError,
                    )
                }
        }
    }

    /** Reintenta la conexión con el servidor y recarga las listas. */
    fun retryServer() {
        // The account check and the list sync restart on their own. Each is skipped if one is
        // already running.
        loadAccount()
        syncLists()
    }

    /**
     * Llama al [FailoverManager] y activa el primer backup alcanzable. Devuelve
     * `true` si quedó un servidor VIVO activo (persistido); `false` si no hay
     * candidato alcanzable. No autentica (eso lo hace el caller tras el switch).
     */
    private suspend fun switchToReachableBackup(): Boolean {
        // A null candidate means no reachable backup. In that case nothing is committed and the
        // active server is left unchanged.
        val candidate = failover.tryFailover() ?: return false
        // The switch is committed before returning true, so the next authenticate() call runs
        // against the new server.
        failover.commitSwitch(candidate)
        return true
    }

    /**
     * Cambio manual de servidor: activa el primer backup alcanzable, recarga la cuenta
     * y las listas. Si no hay backup alcanzable, marca el servidor como inalcanzable.
     */
    fun tryBackupServers() {
        viewModelScope.launch {
            _serverStatus.value = ServerStatus.Checking
            val switched = switchToReachableBackup()
            // This covers the case where there is no reachable candidate: either one server only,
            // or all of them are down.
            if (!switched) {
                // No hay backup disponible (solo 1 servidor o todos caídos).
                _serverStatus.value = ServerStatus.Unreachable
                return@launch
            }
            // Ya hay un servidor alcanzable activo: recarga cuenta + listas del nuevo server.
            runCatching { authenticate() }.getOrNull()
                ?.let { _serverStatus.value = ServerStatus.Online(it) }
                ?: run { _serverStatus.value = ServerStatus.Unreachable }
            // Runs even if authentication on the new server failed.
            syncLists()
        }
    }

    fun logout() {
        // Written as logout.invoke() because this member function is also named logout. A plain
        // logout() call here would resolve to this function and call itself.
        viewModelScope.launch { logout.invoke() }
    }

    internal companion object {
        /**
         * WhileSubscribed keeps the upstream running for 5 s after the last collector leaves. This
         * is enough to get through a short unsubscribe, such as a configuration change.
         */
        const val STOP_TIMEOUT_MS = 5_000L

        /** Tiempo que se mantiene el resultado de la sincronización antes de volver a IDLE. */
        const val SYNC_RESULT_HOLD_MS = 2_500L

        /** Tiempo que se mantiene el resultado de una comprobación manual de actualización. */
        const val UPDATE_RESULT_HOLD_MS = 2_500L

        /** Intervalo entre comprobaciones de actualización (cada 24h). */
        const val UPDATE_CHECK_INTERVAL_MS = 24L * 60L * 60L * 1000L

        /** Intentos de obtener la cuenta al entrar (el primer fallo ya dispara el failover). */
        const val ACCOUNT_FETCH_ATTEMPTS = 5

        /** Espera creciente entre intentos de cuenta (base × n). */
        const val ACCOUNT_RETRY_BASE_MS = 2_000L

        /** Opacidad por defecto del overlay de Live TV. */
        const val DEFAULT_OVERLAY_OPACITY = 0.7f
        /** Límites del slider de opacidad (transparente … opaco). */
        const val MIN_OVERLAY_OPACITY = 0f
        const val MAX_OVERLAY_OPACITY = 1f
    }
}
