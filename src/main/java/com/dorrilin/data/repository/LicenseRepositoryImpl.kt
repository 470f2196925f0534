package com.dorrilin.data.repository

import android.os.Build

import com.dorrilin.core.coroutines.IoDispatcher
import com.dorrilin.core.crypto.LicenseVerifier
import com.dorrilin.core.device.DeviceIdProvider
import com.dorrilin.core.time.NowProvider
import com.dorrilin.data.license.ActivateRequest
import com.dorrilin.data.license.CheckRequest
import com.dorrilin.data.license.EntitlementResponse
import com.dorrilin.data.license.LicenseApi
import com.dorrilin.data.security.CachedEntitlement
import com.dorrilin.data.security.LicenseStore
import com.dorrilin.di.LicenseEnforced
import com.dorrilin.domain.license.Entitlement
import com.dorrilin.domain.repository.ActivationFailure
import com.dorrilin.domain.repository.ActivationResult
import com.dorrilin.domain.repository.DebugLicenseScenario
import com.dorrilin.domain.repository.LicenseRepository

import java.net.NetworkInterface
import java.util.Collections

import javax.inject.Inject
import javax.inject.Singleton

import kotlin.math.ceil

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map

/**
 * [LicenseRepository] impl — the SERVER-TRUTH + HARDWARE-BOUND + OFFLINE-GRACE core.
 *
 *  - Fail-CLOSED: nothing verified → [Entitlement.NeedsOnline] (never entitled).
 *  - trial / subscription are decided ONLY by a signature-verified server response.
 *  - Offline: a cached entitlement is honoured only inside a bounded grace window;
 *    after that the app re-locks until it can re-verify online.
 *  - A dev/debug panel (QA override) is handled by [debugSimulate]
 *    and a forced-Licensed dev path when [enforced] = false, so it stays testable.
 */
