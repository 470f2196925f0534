/*
 * Stores EPG programmes, answers a now/next query per channel, and purges programmes by their end
 * time.
 */
package com.dorrilin.data.local.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import com.dorrilin.data.local.entity.EpgEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface EpgDao {
    @Upsert suspend fun upsertAll(items: List<EpgEntity>)
    /**
     * Returns up to two programmes still running at fromTs or later, earliest start first. With
     * 10–20, 20–30 and 30–40 and fromTs 25, it returns 20–30, then 30–40.
     */
    @Query("SELECT * FROM epg_programs WHERE epgChannelId = :epgChannelId AND endTs >= :fromTs ORDER BY startTs LIMIT 2")
    fun observeNowNext(epgChannelId: String, fromTs: Long): Flow<List<EpgEntity>>
    /**
     * The comparison is strictly less-than, so a programme ending exactly at ts is kept.
     */
    @Query("DELETE FROM epg_programs WHERE endTs < :ts")
    suspend fun purgeBefore(ts: Long)
}
