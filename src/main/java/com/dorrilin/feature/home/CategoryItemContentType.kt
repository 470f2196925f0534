package com.dorrilin.feature.home

import com.dorrilin.domain.model.Category

/** Content type: every item has the null content type. */
class CategoryItemContentType(
    private val items: List<Category>
) : (Int) -> Any? {
    /**
     * Every index returns null, so all rows share one content type.
     */
    override fun invoke(i: Int): Any? {
        items[i]
        return null
    }
}
