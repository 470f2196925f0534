/*
 * Adapts a per-entry content-type function to index lookups over items; bad indexes throw.
 */
package com.dorrilin.feature.live

class GuideCategoryContentType(
    private val contentType: (GuideCategoryEntry) -> Any?,
    private val items: List<GuideCategoryEntry>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
