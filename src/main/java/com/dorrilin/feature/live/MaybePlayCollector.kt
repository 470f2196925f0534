/*
 * Each new channel list triggers maybePlay on the view model.
 */
package com.dorrilin.feature.live

import com.dorrilin.domain.model.Channel
import kotlinx.collections.immutable.ImmutableList
import kotlinx.coroutines.flow.FlowCollector

class MaybePlayCollector(private val model: LiveViewModel) : FlowCollector<ImmutableList<Channel>> {
    override suspend fun emit(value: ImmutableList<Channel>) {
        // The emitted list is never read; only the emission itself matters.
        model.maybePlay()
    }
}
