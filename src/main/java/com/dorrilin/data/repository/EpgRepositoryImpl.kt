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
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

@Singleton
class EpgRepositoryImpl @Inject constructor(
    private val epgDao: EpgDao,
    private val provider: IptvDataSourceProvider,
) : EpgRepository {

    /**
     * The DAO is asked again from the current time every [NOW_TICK_MS] while this flow is
     * collected, so programmes that have ended drop out.
     */
    override fun observeNowNext(epgChannelId: String): Flow<List<EpgProgram>> =
        flow { while (true) { emit(Instant.now().epochSecond); delay(NOW_TICK_MS) } }
            .flatMapLatest { now -> epgDao.observeNowNext(epgChannelId, now) }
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
        const val NOW_TICK_MS = 60_000L
    }
}
