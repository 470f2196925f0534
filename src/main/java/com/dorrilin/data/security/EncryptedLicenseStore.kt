/*
 * Caches a single entitlement snapshot as four entries in the same encrypted preferences file the
 * credential store uses. save overwrites all four fields in one edit. load rebuilds a snapshot
 * only when the status entry exists. clear removes just these four entries and leaves credential
 * entries untouched.
 */
package com.dorrilin.data.security

import android.content.Context

import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject
import javax.inject.Singleton

/** Encrypted cache of the last verified [CachedEntitlement]. */
@Singleton
class EncryptedLicenseStore @Inject constructor(
    @ApplicationContext context: Context
) : LicenseStore {

    private val prefs = EncryptedSharedPreferences.create(
        context,
        "tvx_secrets",
        MasterKey.Builder(context).setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build(),
        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
    )

    override fun save(snapshot: CachedEntitlement) {
        // As with the credential store, apply() makes the new values visible to load immediately
        // while the disk write finishes asynchronously.
        prefs.edit()
            .putString(K_STATUS, snapshot.status)
            .putLong(K_EXP, snapshot.expiresAtSec)
            .putString(K_TYPE, snapshot.licenseType)
            .putLong(K_VERIFIED, snapshot.lastVerifiedMs)
            .apply()
    }

    override fun load(): CachedEntitlement? {
        val status = prefs.getString(K_STATUS, null) ?: return null
        return CachedEntitlement(
            status = status,
            expiresAtSec = prefs.getLong(K_EXP, 0L),
            licenseType = prefs.getString(K_TYPE, null),
            lastVerifiedMs = prefs.getLong(K_VERIFIED, 0L)
        )
    }

    override fun clear() {
        prefs.edit().remove(K_STATUS).remove(K_EXP).remove(K_TYPE).remove(K_VERIFIED).apply()
    }

    /**
     * The lic_ prefix keeps these keys apart from the user_ and pass_ keys stored in the shared
     * file.
     */
    private companion object {
        const val K_STATUS = "lic_status"
        const val K_EXP = "lic_expires"
        const val K_TYPE = "lic_type"
        const val K_VERIFIED = "lic_verified"
    }
}
