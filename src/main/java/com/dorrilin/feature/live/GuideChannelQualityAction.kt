/*
 * Binds a group entry, so that a quality index alone calls onOpenQualityPanel with that group and
 * index.
 */
package com.dorrilin.feature.live

import com.dorrilin.domain.live.GuideEntry

internal class GuideChannelQualityAction(
    private val onOpenQualityPanel: (GuideEntry.Group, Int) -> Unit,
    private val entry: GuideEntry.Group,
) : (Int) -> Unit {
    override fun invoke(index: Int) {
        onOpenQualityPanel(entry, index)
    }
}
