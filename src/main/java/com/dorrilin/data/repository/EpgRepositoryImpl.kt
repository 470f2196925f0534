package com.dorrilin.data.repository

import com.dorrilin.data.local.EntityMappers.toDomain
import com.dorrilin.data.local.EntityMappers.toEntity
import com.dorrilin.data.local.dao.EpgDao
import com.dorrilin.domain.model.EpgProgram
import com.dorrilin.domain.repository.EpgRepository
import com.dorrilin.data.source.IptvDataSourceProvider
import java.time.Instant
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

@Singleton
class EpgRepositoryImpl @Inject constructor(
    private val epgDao: EpgDao,
    private val provider: IptvDataSourceProvider,
) : EpgRepository {

    /**
     * Instant.now() is read once, when the flow is built, so the time passed to the DAO stays
     * fixed for as long as this flow is collected.
     */
    override fun observeNowNext(epgChannelId: String): Flow<List<EpgProgram>> =
        epgDao.observeNowNext(epgChannelId, Instant.now().epochSecond)
            .map { list -> list.map { it.toDomain() } }

    override suspend fun refreshShortEpg(streamId: String, epgChannelId: String, limit: Int) {
        val programs = provider.current().getShortEpg(streamId, limit)
        // Each programme is re-stamped with epgChannelId, so rows are stored under the caller's
        // channel whatever epgChannelId the source returned.
        epgDao.upsertAll(programs.map { it.copy(epgChannelId = epgChannelId) }.map { it.toEntity() })
        // Drop programmes that ended more than a day ago.
        epgDao.purgeBefore(Instant.now().minusSeconds(DAY_SECONDS).epochSecond)
    }

    private companion object {
        const val DAY_SECONDS = 24 * 60 * 60L
    }
}
