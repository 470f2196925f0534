/*
 * Defines three guide modes: TV, favorites and search.
 */
package com.dorrilin.feature.live

enum class GuideMode {
    TV,
    FAVORITES,
    SEARCH,
}
