package com.dorrilin.feature.home

import kotlinx.coroutines.flow.FlowCollector

/**
 * Turns integer result codes into writes on the view model's update state.
 */
internal class UpdateStateCollector(
    private val viewModel: HomeViewModel,
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        // -1 leaves the state untouched, 0 resets it, any other code is an error.
        when (value) {
            -1 -> Unit
            // Resets to Idle even over an Available or Checking state.
            0 ->
                viewModel._updateState.value = com.dorrilin.data.update.UpdateState.Idle
            else ->
                viewModel._updateState.value = com.dorrilin.data.update.UpdateState.Error
        }
    }
}
