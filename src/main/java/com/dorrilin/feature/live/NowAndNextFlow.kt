/*
 * A cold flow of NowNext values: each collect subscribes to the program source and routes every
 * list through NowAndNextCollector.
 */
package com.dorrilin.feature.live

import com.dorrilin.domain.model.EpgProgram
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class NowAndNextFlow(private val source: Flow<List<EpgProgram>>, private val model: LiveViewModel) : Flow<NowNext?> {
    override suspend fun collect(collector: FlowCollector<NowNext?>) {
        source.collect(NowAndNextCollector(collector, model))
    }
}
