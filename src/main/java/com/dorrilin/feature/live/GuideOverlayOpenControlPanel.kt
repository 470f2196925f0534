/*
 * Captures the focused control item, the anchor y position and the open panel state, and forwards
 * each open request, made of a panel plus its y position, to guideOverlayOpenControlPanel.
 */
package com.dorrilin.feature.live

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

internal class GuideOverlayOpenControlPanel(
                    private val controlFocusItem: MutableState<ControlPanel?>,
                    private val controlAnchorY: MutableIntState,
                    private val controlPanel: MutableState<ControlPanel?>
                ) : (ControlPanel, Int) -> Unit {
                    public override fun invoke(panel: ControlPanel, y: Int) {
                        com.dorrilin.feature.live.guideOverlayOpenControlPanel(controlFocusItem, controlAnchorY, controlPanel, panel, y)
                    }
                }
