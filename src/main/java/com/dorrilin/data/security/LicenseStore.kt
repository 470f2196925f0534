package com.dorrilin.data.security

/** Persists the last verified entitlement. */
interface LicenseStore {
    fun save(snapshot: CachedEntitlement)
    /**
     * Null means no entitlement has been saved, or it was cleared.
     */
    fun load(): CachedEntitlement?
    fun clear()
}
