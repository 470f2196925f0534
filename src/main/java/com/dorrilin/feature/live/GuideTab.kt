/*
 * Pairs each guide tab with a string resource label and a drawable icon, in the order search, TV,
 * favorites.
 */
package com.dorrilin.feature.live

import com.dorrilin.R

internal enum class GuideTab(val labelRes: Int, val icon: Int) {
    SEARCH(R.string.section_search, R.drawable.ic_search),
    TV(R.string.tv, R.drawable.ic_live_tv),
    FAVORITES(R.string.section_favorites, R.drawable.ic_favorite),
}
