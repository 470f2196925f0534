package com.dorrilin.feature.home

import com.dorrilin.player.PlayerEngine
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Maps engine names from the upstream flow to PlayerEngine values. */
class PlayerEngineFlow(
    private val upstream: Flow<String>,
) : Flow<PlayerEngine> {
    override suspend fun collect(collector: FlowCollector<PlayerEngine>) {
        // Each collect restarts upstream and emits one engine per name, in the same order.
        upstream.collect { name ->
            collector.emit(com.dorrilin.player.PlayerEngine.fromName(name))
        }
    }
}
