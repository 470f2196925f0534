/*
 * Turns a program list flow into a flow of the program currentOrNext selects; each collect runs
 * the source through NowProgramFullCollector.
 */
package com.dorrilin.feature.live

import com.dorrilin.domain.model.EpgProgram
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class NowProgramFullFlow(private val source: Flow<List<EpgProgram>>, private val model: LiveViewModel) : Flow<EpgProgram?> {
    override suspend fun collect(collector: FlowCollector<EpgProgram?>) {
        source.collect(NowProgramFullCollector(collector, model))
    }
}
