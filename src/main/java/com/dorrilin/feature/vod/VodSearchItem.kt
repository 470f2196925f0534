/*
 * Wraps either a movie or a series so search results can mix both kinds.
 */
package com.dorrilin.feature.vod

import com.dorrilin.domain.model.Movie
import com.dorrilin.domain.model.Series

sealed interface VodSearchItem {
    data class Mv(val movie: Movie) : VodSearchItem

    data class Sr(val series: Series) : VodSearchItem
}
