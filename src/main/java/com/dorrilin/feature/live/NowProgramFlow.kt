/*
 * Wraps a program list flow so that collecting it yields titles, with every emission passing
 * through NowProgramCollector.
 */
package com.dorrilin.feature.live

import com.dorrilin.domain.model.EpgProgram
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class NowProgramFlow(private val source: Flow<List<EpgProgram>>, private val model: LiveViewModel) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        source.collect(NowProgramCollector(collector, model))
    }
}
