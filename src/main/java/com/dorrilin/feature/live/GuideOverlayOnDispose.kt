/*
 * Cancels the category reorder through reorder.onCancel when the enclosing disposable effect
 * leaves composition.
 */
package com.dorrilin.feature.live

import androidx.compose.runtime.DisposableEffectResult

class GuideOverlayOnDispose(
                    private val reorder: CategoryReorder
                ) : DisposableEffectResult {
                    public override fun dispose(): Unit = reorder.onCancel()
                }
