/*
 * Checks LicenseRepositoryImpl with in-memory storage, a stub API that gives one reply to every
 * call, a fixed clock and the real RSA verifier. Replies that cannot be verified must leave the
 * device needing to go online, store nothing and fail activation. With the network down, a cached
 * entitlement counts only while its age is zero or more and below the grace window.
 */
package com.dorrilin.data.repository

import com.dorrilin.core.crypto.RsaLicenseVerifier
import com.dorrilin.core.device.DeviceIdProvider
import com.dorrilin.data.license.ActivateRequest
import com.dorrilin.data.license.CheckRequest
import com.dorrilin.data.license.EntitlementResponse
import com.dorrilin.data.license.LicenseApi
import com.dorrilin.data.security.CachedEntitlement
import com.dorrilin.data.security.LicenseStore
import com.dorrilin.domain.license.Entitlement
import com.dorrilin.domain.repository.ActivationFailure
import com.dorrilin.domain.repository.ActivationResult
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules the gate rests on, with the program's own verifier and its key. */
@RunWith(RobolectricTestRunner::class)
class LicenseRepositoryRulesTest {

    private val now = 1_800_000_000_000L
    /**
     * Grace window of three days in milliseconds: 3 × 24 × 60 × 60 × 1000 = 259,200,000.
     */
    private val grace = 3L * 24 * 60 * 60 * 1000

    private class Store(var saved: CachedEntitlement? = null) : LicenseStore {
        override fun save(snapshot: CachedEntitlement) { saved = snapshot }
        override fun load() = saved
        override fun clear() { saved = null }
    }

    private class Api(val reply: () -> EntitlementResponse) : LicenseApi {
        override suspend fun check(req: CheckRequest) = reply()
        override suspend fun activate(req: ActivateRequest) = reply()
    }

    /**
     * Every repository reports the device id device-1 and the fixed time now.
     */
    private fun repo(store: LicenseStore, reply: () -> EntitlementResponse) = LicenseRepositoryImpl(
        Api(reply), store, RsaLicenseVerifier(), object : DeviceIdProvider { override fun get() = "device-1" },
        { now }, Dispatchers.Unconfined, true,
    )

    private fun licensed(device: String, signature: String) =
        EntitlementResponse(status = "licensed", deviceId = device, issuedAt = now / 1000, nonce = "n", signature = signature)

    @Test
    fun unsignedMalformedOrForeignRepliesAreNotTrusted() = runBlocking {
        // Three replies: an empty signature, a signature that is not base64, and a reply for
        // device-2 instead of this device.
        for (reply in listOf(licensed("device-1", ""), licensed("device-1", "%%not base64%%"), licensed("device-2", "AAAA"))) {
            val store = Store()
            val repo = repo(store) { reply }
            repo.refresh()
            assertEquals(Entitlement.NeedsOnline, repo.entitlement.first())
            assertEquals(null, store.saved)
            assertEquals(ActivationResult.Failure(ActivationFailure.UNKNOWN), repo.activate("TVX-AAAA"))
        }
    }

    @Test
    fun aCachedEntitlementHoldsOfflineOnlyInsideTheGraceWindow() = runBlocking {
        val offline = { throw IOException("offline") }
        fun cached(ageMs: Long) = Store(CachedEntitlement("licensed", 0, "lifetime", now - ageMs))
        val inside = repo(cached(grace - 1), offline).apply { refresh() }
        assertEquals(Entitlement.Licensed(null, "lifetime"), inside.entitlement.first())
        // An age exactly equal to the grace window already counts as expired.
        val past = repo(cached(grace), offline).apply { refresh() }
        assertEquals(Entitlement.Expired, past.entitlement.first())
        // A negative age, a cache stamped after now as when the clock went back, is expired too.
        val clockBack = repo(cached(-1), offline).apply { refresh() }
        assertEquals(Entitlement.Expired, clockBack.entitlement.first())
        // Activation while offline with nothing cached reports a network failure rather than
        // unknown.
        assertEquals(ActivationResult.Failure(ActivationFailure.NETWORK), repo(Store(), offline).activate("TVX-AAAA"))
    }
}
