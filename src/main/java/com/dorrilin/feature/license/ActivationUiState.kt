package com.dorrilin.feature.license

import com.dorrilin.domain.repository.ActivationFailure

/** Transient UI state for the activation flow. */
sealed interface ActivationUiState {
    data object Idle : ActivationUiState
    /**
     * LicenseViewModel ignores new activate calls while in this state.
     */
    data object Working : ActivationUiState
    data object Success : ActivationUiState
    data class Error(val reason: ActivationFailure) : ActivationUiState
}
