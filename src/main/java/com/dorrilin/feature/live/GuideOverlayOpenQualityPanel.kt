/*
 * Captures the anchor key, the anchor y position and the shown group state, and forwards each
 * request, made of a group and a y position, to guideOverlayOpenQualityPanel. GuideChannelItem
 * binds the group, so group rows supply only the y position.
 */
package com.dorrilin.feature.live

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.dorrilin.domain.live.GuideEntry

internal class GuideOverlayOpenQualityPanel(
                    private val qualityAnchorKey: MutableState<String?>,
                    private val qualityAnchorY: MutableIntState,
                    private val qualityPanelGroup: MutableState<GuideEntry.Group?>
                ) : (GuideEntry.Group, Int) -> Unit {
                    public override fun invoke(group: GuideEntry.Group, y: Int) {
                        com.dorrilin.feature.live.guideOverlayOpenQualityPanel(qualityAnchorKey, qualityAnchorY, qualityPanelGroup, group, y)
                    }
                }
