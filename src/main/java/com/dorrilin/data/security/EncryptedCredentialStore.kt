/*
 * Keeps each profile's username and password as two entries in an encrypted preferences file,
 * under keys built from the profile id. save writes both entries in one edit, get rebuilds
 * credentials only when both exist, and delete removes both. The license store opens the same file
 * name, so the two share storage and rely on distinct key prefixes.
 */
package com.dorrilin.data.security

import android.content.Context

import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey

import com.dorrilin.domain.model.XtreamCredentials

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject
import javax.inject.Singleton

/**
 * [CredentialStore] backed by [EncryptedSharedPreferences]: AES-256-SIV for keys, AES-256-GCM
 * for values, with the master key held in the Android Keystore. Secrets never sit in plain text
 * on disk.
 */
@Singleton
class EncryptedCredentialStore @Inject constructor(
    @ApplicationContext context: Context
) : CredentialStore {

    private val prefs = EncryptedSharedPreferences.create(
        context,
        "tvx_secrets",
        MasterKey.Builder(context).setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build(),
        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
    )

    override fun save(profileId: String, credentials: XtreamCredentials) {
        // apply() updates the in-memory values at once and writes to disk asynchronously, so a
        // following get already sees them.
        prefs.edit()
            .putString(userKey(profileId), credentials.username)
            .putString(passKey(profileId), credentials.password)
            .apply()
    }

    override fun get(profileId: String): XtreamCredentials? {
        val user = prefs.getString(userKey(profileId), null) ?: return null
        // If only one half of the pair is present, the result is the same as having no credentials
        // at all.
        val pass = prefs.getString(passKey(profileId), null) ?: return null
        return XtreamCredentials(user, pass)
    }

    override fun delete(profileId: String) {
        prefs.edit().remove(userKey(profileId)).remove(passKey(profileId)).apply()
    }

    private fun userKey(profileId: String) = "user_$profileId"
    private fun passKey(profileId: String) = "pass_$profileId"
}
