package com.dorrilin.feature.live

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

/** Shows the failover badge and bumps the failover tick on each emission. */
internal class FailoverCollector(
    private val failoverVisible: MutableState<Boolean>,
    private val failoverTick: MutableIntState,
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        failoverVisible.value = true
        // Incremented even when the badge is already showing, so each repeated failover still
        // changes the tick.
        failoverTick.intValue += 1
    }
}
