package com.dorrilin.feature.connection

/** UI state of the connection screen. */
sealed interface ConnectionUiState {

    /**
     * Neither a check in progress nor an error to show.
     */
    data object Idle : ConnectionUiState

    /**
     * A check of the entered details is in progress.
     */
    data object Validating : ConnectionUiState

    /** [messageRes] identifies the message to show; [arg] is an optional argument for it. */
    data class Error(
        val messageRes: Int,
        val arg: String? = null,
    ) : ConnectionUiState
}
