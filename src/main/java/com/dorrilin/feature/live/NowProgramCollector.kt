/*
 * For each emitted program list, forwards the title of the program that currentOrNext picks.
 */
package com.dorrilin.feature.live

import com.dorrilin.domain.model.EpgProgram
import kotlinx.coroutines.flow.FlowCollector

class NowProgramCollector(private val collector: FlowCollector<String?>, private val model: LiveViewModel) : FlowCollector<List<EpgProgram>> {
    override suspend fun emit(value: List<EpgProgram>) {
        val now = with(model) { value.currentOrNext() }
        // A null pick becomes a null title instead of a skipped emission.
        collector.emit(now?.title)
    }
}
