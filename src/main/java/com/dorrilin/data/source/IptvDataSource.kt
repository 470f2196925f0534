package com.dorrilin.data.source

import com.dorrilin.domain.model.Account
import com.dorrilin.domain.model.CatalogKind
import com.dorrilin.domain.model.Category
import com.dorrilin.domain.model.Channel
import com.dorrilin.domain.model.EpgProgram
import com.dorrilin.domain.model.Movie
import com.dorrilin.domain.model.MovieInfo
import com.dorrilin.domain.model.Series
import com.dorrilin.domain.model.SeriesInfo

/**
 * Source-agnostic IPTV catalogue contract implemented by both the Xtream and
 * M3U data sources. The active source is selected by
 * [IptvDataSourceProvider] based on the active profile.
 */
interface IptvDataSource {
    suspend fun authenticate(): Account
    suspend fun getLiveStreams(categoryId: String? = null): List<Channel>
    suspend fun getCategories(kind: CatalogKind): List<Category>
    suspend fun getShortEpg(streamId: String, limit: Int = 10): List<EpgProgram>
    suspend fun getMovies(categoryId: String? = null): List<Movie>
    suspend fun getMovieInfo(streamId: String): MovieInfo
    suspend fun getSeries(categoryId: String? = null): List<Series>
    suspend fun getSeriesInfo(seriesId: String): SeriesInfo
}
