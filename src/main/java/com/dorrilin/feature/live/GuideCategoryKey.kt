/*
 * Adapts a per-entry key function to index lookups over items.
 */
package com.dorrilin.feature.live

class GuideCategoryKey(
    private val key: (GuideCategoryEntry) -> Any,
    private val items: List<GuideCategoryEntry>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
