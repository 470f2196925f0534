package com.dorrilin.feature.home

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Adapts a Flow<ServerStatus> to the account of an online server, or null. */
class AccountFlow(
    private val upstream: Flow<ServerStatus>,
) : Flow<com.dorrilin.domain.model.Account?> {
    override suspend fun collect(collector: FlowCollector<com.dorrilin.domain.model.Account?>) {
        upstream.collect { status ->
            collector.emit((status as? ServerStatus.Online)?.account)
        }
    }
}
