/*
 * Pairs a Series with its episode lists, keyed by Int in seasons.
 */
package com.dorrilin.domain.model

data class SeriesInfo(
    val series: Series,
    val seasons: Map<Int, List<Episode>>,
    val backdropUrl: String? = null,
)
