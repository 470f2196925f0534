/*
 * Declares the Room database over twelve entity tables and exposes the six DAOs that the data
 * layer reads and writes them through. Room generates the concrete subclass and each DAO
 * implementation. Every DAO taken from one built instance shares its connection and its change
 * notifications, which drive the Flow queries.
 */
package com.dorrilin.data.local

import androidx.room.Database
import androidx.room.RoomDatabase
import com.dorrilin.data.local.dao.CatalogDao
import com.dorrilin.data.local.dao.EpgDao
import com.dorrilin.data.local.dao.FavoriteDao
import com.dorrilin.data.local.dao.PlaybackDao
import com.dorrilin.data.local.dao.ProfileDao
import com.dorrilin.data.local.dao.ProfileEndpointDao
import com.dorrilin.data.local.entity.CategoryEntity
import com.dorrilin.data.local.entity.ChannelEntity
import com.dorrilin.data.local.entity.EpgEntity
import com.dorrilin.data.local.entity.FavoriteEntity
import com.dorrilin.data.local.entity.LastChannelEntity
import com.dorrilin.data.local.entity.MovieEntity
import com.dorrilin.data.local.entity.ProfileEndpointEntity
import com.dorrilin.data.local.entity.ProfileEntity
import com.dorrilin.data.local.entity.ResumeEntity
import com.dorrilin.data.local.entity.SeriesEntity
import com.dorrilin.data.local.entity.WatchHistoryEntity
import com.dorrilin.data.local.entity.WatchedEntity

/**
 * Version 6 must rise whenever a table or column of these entities changes, and each step needs a
 * matching Migration like those in Migrations.kt for 2→3 through 5→6. With exportSchema, Room
 * writes each version's schema JSON when a schema location is configured.
 */
@Database(
    entities = [
        ProfileEntity::class,
        ProfileEndpointEntity::class,
        CategoryEntity::class,
        ChannelEntity::class,
        MovieEntity::class,
        SeriesEntity::class,
        EpgEntity::class,
        FavoriteEntity::class,
        ResumeEntity::class,
        LastChannelEntity::class,
        WatchHistoryEntity::class,
        WatchedEntity::class
    ],
    version = 6, exportSchema = true
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun profileDao(): ProfileDao
    abstract fun profileEndpointDao(): ProfileEndpointDao
    abstract fun catalogDao(): CatalogDao
    abstract fun epgDao(): EpgDao
    abstract fun favoriteDao(): FavoriteDao
    abstract fun playbackDao(): PlaybackDao
}
