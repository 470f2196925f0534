/*
 * Builds one app-wide Room database and hands out its DAOs through Hilt, so every DAO a class
 * receives comes from that single scoped instance.
 */
package com.dorrilin.di

import android.content.Context
import androidx.room.Room
import com.dorrilin.data.local.AppDatabase
import com.dorrilin.data.local.MIGRATION_2_3
import com.dorrilin.data.local.MIGRATION_3_4
import com.dorrilin.data.local.MIGRATION_4_5
import com.dorrilin.data.local.MIGRATION_5_6
import com.dorrilin.data.local.dao.CatalogDao
import com.dorrilin.data.local.dao.EpgDao
import com.dorrilin.data.local.dao.FavoriteDao
import com.dorrilin.data.local.dao.PlaybackDao
import com.dorrilin.data.local.dao.ProfileDao
import com.dorrilin.data.local.dao.ProfileEndpointDao
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object DatabaseModule {

    /**
     * Opens the file "tvx.db". The four registered migrations carry an older installed schema
     * forward one step at a time. A version with no registered path, such as 1, is dropped and
     * recreated empty, so removing a migration here deletes user data on upgrade.
     */
    @Provides
    @Singleton
    fun provideDatabase(@ApplicationContext context: Context): AppDatabase =
        Room.databaseBuilder(context, AppDatabase::class.java, "tvx.db")
            .addMigrations(MIGRATION_2_3, MIGRATION_3_4, MIGRATION_4_5, MIGRATION_5_6)
            .fallbackToDestructiveMigration()
            .build()

    /**
     * These providers are unscoped, so each request calls the getter again, but always on the same
     * singleton database.
     */
    @Provides fun provideProfileDao(db: AppDatabase): ProfileDao = db.profileDao()
    @Provides fun provideProfileEndpointDao(db: AppDatabase): ProfileEndpointDao = db.profileEndpointDao()
    @Provides fun provideCatalogDao(db: AppDatabase): CatalogDao = db.catalogDao()
    @Provides fun provideEpgDao(db: AppDatabase): EpgDao = db.epgDao()
    @Provides fun provideFavoriteDao(db: AppDatabase): FavoriteDao = db.favoriteDao()
    @Provides fun providePlaybackDao(db: AppDatabase): PlaybackDao = db.playbackDao()
}
