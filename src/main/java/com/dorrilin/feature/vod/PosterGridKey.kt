/*
 * Builds an item key by passing index and items[index] to key.
 */
package com.dorrilin.feature.vod

class PosterGridKey(
    private val key: (Int, Any) -> Any,
    private val items: List<Any>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any =
        key(index, items[index])
}
