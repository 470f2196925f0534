/*
 * Bundles the query and mode callbacks with the search text and guide mode state, and forwards
 * each tab activation to guideOverlayActivate with those values plus the chosen tab.
 */
package com.dorrilin.feature.live

import androidx.compose.runtime.MutableState

internal class GuideOverlayActivate(
                    private val onSetQuery: (String) -> Unit,
                    private val onModeChange: (GuideMode) -> Unit,
                    private val searchText: MutableState<String>,
                    private val guideMode: MutableState<GuideMode>
                ) : (GuideTab) -> Unit {
                    public override fun invoke(tab: GuideTab) {
                        com.dorrilin.feature.live.guideOverlayActivate(onSetQuery, onModeChange, searchText, guideMode, tab)
                    }
                }
