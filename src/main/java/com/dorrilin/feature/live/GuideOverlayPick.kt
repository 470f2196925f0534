/*
 * Captures the category selection callback, the selected key state and a pick generation counter,
 * and forwards each picked category key to guideOverlayPick along with them.
 */
package com.dorrilin.feature.live

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

internal class GuideOverlayPick(
                    private val onSelectCategory: (String) -> Unit,
                    private val selectedKey: MutableState<String?>,
                    private val pickGen: MutableIntState
                ) : (String) -> Unit {
                    public override fun invoke(key: String) {
                        com.dorrilin.feature.live.guideOverlayPick(onSelectCategory, selectedKey, pickGen, key)
                    }
                }
