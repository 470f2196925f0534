package com.dorrilin.feature.vod

import com.dorrilin.domain.model.MovieInfo

/** Chi tiết 1 phim xem trước khi phát. */
sealed interface MovieDetailState {
    /**
     * Initial state; also set again whenever a different movie starts loading.
     */
    data object Loading : MovieDetailState
    data object Error : MovieDetailState
    data class Ready(val info: MovieInfo) : MovieDetailState
}
