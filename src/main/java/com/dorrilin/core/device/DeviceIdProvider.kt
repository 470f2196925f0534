package com.dorrilin.core.device

/**
 * Provides a stable per-install device identifier.
 *
 * Strategy (computed once, then memoized):
 *   1. ANDROID_ID, when it is usable.
 *   2. App-level UUID fallback stored in private SharedPreferences when ANDROID_ID
 *      is unavailable, blank, all zeros or a known bad value.
 *
 * Returned string is namespaced with a prefix telling which source it came from.
 */
interface DeviceIdProvider {
    /**
     * Implementations prefix the id with its source, e.g. aid_ or uid_.
     */
    fun get(): String
}
