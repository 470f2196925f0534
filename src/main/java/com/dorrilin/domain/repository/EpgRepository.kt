package com.dorrilin.domain.repository

import com.dorrilin.domain.model.EpgProgram
import kotlinx.coroutines.flow.Flow

interface EpgRepository {
    /** EPG atual/próximo de um canal por id. */
    fun observeNowNext(epgChannelId: String): Flow<List<EpgProgram>>
    /**
     * Needs both the stream id and the EPG channel id; limit defaults to 10.
     */
    suspend fun refreshShortEpg(streamId: String, epgChannelId: String, limit: Int = 10)
}
