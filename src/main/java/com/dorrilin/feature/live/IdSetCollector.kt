package com.dorrilin.feature.live

import kotlinx.coroutines.flow.FlowCollector

/** Re-emits each upstream list of ids as a set. */
class IdSetCollector(
  private val collector: FlowCollector<Set<String>>,
) : FlowCollector<List<String>> {
  /**
   * toSet drops duplicate ids and keeps first-seen order: [a, b, a] → [a, b].
   */
  override suspend fun emit(value: List<String>) {
    collector.emit(value.toSet())
  }
}
