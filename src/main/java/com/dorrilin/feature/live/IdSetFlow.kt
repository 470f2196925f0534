package com.dorrilin.feature.live

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Maps a `Flow<List<id>>` to a `Flow<Set<id>>`, one set per upstream list. */
class IdSetFlow(
  private val flow: Flow<List<String>>,
) : Flow<Set<String>> {
  /**
   * Each collect subscribes to the upstream again; collectors share no state.
   */
  override suspend fun collect(collector: FlowCollector<Set<String>>) {
    flow.collect(IdSetCollector(collector))
  }
}
