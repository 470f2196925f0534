/*
 * Captures a coroutine scope, the shown quality group, the return focus requester and the anchor
 * key, and forwards them to guideOverlayCloseQualityPanel when called; GuideChannelItem attaches
 * that requester to the row whose key matches the anchor.
 */
package com.dorrilin.feature.live

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester

import com.dorrilin.domain.live.GuideEntry

import kotlinx.coroutines.CoroutineScope

internal class GuideOverlayCloseQualityPanel(
                    private val scope: CoroutineScope,
                    private val qualityPanelGroup: MutableState<GuideEntry.Group?>,
                    private val qualityReturnFocus: FocusRequester,
                    private val qualityAnchorKey: MutableState<String?>
                ) : () -> Unit {
                    public override fun invoke() {
                        com.dorrilin.feature.live.guideOverlayCloseQualityPanel(scope, qualityPanelGroup, qualityReturnFocus, qualityAnchorKey)
                    }
                }
