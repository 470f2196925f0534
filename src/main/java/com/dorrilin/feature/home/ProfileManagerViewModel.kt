package com.dorrilin.feature.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorrilin.data.security.CredentialStore
import com.dorrilin.domain.model.EndpointSource
import com.dorrilin.domain.model.Profile
import com.dorrilin.domain.model.ProfileType
import com.dorrilin.domain.model.XtreamCredentials
import com.dorrilin.domain.repository.ProfileRepository
import com.dorrilin.domain.usecase.DeleteProfileUseCase
import com.dorrilin.domain.usecase.FindProfileByIdentityUseCase
import com.dorrilin.domain.usecase.ObserveActiveProfileIdUseCase
import com.dorrilin.domain.usecase.ObserveProfilesUseCase
import com.dorrilin.domain.usecase.SetActiveProfileUseCase
import com.dorrilin.domain.usecase.UpsertProfileUseCase
import com.dorrilin.feature.connection.ConnectionFormState
import com.dorrilin.feature.connection.ConnectionMode
import com.dorrilin.feature.connection.ConnectionUiState
import com.dorrilin.feature.connection.ProfileFormLogic
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Drives the profile manager screen: lists all saved profiles, switches/deletes
 * them, and validates, builds and saves a profile ([ProfileFormLogic]) to add or
 * edit one. Backup servers are saved as **manual** endpoints of the profile.
 *
 * The password field starts blank; left blank in edit mode, the stored secret is
 * kept ([resolveCredentials]).
 *
 * Changes that affect the active profile are signalled through [restart], observed
 * by the screen.
 */
