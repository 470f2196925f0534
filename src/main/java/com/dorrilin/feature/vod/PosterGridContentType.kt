package com.dorrilin.feature.vod

// Content type of every tile: all cells share the "poster" type.
internal class PosterGridContentType(
    private val items: List<Any>,
) : (Int) -> Any {
    /**
     * Out-of-range indexes throw IndexOutOfBoundsException; every valid index maps to "poster".
     */
    override fun invoke(index: Int): Any {
        items[index]
        return "poster"
    }
}
