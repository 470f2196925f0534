package com.dorrilin.feature.vod

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.dorrilin.domain.usecase.GetMovieInfoUseCase
import com.dorrilin.domain.usecase.GetResumeUseCase
import com.dorrilin.domain.usecase.ObserveFavoritesUseCase
import com.dorrilin.domain.usecase.ToggleFavoriteUseCase

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Keeps the favourites subscription 5 s after the last collector leaves, so short gaps don't
 * restart it.
 */
private const val FAVORITE_SUBSCRIBE_MS = 5_000L

@HiltViewModel
class MovieDetailViewModel @Inject constructor(
    private val getMovieInfo: GetMovieInfoUseCase,
    private val getResume: GetResumeUseCase,
    observeFavorites: ObserveFavoritesUseCase,
    private val toggleFavoriteUseCase: ToggleFavoriteUseCase,
) : ViewModel() {

    private val state = MutableStateFlow<MovieDetailState>(MovieDetailState.Loading)
    val detail: StateFlow<MovieDetailState> = state.asStateFlow()

    /** Mốc resume (ms), null = chưa có. */
    private val resume = MutableStateFlow<Long?>(null)
    val resumeMs: StateFlow<Long?> = resume.asStateFlow()

    private var loadedStreamId: String? = null

    /** Ref của phim đang mở (để toggle). */
    private val currentRef = MutableStateFlow<String?>(null)

    /** Trạng thái yêu thích của PHIM NÀY. */
    val isFavorite = combine(observeFavorites(), currentRef) { favs, ref -> ref != null && ref in favs }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(FAVORITE_SUBSCRIBE_MS), false)

    /** Toggle yêu thích phim này. */
    fun toggleFavorite() {
        // Does nothing until load has set a ref.
        val ref = currentRef.value ?: return
        // Failures are dropped; isFavorite changes only through observeFavorites, not here.
        viewModelScope.launch { runCatching { toggleFavoriteUseCase(ref) } }
    }

    fun load(streamId: String) {
        // Set before the early return, so favourites and resume follow every call even when detail
        // is kept.
        currentRef.value = vodRef(streamId)
        // Resume theo từng phim — đọc độc lập. A lookup that ends after another movie's load is dropped.
        viewModelScope.launch {
            val ms = getResume(vodRef(streamId))
            if (currentRef.value == vodRef(streamId)) resume.value = ms
        }

        // Đã nạp đúng phim này → giữ, không gọi lại.
        if (loadedStreamId == streamId && state.value is MovieDetailState.Ready) return
        // A repeat call for this id still refetches unless the state is Ready, e.g. after Error.
        loadedStreamId = streamId
        state.value = MovieDetailState.Loading
        viewModelScope.launch {
            val result = runCatching { getMovieInfo(streamId) }.fold(
                onSuccess = { MovieDetailState.Ready(it) },
                onFailure = { MovieDetailState.Error },
            )
            // A fetch that ends after another movie's load has started is dropped.
            if (loadedStreamId == streamId) state.value = result
        }
    }
}
