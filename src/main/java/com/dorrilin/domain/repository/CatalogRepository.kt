/*
 * Defines the catalog contract. The observe methods expose categories, live channels, movies and
 * series as flows, and the suspend refresh methods are the calls that load that data. The two
 * search methods return flows capped at a limit, and the detail lookups fetch a single movie or
 * series on request.
 */
package com.dorrilin.domain.repository

import com.dorrilin.domain.model.CatalogKind
import com.dorrilin.domain.model.Category
import com.dorrilin.domain.model.Channel
import com.dorrilin.domain.model.Movie
import com.dorrilin.domain.model.MovieInfo
import com.dorrilin.domain.model.Series
import com.dorrilin.domain.model.SeriesInfo
import kotlinx.coroutines.flow.Flow

interface CatalogRepository {
    fun observeCategories(kind: CatalogKind): Flow<List<Category>>
    /**
     * Each stream observer and its matching refresh method take a nullable categoryId; the
     * implementation decides what a null value selects.
     */
    fun observeLiveStreams(categoryId: String?): Flow<List<Channel>>
    fun observeMovies(categoryId: String?): Flow<List<Movie>>
    fun observeSeries(categoryId: String?): Flow<List<Series>>
    /** Busca em filmes/séries, limitada a [limit]. */
    fun searchMovies(query: String, limit: Int): Flow<List<Movie>>
    fun searchSeries(query: String, limit: Int): Flow<List<Series>>
    suspend fun refreshCategories(kind: CatalogKind)
    suspend fun refreshLiveStreams(categoryId: String?)
    suspend fun refreshMovies(categoryId: String?)
    suspend fun refreshSeries(categoryId: String?)
    /** Detalhe sob demanda. */
    suspend fun getMovieInfo(streamId: String): MovieInfo
    suspend fun getSeriesInfo(seriesId: String): SeriesInfo
}
