/*
 * Cold flow of the overlay opacity; each collection runs upstream through a new
 * OverlayOpacityCollector.
 */
package com.dorrilin.data.settings

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class OverlayOpacityFlow(private val upstream: Flow<Preferences>) : Flow<Float> {

    override suspend fun collect(collector: FlowCollector<Float>) {
        upstream.collect(OverlayOpacityCollector(collector))
    }
}
