package com.dorrilin.feature.connection

import com.dorrilin.R
import com.dorrilin.domain.model.Profile
import com.dorrilin.domain.model.ProfileType

/**
 * Pure translation between the [ConnectionFormState] (raw user input) and a domain [Profile] candidate.
 *
 * Validation is a **syntactic gate only** — no network. It guarantees the fields needed to construct a
 * candidate profile are present.
 *
 * Stateless and side-effect-free. The `when` over [ConnectionMode] is exhaustive, so a new connection
 * method will not compile until it is handled here.
 */
internal object ProfileFormLogic {

    /**
     * Validate the form fields needed to build a candidate profile.
     * Returns a string resource id for the error, or null if the fields are present.
     *
     * @param editing whether this validates an edit to a stored profile; the password-required rule is
     *  waived there, every other field is still required.
     */
    fun validateLocal(f: ConnectionFormState, editing: Boolean = false): Int? = when {
        // Rules are checked in order and the first match wins, so a blank name is reported before
        // any mode-specific field.
        f.name.isBlank() -> R.string.error_profile_name_required
        f.mode == ConnectionMode.XTREAM && f.serverUrl.isBlank() -> R.string.error_server_required
        f.mode == ConnectionMode.XTREAM && f.username.isBlank() -> R.string.error_username_required
        // When editing, a blank XTREAM password passes this rule.
        f.mode == ConnectionMode.XTREAM && !editing && f.password.isBlank() -> R.string.error_password_required
        // M3U needs only a name and a playlist URL. The EPG field is optional.
        f.mode == ConnectionMode.M3U && f.m3uUrl.isBlank() -> R.string.error_m3u_url_required
        else -> null
    }

    /**
     * Build the candidate [Profile] (with [id]) from the form. A blank EPG source maps to
     * `epgUrl = null`. URLs are normalized with a default `http://` scheme.
     */
    fun buildProfile(f: ConnectionFormState, id: String): Profile = when (f.mode) {
        // XTREAM ignores the m3uUrl and epgUrl form fields entirely.
        ConnectionMode.XTREAM -> Profile(
            id = id,
            name = f.name.trim(),
            type = ProfileType.XTREAM,
            serverUrl = normalizeUrl(f.serverUrl),
            userAgent = null,
            epgUrl = null,
        )
        ConnectionMode.M3U -> Profile(
            id = id,
            name = f.name.trim(),
            type = ProfileType.M3U,
            serverUrl = normalizeUrl(f.m3uUrl),
            userAgent = null,
            // Optional EPG source. Blank ⇒ none.
            epgUrl = f.epgUrl.trim().ifBlank { null },
        )
    }

    /** Prepend `http://` when the URL starts with neither `http://` nor `https://`. */
    fun normalizeUrl(raw: String): String {
        val t = raw.trim()
        return if (t.startsWith("http://") || t.startsWith("https://")) t else "http://$t"
    }
}
