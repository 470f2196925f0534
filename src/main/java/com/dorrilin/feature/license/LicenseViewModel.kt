package com.dorrilin.feature.license

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorrilin.domain.license.Entitlement
import com.dorrilin.domain.repository.ActivationResult
import com.dorrilin.domain.repository.DebugLicenseScenario
import com.dorrilin.domain.repository.LicenseRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class LicenseViewModel @Inject constructor(
    private val repository: LicenseRepository,
) : ViewModel() {

    /** Entitlement shared while subscribed; null until the first value arrives. */
    val entitlement: StateFlow<Entitlement?> = repository.entitlement
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(STOP_MS), null)

    private val _activation = MutableStateFlow<ActivationUiState>(ActivationUiState.Idle)
    val activation: StateFlow<ActivationUiState> = _activation.asStateFlow()

    /** Starts activation with the given key unless it is blank or an activation is already running. */
    fun activate(key: String) {
        // viewModelScope dispatches on Main.immediate, so a main-thread call sets Working before
        // returning and a second tap hits this check.
        if (key.isBlank() || _activation.value is ActivationUiState.Working) return
        viewModelScope.launch {
            _activation.value = ActivationUiState.Working
            _activation.value = when (val result = repository.activate(key)) {
                is ActivationResult.Success -> ActivationUiState.Success
                is ActivationResult.Failure -> ActivationUiState.Error(result.reason)
            }
        }
    }

    /** Resets the activation state and refreshes the entitlement. */
    fun retry() {
        viewModelScope.launch {
            // Cleared before refreshing so a stale Error disappears at once rather than after the
            // refresh finishes.
            _activation.value = ActivationUiState.Idle
            repository.refresh()
        }
    }

    /** Returns the activation state to idle. */
    fun resetActivation() {
        // Does not cancel a running activation; its result still overwrites this state.
        _activation.value = ActivationUiState.Idle
    }

    /** Debug hook: resets the activation state and lets the repository simulate the given scenario. */
    fun debugSimulate(scenario: DebugLicenseScenario) {
        _activation.value = ActivationUiState.Idle
        repository.debugSimulate(scenario)
    }

    private companion object {
        /**
         * Upstream stays collected for 5 s after the last subscriber leaves, so short gaps do not
         * restart it.
         */
        const val STOP_MS = 5_000L
    }
}
