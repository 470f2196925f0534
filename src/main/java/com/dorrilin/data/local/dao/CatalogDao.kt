package com.dorrilin.data.local.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Upsert
import com.dorrilin.data.local.entity.CategoryEntity
import com.dorrilin.data.local.entity.ChannelEntity
import com.dorrilin.data.local.entity.MovieEntity
import com.dorrilin.data.local.entity.SeriesEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface CatalogDao {
    // Catégories (par profil + type)
    @Upsert suspend fun upsertCategories(items: List<CategoryEntity>)
    /**
     * Deletes only one kind, so refreshing one catalog kind leaves the categories of the other
     * kinds in place.
     */
    @Query("DELETE FROM categories WHERE profileId = :profileId AND kind = :kind")
    suspend fun clearCategories(profileId: String, kind: String)
    @Query("DELETE FROM categories WHERE profileId = :profileId")
    suspend fun clearAllCategories(profileId: String)
    /**
     * Plain ORDER BY name compares bytes, so "Zoo" sorts before "abc"; the searches below use
     * NOCASE instead.
     */
    @Query("SELECT * FROM categories WHERE profileId = :profileId AND kind = :kind ORDER BY name")
    fun observeCategories(profileId: String, kind: String): Flow<List<CategoryEntity>>

    // LIVE
    @Upsert suspend fun upsertChannels(items: List<ChannelEntity>)
    /**
     * Removes every channel of the profile, whatever its category.
     */
    @Query("DELETE FROM channels WHERE profileId = :profileId")
    suspend fun clearChannels(profileId: String)
    @Query("SELECT * FROM channels WHERE profileId = :profileId AND categoryId = :categoryId ORDER BY num")
    fun observeChannels(profileId: String, categoryId: String): Flow<List<ChannelEntity>>
    /** Every channel of the profile, whatever its category. */
    @Query("SELECT * FROM channels WHERE profileId = :profileId ORDER BY num")
    fun observeAllChannels(profileId: String): Flow<List<ChannelEntity>>
    /** Une URL de flux de chaîne de ce profil. */
    @Query("SELECT streamUrl FROM channels WHERE profileId = :profileId LIMIT 1")
    suspend fun anyChannelUrl(profileId: String): String?
    /** Nombre de chaînes du profil. */
    @Query("SELECT COUNT(*) FROM channels WHERE profileId = :profileId")
    suspend fun countChannels(profileId: String): Int

    // VOD
    @Upsert suspend fun upsertMovies(items: List<MovieEntity>)
    @Query("DELETE FROM movies WHERE profileId = :profileId")
    suspend fun clearMovies(profileId: String)
    @Query("SELECT * FROM movies WHERE profileId = :profileId AND categoryId = :categoryId ORDER BY name")
    fun observeMovies(profileId: String, categoryId: String): Flow<List<MovieEntity>>
    @Query("SELECT * FROM movies WHERE profileId = :profileId ORDER BY name")
    fun observeAllMovies(profileId: String): Flow<List<MovieEntity>>

    @Upsert suspend fun upsertSeries(items: List<SeriesEntity>)
    @Query("DELETE FROM series WHERE profileId = :profileId")
    suspend fun clearSeries(profileId: String)
    @Query("SELECT * FROM series WHERE profileId = :profileId AND categoryId = :categoryId ORDER BY name")
    fun observeSeries(profileId: String, categoryId: String): Flow<List<SeriesEntity>>
    @Query("SELECT * FROM series WHERE profileId = :profileId ORDER BY name")
    fun observeAllSeries(profileId: String): Flow<List<SeriesEntity>>

    /** Une URL de flux de film de ce profil. */
    @Query("SELECT streamUrl FROM movies WHERE profileId = :profileId AND streamUrl IS NOT NULL LIMIT 1")
    suspend fun anyMovieUrl(profileId: String): String?

    /** Remplace le préfixe `oldBase` des URL de flux des chaînes du profil par `newBase`. */
    @Query(
        "UPDATE channels SET streamUrl = :newBase || SUBSTR(streamUrl, LENGTH(:oldBase) + 1) " +
            "WHERE profileId = :profileId AND streamUrl LIKE :oldBase || '%'"
    )
    suspend fun rebaseChannelHosts(profileId: String, oldBase: String, newBase: String)

    /** Équivalent pour les films — voir [rebaseChannelHosts]. */
    @Query(
        "UPDATE movies SET streamUrl = :newBase || SUBSTR(streamUrl, LENGTH(:oldBase) + 1) " +
            "WHERE profileId = :profileId AND streamUrl LIKE :oldBase || '%'"
    )
    /**
     * Rows with a NULL streamUrl never match LIKE, so they stay NULL.
     */
    suspend fun rebaseMovieHosts(profileId: String, oldBase: String, newBase: String)

    /** Réécrit le préfixe d'hôte des URL de flux des chaînes, puis des films. */
    @Transaction
    suspend fun rebaseHosts(profileId: String, oldBase: String, newBase: String) {
        // Channels are rewritten first, in one transaction with the movies: if the movie update
        // throws, the channel update is rolled back too.
        rebaseChannelHosts(profileId, oldBase, newBase)
        rebaseMovieHosts(profileId, oldBase, newBase)
    }

    // Recherche locale par nom, insensible à la casse via LOWER(LIKE).
    @Query("SELECT * FROM movies WHERE profileId = :profileId AND LOWER(name) LIKE LOWER(:query) ORDER BY name COLLATE NOCASE LIMIT :limit")
    fun searchMovies(profileId: String, query: String, limit: Int): Flow<List<MovieEntity>>
    /**
     * query is used as a LIKE pattern as given, so callers must add their own wildcards, e.g.
     * "%news%" to match anywhere in the name.
     */
    @Query("SELECT * FROM series WHERE profileId = :profileId AND LOWER(name) LIKE LOWER(:query) ORDER BY name COLLATE NOCASE LIMIT :limit")
    fun searchSeries(profileId: String, query: String, limit: Int): Flow<List<SeriesEntity>>
}
