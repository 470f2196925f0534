/*
 * For each emitted program list, forwards the whole program that currentOrNext picks, null
 * included.
 */
package com.dorrilin.feature.live

import com.dorrilin.domain.model.EpgProgram
import kotlinx.coroutines.flow.FlowCollector

class NowProgramFullCollector(private val collector: FlowCollector<EpgProgram?>, private val model: LiveViewModel) : FlowCollector<List<EpgProgram>> {
    override suspend fun emit(value: List<EpgProgram>) {
        collector.emit(with(model) { value.currentOrNext() })
    }
}
