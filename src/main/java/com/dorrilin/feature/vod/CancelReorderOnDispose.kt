/*
 * Runs reorder.onCancel when Compose disposes the effect that returned this result.
 */
package com.dorrilin.feature.vod

import androidx.compose.runtime.DisposableEffectResult

class CancelReorderOnDispose(private val reorder: RailReorder) : DisposableEffectResult {
    override fun dispose() {
        reorder.onCancel.invoke()
    }
}
