/*
 * Reads items[index], so a bad index throws, then always returns null as the content type.
 */
package com.dorrilin.feature.vod

class NullContentType(private val items: List<Any>) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