@HiltViewModel
class ProfileManagerViewModel
    @Inject
    constructor(
        observeProfiles: ObserveProfilesUseCase,
        observeActiveProfileId: ObserveActiveProfileIdUseCase,
        private val setActiveProfile: SetActiveProfileUseCase,
        private val deleteProfile: DeleteProfileUseCase,
        private val upsertProfile: UpsertProfileUseCase,
        private val findProfileByIdentity: FindProfileByIdentityUseCase,
        private val credentialStore: CredentialStore,
        private val profileRepository: ProfileRepository,
    ) : ViewModel() {
        val profiles: StateFlow<List<Profile>> =
            observeProfiles().stateIn(viewModelScope, SharingStarted.WhileSubscribed(STOP_TIMEOUT_MS), emptyList())
        val activeId: StateFlow<String?> =
            observeActiveProfileId().stateIn(viewModelScope, SharingStarted.WhileSubscribed(STOP_TIMEOUT_MS), null)

        private val _view = MutableStateFlow<ManagerView>(ManagerView.List)
        val view: StateFlow<ManagerView> = _view.asStateFlow()

        private val _form = MutableStateFlow(ConnectionFormState())
        val form: StateFlow<ConnectionFormState> = _form.asStateFlow()

        private val _ui = MutableStateFlow<ConnectionUiState>(ConnectionUiState.Idle)
        val ui: StateFlow<ConnectionUiState> = _ui.asStateFlow()

        /** Emits when the active profile was switched, added, edited or deleted and the
         *  app has to restart with it. */
        private val _restart = MutableSharedFlow<Unit>(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
        val restart: SharedFlow<Unit> = _restart.asSharedFlow()

        // ── Editor field input ────────────────────────────────────────────────
        fun setMode(mode: ConnectionMode) = _form.update { it.copy(mode = mode) }

        fun onName(v: String) = _form.update { it.copy(name = v) }

        fun onServerUrl(v: String) = _form.update { it.copy(serverUrl = v) }

        fun onUsername(v: String) = _form.update { it.copy(username = v) }

        fun onPassword(v: String) = _form.update { it.copy(password = v) }

        fun onM3uUrl(v: String) = _form.update { it.copy(m3uUrl = v) }

        fun onEpgUrl(v: String) = _form.update { it.copy(epgUrl = v) }

        /** Set the manual backup at [index], or append if it's a new trailing slot. */
        fun onBackupUrl(
            index: Int,
            value: String,
        ) = _form.update { f ->
            val list = f.backupUrls.toMutableList()
            if (index < list.size) list[index] = value else list.add(value)
            f.copy(backupUrls = list)
        }

        fun addBackupSlot() = _form.update { it.copy(backupUrls = it.backupUrls + "") }

        // ── Server list (manual + iron) ──────────────────────────────────────────
        fun onEditManualServer(
            index: Int,
            value: String,
        ) = _form.update { f ->
            if (index !in f.manualServers.indices) {
                return@update f
            }
            val l = f.manualServers.toMutableList()
            l[index] = value
            f.copy(manualServers = l)
        }

        fun addManualServer() = _form.update { it.copy(manualServers = it.manualServers + "") }

        fun removeManualServerAt(index: Int) = _form.update { f ->
            if (index !in f.manualServers.indices) {
                return@update f
            }
            f.copy(manualServers = f.manualServers.filterIndexed { i, _ -> i != index })
        }

        /** Make [url] the primary server by swapping it with the current primary in the
         *  manual list, or else in the iron list. Unknown URLs leave the form unchanged. */
        fun promote(url: String) = _form.update { f ->
            if (url.isBlank() || url.trimEnd(*charArrayOf()) == f.serverUrl.trimEnd(*charArrayOf())) return@update f
            val currentPrimary = f.serverUrl
            val isManual = f.manualServers.any { it.trimEnd(*charArrayOf()) == url.trimEnd(*charArrayOf()) }
            val isIron = f.ironServers.any { it.trimEnd(*charArrayOf()) == url.trimEnd(*charArrayOf()) }
            when {
                isManual -> {
                    val newManual =
                        f.manualServers.map {
                            if (it.trimEnd(*charArrayOf()) == url.trimEnd(*charArrayOf())) currentPrimary else it
                        }
                    f.copy(serverUrl = url, manualServers = newManual)
                }

                isIron -> {
                    val newIron =
                        f.ironServers.map {
                            if (it.trimEnd(*charArrayOf()) == url.trimEnd(*charArrayOf())) currentPrimary else it
                        }
                    f.copy(serverUrl = url, ironServers = newIron)
                }

                else -> {
                    f
                }
            }
        }

        // ── Navigation ───────────────────────────────────────────────────────────
        fun startAdd() {
            _form.value = ConnectionFormState(backupUrls = listOf(""))
            _ui.value = ConnectionUiState.Idle
            _view.value = ManagerView.Editor(editingId = null)
        }

        fun startEdit(profileId: String) {
            val p = profiles.value.find { it.id == profileId } ?: return
            viewModelScope.launch {
                // The username is prefilled; the password is never prefilled, and left
                // blank it keeps the stored secret.
                val username = if (p.type == ProfileType.XTREAM) credentialStore.get(profileId)?.username ?: "" else ""
                // Stored endpoints are split by source into the manual and the iron list.
                val endpoints = if (p.type == ProfileType.XTREAM) profileRepository.getEndpoints(profileId) else emptyList()
                _form.value =
                    ConnectionFormState(
                        mode = if (p.type == ProfileType.XTREAM) ConnectionMode.XTREAM else ConnectionMode.M3U,
                        name = p.name,
                        serverUrl = if (p.type == ProfileType.XTREAM) p.serverUrl else "",
                        username = username,
                        password = "",
                        m3uUrl = if (p.type == ProfileType.M3U) p.serverUrl else "",
                        epgUrl = p.epgUrl.orEmpty(),
                        backupUrls = emptyList(),
                        manualServers = endpoints.filter { it.source == EndpointSource.MANUAL }.map { it.url },
                        ironServers = endpoints.filter { it.source == EndpointSource.IRON }.map { it.url },
                    )
                _ui.value = ConnectionUiState.Idle
                _view.value = ManagerView.Editor(editingId = profileId)
            }
        }

        fun backToList() {
            _ui.value = ConnectionUiState.Idle
            _view.value = ManagerView.List
        }

        fun switchTo(profileId: String) {
            if (profileId == activeId.value) return
            viewModelScope.launch {
                setActiveProfile(profileId)
                _restart.tryEmit(Unit)
            }
        }

        fun delete(profileId: String) {
            val wasActive = profileId == activeId.value
            viewModelScope.launch {
                deleteProfile(profileId)
                if (wasActive) _restart.tryEmit(Unit) else backToList()
            }
        }

        // ── Add / edit pipeline ──────────────────────────────────────────────────
        fun save() {
            if (_ui.value is ConnectionUiState.Validating) return
            val f = _form.value
            val editingId = (_view.value as? ManagerView.Editor)?.editingId
            val localError = ProfileFormLogic.validateLocal(f, editing = editingId != null)
            if (localError != null) {
                _ui.value = ConnectionUiState.Error(localError)
                return
            }
            val id = editingId ?: UUID.randomUUID().toString()
            val profile = ProfileFormLogic.buildProfile(f, id)

            viewModelScope.launch {
                _ui.value = ConnectionUiState.Validating
                val credentials = resolveCredentials(f, editingId)

                // On add, an existing profile with the same identity is updated instead
                // of creating a duplicate.
                val targetId =
                    if (editingId != null) {
                        id
                    } else {
                        findProfileByIdentity(profile.type, profile.serverUrl, credentials?.username) ?: id
                    }
                val oldServerUrl: String? =
                    if (editingId != null) profiles.value.find { it.id == targetId }?.serverUrl else null
                upsertProfile(profile.copy(id = targetId), credentials)

                if (f.mode == ConnectionMode.XTREAM) {
                    // Manual servers and backup URLs are both stored as manual endpoints.
                    profileRepository.setManualEndpoints(targetId, f.manualServers + f.backupUrls)
                    if (editingId != null) {
                        profileRepository.setIronEndpoints(targetId, f.ironServers)
                        // The primary changed: move cached hosts onto the new server URL.
                        if (oldServerUrl != null &&
                            oldServerUrl.trimEnd(*charArrayOf()) != profile.serverUrl.trimEnd(*charArrayOf())
                        ) {
                            profileRepository.rebaseCachedHosts(targetId, oldServerUrl, profile.serverUrl)
                        }
                    }
                }

                _ui.value = ConnectionUiState.Idle
                if (editingId != null) {
                    if (editingId == activeId.value) _restart.tryEmit(Unit) else backToList()
                } else {
                    // A newly added profile becomes the active one.
                    setActiveProfile(targetId)
                    _restart.tryEmit(Unit)
                }
            }
        }

        /**
         * The credentials to save. Reuses the stored secret with the typed username when
         * editing with a blank password; otherwise the typed username and password. Null for M3U.
         */
        private suspend fun resolveCredentials(
            f: ConnectionFormState,
            editingId: String?,
        ): XtreamCredentials? {
            if (f.mode != ConnectionMode.XTREAM) return null
            return if (editingId != null && f.password.isBlank()) {
                credentialStore.get(editingId)?.copy(username = f.username.trim())
            } else {
                XtreamCredentials(f.username.trim(), f.password)
            }
        }

        private companion object {
            const val STOP_TIMEOUT_MS = 5_000L
        }
    }
