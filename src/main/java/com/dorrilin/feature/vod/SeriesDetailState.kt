/*
 * Detail screen state for one series: loading, failed, or ready with its info.
 */
package com.dorrilin.feature.vod

import com.dorrilin.domain.model.SeriesInfo

sealed interface SeriesDetailState {
    data object Loading : SeriesDetailState
    data object Error : SeriesDetailState
    data class Ready(val info: SeriesInfo) : SeriesDetailState
}
