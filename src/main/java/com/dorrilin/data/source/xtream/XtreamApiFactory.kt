/*
 * Builds XtreamApi clients for a server URL, with every client sharing the injected OkHttpClient
 * and Json; the URL is normalized first.
 */
package com.dorrilin.data.source.xtream

import com.jakewharton.retrofit2.converter.kotlinx.serialization.asConverterFactory
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.Retrofit

@Singleton
class XtreamApiFactory @Inject constructor(
    private val okHttpClient: OkHttpClient,
    private val json: Json,
) {
    /**
     * Each call builds a new Retrofit instance, which decodes responses with the injected Json as
     * application/json.
     */
    fun create(serverUrl: String): XtreamApi =
        Retrofit.Builder()
            .baseUrl(normalizeBaseUrl(serverUrl))
            .client(okHttpClient)
            .addConverterFactory(
                json.asConverterFactory("application/json".toMediaType()),
            )
            .build()
            .create(XtreamApi::class.java)

    /** Adds "http://" when no scheme is given and ends the URL with exactly one '/'. */
    private fun normalizeBaseUrl(serverUrl: String): String {
        val withScheme = if (serverUrl.startsWith("http://") || serverUrl.startsWith("https://")) {
            serverUrl
        } else {
            "http://$serverUrl"
        }
        return withScheme.trimEnd('/') + "/"
    }
}
