/*
 * A click action that passes the bound entry's key to onSelect.
 */
package com.dorrilin.feature.live

internal class GuideCategorySelectAction(
    private val onSelect: (String) -> Unit,
    private val entry: GuideCategoryEntry,
) : () -> Unit {
    override fun invoke() {
        onSelect(entry.key)
    }
}
