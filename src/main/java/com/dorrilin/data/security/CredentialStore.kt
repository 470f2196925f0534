/*
 * Contract for saving, reading and removing one set of Xtream credentials per profile id.
 */
package com.dorrilin.data.security

import com.dorrilin.domain.model.XtreamCredentials

/** Persists per-profile Xtream credentials. */
interface CredentialStore {
    fun save(profileId: String, credentials: XtreamCredentials)
    fun get(profileId: String): XtreamCredentials?
    fun delete(profileId: String)
}
