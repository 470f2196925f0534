/*
 * Returns one device id per instance, computed lazily on the first get(). It uses the secure
 * Android ID with an "aid_" prefix when usable, otherwise a random "uid_" UUID kept in private
 * preferences so later launches reuse it.
 */
package com.dorrilin.core.device

import android.content.Context
import android.content.SharedPreferences
import android.provider.Settings
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AndroidDeviceIdProvider @Inject constructor(
    @ApplicationContext private val context: Context,
) : DeviceIdProvider {

    private val cached: String by lazy { compute() }

    override fun get(): String = cached

    private fun compute(): String {
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        if (isUsable(androidId)) return "aid_$androidId"

        val prefs: SharedPreferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // The UUID is returned at once, while apply() saves it in the background.
        return prefs.getString(KEY, null)
            ?: ("uid_${UUID.randomUUID()}").also { prefs.edit().putString(KEY, it).apply() }
    }

    private fun isUsable(id: String?): Boolean {
        // Rejects null, blank, the listed constant, and any id made only of '0' characters.
        if (id.isNullOrBlank() || id == KNOWN_BAD) return false
        for (ch in id) if (ch != '0') return true
        return false
    }

    private companion object {
        const val PREFS = "tvx_device"
        const val KEY = "device_id"
        const val KNOWN_BAD = "9774d56d682e549c"
    }
}
