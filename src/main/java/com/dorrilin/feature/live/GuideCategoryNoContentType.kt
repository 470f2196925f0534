/*
 * A content-type function that gives every category entry a null type.
 */
package com.dorrilin.feature.live

object GuideCategoryNoContentType : (GuideCategoryEntry) -> Nothing? {
    override fun invoke(it: GuideCategoryEntry): Nothing? = null
}
