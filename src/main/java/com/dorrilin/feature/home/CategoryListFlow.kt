/*
 * Re-emits each list from the upstream category flow as an ImmutableList, one emission per
 * upstream value; every collect call starts its own upstream collection.
 */
package com.dorrilin.feature.home

import com.dorrilin.domain.model.Category
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Adapts a Flow<List<Category>> to a flow of ImmutableList.
 */
class CategoryListFlow(
    private val upstream: Flow<List<Category>>,
) : Flow<ImmutableList<Category>> {
    override suspend fun collect(collector: FlowCollector<ImmutableList<Category>>) {
        upstream.collect { list ->
            collector.emit(list.toImmutableList())
        }
    }
}
