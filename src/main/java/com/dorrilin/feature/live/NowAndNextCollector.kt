/*
 * Maps each emitted program list to a NowNext value and forwards it to the downstream collector.
 */
package com.dorrilin.feature.live

import com.dorrilin.domain.model.EpgProgram
import kotlinx.coroutines.flow.FlowCollector

class NowAndNextCollector(private val collector: FlowCollector<NowNext?>, private val model: LiveViewModel) : FlowCollector<List<EpgProgram>> {
    override suspend fun emit(value: List<EpgProgram>) {
        // toNowNext runs with the view model as receiver, so it has access to the model's members.
        collector.emit(with(model) { value.toNowNext() })
    }
}
