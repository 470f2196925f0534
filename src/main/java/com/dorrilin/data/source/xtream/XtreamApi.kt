package com.dorrilin.data.source.xtream

import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Xtream Codes player API. Every call is a GET on `player_api.php` with the account's
 * username and password; without an action it returns the account and server info.
 * A null category id is left out of the query, which asks for every category.
 */
interface XtreamApi {

    @GET("player_api.php")
    suspend fun authenticate(
        @Query("username") username: String,
        @Query("password") password: String,
    ): XtreamAuthDto

    @GET("player_api.php")
    suspend fun categories(
        @Query("username") username: String,
        @Query("password") password: String,
        @Query("action") action: String,
    ): List<XtreamCategoryDto>

    @GET("player_api.php")
    suspend fun liveStreams(
        @Query("username") username: String,
        @Query("password") password: String,
        @Query("action") action: String,
        @Query("category_id") categoryId: String?,
    ): List<XtreamLiveDto>

    @GET("player_api.php")
    suspend fun vodStreams(
        @Query("username") username: String,
        @Query("password") password: String,
        @Query("action") action: String,
        @Query("category_id") categoryId: String?,
    ): List<XtreamVodDto>

    @GET("player_api.php")
    suspend fun vodInfo(
        @Query("username") username: String,
        @Query("password") password: String,
        @Query("action") action: String,
        @Query("vod_id") vodId: String,
    ): XtreamVodInfoDto

    @GET("player_api.php")
    suspend fun series(
        @Query("username") username: String,
        @Query("password") password: String,
        @Query("action") action: String,
        @Query("category_id") categoryId: String?,
    ): List<XtreamSeriesDto>

    @GET("player_api.php")
    suspend fun seriesInfo(
        @Query("username") username: String,
        @Query("password") password: String,
        @Query("action") action: String,
        @Query("series_id") seriesId: String,
    ): XtreamSeriesInfoDto

    /** EPG of one stream; [action] is `get_simple_data_table` or `get_short_epg`. */
    @GET("player_api.php")
    suspend fun shortEpg(
        @Query("username") username: String,
        @Query("password") password: String,
        @Query("action") action: String,
        @Query("stream_id") streamId: String,
        @Query("limit") limit: Int,
    ): XtreamShortEpgDto
}
