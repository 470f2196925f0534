/*
 * Captures a coroutine scope, the open control panel state, the return focus requester and the
 * focused panel item, and forwards them to guideOverlayCloseControlPanel on each call.
 */
package com.dorrilin.feature.live

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester

import kotlinx.coroutines.CoroutineScope

internal class GuideOverlayCloseControlPanel(
                    private val scope: CoroutineScope,
                    private val controlPanel: MutableState<ControlPanel?>,
                    private val controlReturnFocus: FocusRequester,
                    private val controlFocusItem: MutableState<ControlPanel?>
                ) : () -> Unit {
                    /**
                     * It takes no arguments, so closing depends only on the captured state.
                     */
                    public override fun invoke() {
                        com.dorrilin.feature.live.guideOverlayCloseControlPanel(scope, controlPanel, controlReturnFocus, controlFocusItem)
                    }
                }
