/*
 * Declares suspending POST calls for checking and activating a license, each decoding an
 * EntitlementResponse.
 */
package com.dorrilin.data.license

import retrofit2.http.Body
import retrofit2.http.POST

interface LicenseApi {
    @POST("api/v1/check.php")
    suspend fun check(@Body req: CheckRequest): EntitlementResponse

    @POST("api/v1/activate.php")
    suspend fun activate(@Body req: ActivateRequest): EntitlementResponse
}
