package com.dorrilin.feature.live

import androidx.compose.runtime.DisposableEffectResult

/** Stops the view model when the Live screen leaves composition. */
internal class ViewModelStopper(
    private val viewModel: LiveViewModel,
) : DisposableEffectResult {
    /**
     * Compose calls this when the effect leaves composition or restarts.
     */
    override fun dispose() {
        viewModel.stop()
    }
}
