package com.dorrilin.data.repository

import com.dorrilin.data.local.EntityMappers.toDomain
import com.dorrilin.data.local.EntityMappers.toEntity
import com.dorrilin.data.local.dao.CatalogDao
import com.dorrilin.data.settings.AppSettings
import com.dorrilin.data.source.IptvDataSourceProvider
import com.dorrilin.data.source.NoActiveProfileException
import com.dorrilin.domain.model.CatalogKind
import com.dorrilin.domain.model.Category
import com.dorrilin.domain.model.Channel
import com.dorrilin.domain.model.Movie
import com.dorrilin.domain.model.MovieInfo
import com.dorrilin.domain.model.Series
import com.dorrilin.domain.model.SeriesInfo
import com.dorrilin.domain.repository.CatalogRepository
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

/**
 * Implementation of [CatalogRepository] backed by [CatalogDao].
 *
 * Every read observes the DAO scoped to the active profile's id
 * (`flatMapLatest` over `AppSettings.activeProfileId`). If no profile is active,
 * reads emit an empty list instead of throwing. Refreshing categories, conversely,
 * fails explicitly with [NoActiveProfileException].
 *
 * Refresh writes fresh rows into Room; fetched data is mapped to entities here.
 */
@Singleton
class CatalogRepositoryImpl @Inject constructor(
    private val catalogDao: CatalogDao,
    private val provider: IptvDataSourceProvider,
    private val appSettings: AppSettings,
) : CatalogRepository {

    // region Observation — Room Flows scoped to the active profile

    override fun observeCategories(kind: CatalogKind): Flow<List<Category>> =
        withActiveProfile { id ->
            catalogDao.observeCategories(profileId = id, kind = kind.name).map { rows ->
                rows.map { it.toDomain() }
            }
        }

    override fun observeLiveStreams(categoryId: String?): Flow<List<Channel>> =
        withActiveProfile { id ->
            (if (categoryId == null) catalogDao.observeAllChannels(id)
            else catalogDao.observeChannels(profileId = id, categoryId = categoryId)).map { rows ->
                rows.map { it.toDomain() }
            }
        }

    override fun observeMovies(categoryId: String?): Flow<List<Movie>> =
        withActiveProfile { id ->
            (if (categoryId == null) catalogDao.observeAllMovies(id)
            else catalogDao.observeMovies(profileId = id, categoryId = categoryId)).map { rows ->
                rows.map { it.toDomain() }
            }
        }

    override fun observeSeries(categoryId: String?): Flow<List<Series>> =
        withActiveProfile { id ->
            (if (categoryId == null) catalogDao.observeAllSeries(id)
            else catalogDao.observeSeries(profileId = id, categoryId = categoryId)).map { rows ->
                rows.map { it.toDomain() }
            }
        }

    /** Search results are scoped to the active profile in the DAO query; the name may hold the query anywhere. */
    override fun searchMovies(query: String, limit: Int): Flow<List<Movie>> =
        withActiveProfile { id ->
            catalogDao.searchMovies(profileId = id, query = "%$query%", limit = limit).map { rows ->
                rows.map { it.toDomain() }
            }
        }

    override fun searchSeries(query: String, limit: Int): Flow<List<Series>> =
        withActiveProfile { id ->
            catalogDao.searchSeries(profileId = id, query = "%$query%", limit = limit).map { rows ->
                rows.map { it.toDomain() }
            }
        }

    // endregion

    // region Refresh — fetch through the active source and upsert into Room

    override suspend fun refreshCategories(kind: CatalogKind) {
        // Resolve the profile before any network call, so a missing profile throws
        // NoActiveProfileException without fetching anything.
        val profileId = activeId()
        // Fetch before clearing: if the source throws here, the stored categories for this profile
        // and kind stay in place.
        val domain = provider.current().getCategories(kind)
        // Clearing first drops categories absent from the new fetch, which an upsert alone would
        // leave behind.
        catalogDao.clearCategories(profileId, kind.name)
        // Each entity carries profileId, so the rows match the profileId filter used by
        // observeCategories.
        catalogDao.upsertCategories(domain.map { it.toEntity(profileId) })
    }

    override suspend fun refreshLiveStreams(categoryId: String?) {
        // No active profile is required here, and the entity mapping takes no profile id.
        val domain = provider.current().getLiveStreams(categoryId)
        // Rows are only upserted, never cleared first, so channels missing from this fetch stay in
        // the table.
        catalogDao.upsertChannels(domain.map { it.toEntity() })
    }

    override suspend fun refreshMovies(categoryId: String?) {
        val domain = provider.current().getMovies(categoryId)
        catalogDao.upsertMovies(domain.map { it.toEntity() })
    }

    override suspend fun refreshSeries(categoryId: String?) {
        val domain = provider.current().getSeries(categoryId)
        catalogDao.upsertSeries(domain.map { it.toEntity() })
    }

    // endregion

    // region Detail fetches — straight from the active source, not cached

    override suspend fun getSeriesInfo(seriesId: String): SeriesInfo =
        provider.current().getSeriesInfo(seriesId)

    override suspend fun getMovieInfo(streamId: String): MovieInfo =
        provider.current().getMovieInfo(streamId)

    // endregion

    /**
     * Switches on the active-profile id, emitting an empty list (without touching the
     * DAO) when no profile is active, otherwise the flow built by [block] for that id.
     */
    private fun <T> withActiveProfile(
        block: (String) -> Flow<List<T>>,
    ): Flow<List<T>> = appSettings.activeProfileId.flatMapLatest { id ->
        if (id == null) flowOf(emptyList()) else block(id)
    }

    /**
     * first() reads the current id once and stops observing, so a later profile switch does not
     * affect a refresh already running.
     */
    private suspend fun activeId(): String =
        appSettings.activeProfileId.first() ?: throw NoActiveProfileException()
}
