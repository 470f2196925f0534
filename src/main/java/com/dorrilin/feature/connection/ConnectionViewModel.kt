/*
 * Holds the connection form and the save status as StateFlows and turns a submitted form into a
 * saved, active profile. Each field setter copies one value into the form state. submit reads that
 * state and gets either an error id or a built profile from ProfileFormLogic. A coroutine then
 * looks for a stored profile with the same type, server URL and username, upserts the profile and
 * activates it. The saved-profile list is collected only while observed and stays live 5 seconds
 * after the last subscriber leaves; reconnect switches the active profile by id.
 */
package com.dorrilin.feature.connection

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorrilin.domain.model.Profile
import com.dorrilin.domain.model.XtreamCredentials
import com.dorrilin.domain.usecase.FindProfileByIdentityUseCase
import com.dorrilin.domain.usecase.ObserveProfilesUseCase
import com.dorrilin.domain.usecase.SetActiveProfileUseCase
import com.dorrilin.domain.usecase.UpsertProfileUseCase
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Drives connection profiles: the form state ([form]) and the active save flow ([ui]), plus the
 * saved-profile roster ([savedProfiles]) that can be switched to ([reconnect]).
 */
@HiltViewModel
class ConnectionViewModel @Inject constructor(
    private val upsertProfile: UpsertProfileUseCase,
    private val setActiveProfile: SetActiveProfileUseCase,
    private val findProfileByIdentity: FindProfileByIdentityUseCase,
    observeProfiles: ObserveProfilesUseCase,
) : ViewModel() {

    private val _form = MutableStateFlow(initialForm())
    val form: StateFlow<ConnectionFormState> = _form.asStateFlow()

    private val _ui = MutableStateFlow<ConnectionUiState>(ConnectionUiState.Idle)
    val ui: StateFlow<ConnectionUiState> = _ui.asStateFlow()

    /** Every stored profile. */
    val savedProfiles: StateFlow<List<Profile>> = observeProfiles()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    /** Make [profileId] the active profile. */
    fun reconnect(profileId: String) {
        viewModelScope.launch { setActiveProfile(profileId) }
    }

    fun setMode(mode: ConnectionMode) = _form.update { it.copy(mode = mode) }
    fun onName(v: String) = _form.update { it.copy(name = v) }
    fun onServerUrl(v: String) = _form.update { it.copy(serverUrl = v) }
    fun onUsername(v: String) = _form.update { it.copy(username = v) }
    fun onPassword(v: String) = _form.update { it.copy(password = v) }
    fun onM3uUrl(v: String) = _form.update { it.copy(m3uUrl = v) }
    fun onEpgUrl(v: String) = _form.update { it.copy(epgUrl = v) }

    /**
     * Validate the fields, build the profile, save it and make it the active profile.
     */
    fun submit() {
        // While a save is in flight, repeated submits are ignored; Idle and Error both allow a new
        // attempt.
        if (_ui.value is ConnectionUiState.Validating) return

        val state = _form.value
        // A non-null result is a string resource id: it is published as Error and nothing is
        // saved, so a blank name stops here before any coroutine starts.
        ProfileFormLogic.validateLocal(state)?.let { id ->
            _ui.value = ConnectionUiState.Error(id)
            return
        }

        // The random UUID survives only when no stored profile matches the same endpoint.
        val fresh = ProfileFormLogic.buildProfile(state, UUID.randomUUID().toString())
        // Only Xtream carries credentials, and the username is trimmed while the password is kept
        // as typed; for M3U the identity lookup gets a null username.
        val creds = if (state.mode == ConnectionMode.XTREAM) {
            XtreamCredentials(state.username.trim(), state.password)
        } else {
            null
        }

        viewModelScope.launch {
            _ui.value = ConnectionUiState.Validating
            // Re-saving the same endpoint reuses the existing profile's id instead of adding a
            // duplicate entry.
            val existingId = findProfileByIdentity(fresh.type, fresh.serverUrl, creds?.username)
            // On a match the upsert targets the stored id rather than the new UUID.
            val profile = if (existingId != null) fresh.copy(id = existingId) else fresh
            upsertProfile(profile, creds)
            // Activation follows the save, so the active id names the profile just written.
            setActiveProfile(profile.id)
            _ui.value = ConnectionUiState.Idle
        }
    }

    private companion object {
        /** Initial form contents. */
        fun initialForm(): ConnectionFormState {
            return ConnectionFormState()
        }
    }
}