@Singleton
class LicenseRepositoryImpl @Inject constructor(
    private val api: LicenseApi,
    private val store: LicenseStore,
    private val verifier: LicenseVerifier,
    private val deviceIds: DeviceIdProvider,
    private val now: NowProvider,
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher,
    @LicenseEnforced private val enforced: Boolean,
) : LicenseRepository {

    /**
     * Null means not yet determined; observeEntitled passes it on as null.
     */
    private val _entitlement = MutableStateFlow<Entitlement?>(null)
    override val entitlement: Flow<Entitlement?> = _entitlement.asStateFlow()

    private var debugSim = false

    init {
        if (!enforced) {
            // Dev bypass: start already-licensed so the build is usable with no server.
            _entitlement.value = Entitlement.Licensed(expiresAtSec = null, type = "dev")
        } else {
            // Hydrate from the cached last verified entitlement.
            store.load()?.let { _entitlement.value = cachedToEntitlement(it) }
        }
    }

    override fun observeEntitled(): Flow<Boolean?> =
        _entitlement.map { it?.isEntitled }

    override suspend fun refresh() = withContext(ioDispatcher) {
        if (!enforced) {
            // While a panel scenario is active, refresh must not overwrite it with the dev
            // licence.
            if (!debugSim) _entitlement.value = Entitlement.Licensed(null, "dev")
            return@withContext
        }
        val deviceId = deviceIds.get()
        runCatching { api.check(CheckRequest(deviceId, "1.7.7", deviceLabel(), deviceMac())) }
            .fold(
                onSuccess = { resp -> _entitlement.value = trusted(deviceId, resp) ?: offlineFallback() },
                onFailure = { _entitlement.value = offlineFallback() },
            )
    }

    override suspend fun activate(licenseKey: String): ActivationResult = withContext(ioDispatcher) {
        // Activation is simulated only while a panel scenario is active; otherwise the real server
        // call runs.
        if (!enforced && debugSim) return@withContext debugActivate(licenseKey)

        val deviceId = deviceIds.get()
        val request = ActivateRequest(
            deviceId = deviceId,
            licenseKey = licenseKey.trim().uppercase(),
            appVersion = "1.7.7",
            deviceName = deviceLabel(),
            deviceMac = deviceMac(),
        )
        runCatching {
            api.activate(request)
        }.fold(
            onSuccess = { resp -> activationOutcome(deviceId, resp) },
            onFailure = { ActivationResult.Failure(ActivationFailure.NETWORK) },
        )
    }

    // Server-authoritative verdict: only an authentic response counts, and the access
    // outcome below follows the server's `status` field.
    private fun activationOutcome(deviceId: String, resp: EntitlementResponse): ActivationResult {
        // A reply that is not bound to this device or not validly signed is UNKNOWN rather than
        // NETWORK, since the call itself succeeded.
        if (!isAuthentic(deviceId, resp)) return ActivationResult.Failure(ActivationFailure.UNKNOWN)
        return when (resp.status) {
            STATUS_LICENSED -> {
                val e = toEntitlement(resp)
                // Cache before publishing, so observers never see a state that a restart would not
                // restore.
                persist(resp); _entitlement.value = e
                ActivationResult.Success(e)
            }
            // A verified expired verdict leaves the cache and the current entitlement untouched.
            STATUS_EXPIRED -> ActivationResult.Failure(ActivationFailure.EXPIRED)
            else -> ActivationResult.Failure(reasonToFailure(resp.reason))
        }
    }

    // Trust a server response only if it matches our device id and carries a valid signature.
    private fun trusted(deviceId: String, resp: EntitlementResponse): Entitlement? {
        if (!isAuthentic(deviceId, resp)) return null
        // Cache first, so the offline fallback sees this verification's timestamp.
        persist(resp)
        return toEntitlement(resp)
    }

    // Pure authenticity: bound to our device id AND validly signed.
    // Says nothing about time — that decision belongs to the server's `status`.
    private fun isAuthentic(deviceId: String, resp: EntitlementResponse): Boolean {
        // A reply for another device is rejected before the signature is checked.
        if (resp.deviceId != deviceId) return false // hardware-bound
        return verifier.verify(
            status = resp.status,
            deviceId = resp.deviceId,
            expiresAt = resp.expiresAt,
            issuedAt = resp.issuedAt,
            nonce = resp.nonce,
            signatureB64 = resp.signature,
        ) // signature valid
    }

    private fun toEntitlement(resp: EntitlementResponse): Entitlement = when (resp.status) {
        STATUS_TRIAL -> Entitlement.Trial(daysLeft(resp.expiresAt), resp.expiresAt)
        STATUS_LICENSED -> Entitlement.Licensed(
            expiresAtSec = resp.expiresAt.takeIf { it > 0 },
            type = resp.licenseType,
        )
        else -> Entitlement.Expired
    }

    private fun persist(resp: EntitlementResponse) {
        // Only known statuses are cached, so an unrecognised status never replaces the last
        // verified entitlement. A verified "expired" is cached, so the offline path then reports
        // Expired.
        if (resp.status in PERSISTABLE) {
            store.save(CachedEntitlement(resp.status, resp.expiresAt, resp.licenseType, now.millis()))
        }
    }

    private fun offlineFallback(): Entitlement {
        val cached = store.load() ?: return Entitlement.NeedsOnline
        val ageMs = now.millis() - cached.lastVerifiedMs
        // A negative age (the clock now reads earlier than the last verification) counts as
        // outside grace, so winding the clock back cannot extend the window.
        val inGrace = ageMs in 0 until GRACE_MS
        val mapped = cachedToEntitlement(cached)
        return when {
            // Out of grace, or cached state not entitled: a cache that was stamped at some point
            // reports Expired, while a zero stamp reports NeedsOnline.
            !inGrace || !mapped.isEntitled ->
                if (cached.lastVerifiedMs > 0) Entitlement.Expired else Entitlement.NeedsOnline
            else -> mapped
        }
    }

    private fun cachedToEntitlement(c: CachedEntitlement): Entitlement {
        val nowSec = now.millis() / 1000
        return when (c.status) {
            // Strictly greater, so a trial ending exactly at nowSec is already Expired.
            STATUS_TRIAL -> if (c.expiresAtSec > nowSec) {
                Entitlement.Trial(daysLeft(c.expiresAtSec), c.expiresAtSec)
            } else {
                Entitlement.Expired
            }
            // An expiry of 0 means no end date; it becomes a null expiresAtSec.
            STATUS_LICENSED -> if (c.expiresAtSec == 0L || c.expiresAtSec > nowSec) {
                Entitlement.Licensed(c.expiresAtSec.takeIf { it > 0 }, c.licenseType)
            } else {
                Entitlement.Expired
            }
            else -> Entitlement.Expired
        }
    }

    private fun daysLeft(expiresAtSec: Long): Int {
        if (expiresAtSec <= 0) return 0
        val seconds = expiresAtSec - now.millis() / 1000
        // Partial days round up: 90,000 s left is 1.04 days, so 2.
        return if (seconds <= 0) 0 else ceil(seconds / SECONDS_PER_DAY.toDouble()).toInt()
    }

    // ---- dev / debug panel (active only in the unenforced dev build) ----

    override fun debugSimulate(scenario: DebugLicenseScenario) {
        if (enforced) return // an enforced build never mutates entitlement from a panel
        val nowSec = now.millis() / 1000
        // Every scenario except RESET_DEV pins the simulated state until a reset.
        debugSim = scenario != DebugLicenseScenario.RESET_DEV
        _entitlement.value = when (scenario) {
            // 7 days from now is nowSec + 604,800.
            DebugLicenseScenario.TRIAL_7D -> Entitlement.Trial(TRIAL_DAYS.toInt(), nowSec + TRIAL_DAYS * SECONDS_PER_DAY)
            DebugLicenseScenario.TRIAL_1D -> Entitlement.Trial(1, nowSec + SECONDS_PER_DAY)
            DebugLicenseScenario.SUBSCRIPTION_12M -> Entitlement.Licensed(nowSec + SUB_DAYS * SECONDS_PER_DAY, "subscription")
            DebugLicenseScenario.LIFETIME -> Entitlement.Licensed(null, "lifetime")
            DebugLicenseScenario.EXPIRED -> Entitlement.Expired
            DebugLicenseScenario.NEEDS_ONLINE -> Entitlement.NeedsOnline
            DebugLicenseScenario.RESET_DEV -> Entitlement.Licensed(null, "dev")
        }
    }

    // Dev simulation only — the real guarantees are server+signature, not here.
    private fun debugActivate(key: String): ActivationResult {
        // Separators are dropped: "tvx-abcd-efgh-ijkl-mnop" gives a 16-character body after the
        // prefix, which succeeds.
        val clean = key.uppercase().filter { it.isLetterOrDigit() }
        val body = clean.removePrefix("TVX") // drop the "TVX" prefix
        return if (body.length >= LICENSE_BODY_LEN) {
            val e = Entitlement.Licensed(now.millis() / 1000 + SUB_DAYS * SECONDS_PER_DAY, "subscription")
            _entitlement.value = e
            ActivationResult.Success(e)
        } else {
            ActivationResult.Failure(ActivationFailure.INVALID_KEY)
        }
    }

    private fun reasonToFailure(reason: String?) = when (reason) {
        "bound_other_device" -> ActivationFailure.BOUND_OTHER_DEVICE
        "revoked" -> ActivationFailure.REVOKED
        "unknown_key" -> ActivationFailure.INVALID_KEY
        "already_used" -> ActivationFailure.INVALID_KEY
        "license_expired" -> ActivationFailure.EXPIRED
        else -> ActivationFailure.UNKNOWN
    }

    /**
     * Capped at 80 characters; trim drops a stray space when either part is blank.
     */
    private fun deviceLabel(): String =
        "${Build.MANUFACTURER} ${Build.MODEL}".trim().take(MAX_META)

    /**
     * Best-effort MAC of the preferred interface: `eth0` first, then `wlan0`, then
     * any other. Treats the fake `02:00:00:00:00:00` and all-zero as absent; empty
     * if nothing readable.
     */
    private fun deviceMac(): String {
        // Any exception while reading interfaces yields an empty string instead of failing the
        // request.
        return runCatching {
            networkInterfaces()
                .sortedBy { nif -> ifaceRank(nif.name) }
                .firstNotNullOfOrNull { nif -> macOf(nif) }
        }.getOrNull().orEmpty()
    }

    private fun networkInterfaces(): List<NetworkInterface> {
        val interfaces = NetworkInterface.getNetworkInterfaces() ?: return emptyList()
        return Collections.list(interfaces)
    }

    private fun ifaceRank(name: String): Int = when (name) {
        "eth0" -> 0
        "wlan0" -> 1
        else -> 2
    }

    // Colon-separated uppercase hex MAC of the given iface; null if fake/zero/absent.
    private fun macOf(nif: NetworkInterface): String? {
        val hw = nif.hardwareAddress ?: return null
        if (hw.size != MAC_BYTES) return null
        // %02X prints a negative byte as its unsigned value, so -1 becomes "FF".
        val mac = hw.joinToString(":") { "%02X".format(it) }
        return mac.takeIf { it != MAC_ZERO && it != MAC_FAKE }
    }

    private companion object {
        const val TRIAL_DAYS = 7L
        const val SUB_DAYS = 365L
        const val SECONDS_PER_DAY = 86_400L
        /**
         * 3 days = 259,200,000 ms.
         */
        const val GRACE_MS = 3L * 24 * 60 * 60 * 1000
        const val LICENSE_BODY_LEN = 16
        const val MAX_META = 80

        // Length of a hardware address accepted as a MAC.
        const val MAC_BYTES = 6

        // Absent / unidentified MAC markers.
        const val MAC_ZERO = "00:00:00:00:00:00"
        const val MAC_FAKE = "02:00:00:00:00:00"
        const val STATUS_TRIAL = "trial"
        const val STATUS_LICENSED = "licensed"
        const val STATUS_EXPIRED = "expired"
        val PERSISTABLE = setOf(STATUS_TRIAL, STATUS_LICENSED, STATUS_EXPIRED)
    }
}
