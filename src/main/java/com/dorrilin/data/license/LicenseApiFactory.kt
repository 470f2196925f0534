package com.dorrilin.data.license

import com.jakewharton.retrofit2.converter.kotlinx.serialization.asConverterFactory
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.Retrofit

/**
 * Builds the Retrofit client for the license endpoints.
 */
@Singleton
class LicenseApiFactory @Inject constructor(
    private val okHttpClient: OkHttpClient,
    private val json: Json,
) {
    /**
     * Each call builds a fresh Retrofit proxy over the shared client.
     */
    fun create(): LicenseApi {
        val mediaType = "application/json".toMediaType()
        // Retrofit rejects a base URL without a trailing slash; LicenseApi paths append after it.
        // The tvx.license.url setting points a run at another server.
        return Retrofit.Builder()
            .baseUrl(System.getProperty("tvx.license.url", "https://api.example/"))
            .client(okHttpClient)
            .addConverterFactory(json.asConverterFactory(mediaType))
            .build()
            .create(LicenseApi::class.java)
    }
}
