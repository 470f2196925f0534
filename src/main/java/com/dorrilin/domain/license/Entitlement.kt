package com.dorrilin.domain.license

/** What the user may currently do, from the app's point of view. */
sealed interface Entitlement {
    /**
     * NeedsOnline and Expired both count as not entitled.
     */
    val isEntitled get() = this is Trial || this is Licensed

    /** Inside the trial window. */
    data class Trial(val daysLeft: Int, val expiresAtSec: Long) : Entitlement

    /** A valid license. */
    data class Licensed(val expiresAtSec: Long?, val type: String?) : Entitlement

    /** No usable trial or license. */
    data object Expired : Entitlement

    /** Must re-check online. */
    data object NeedsOnline : Entitlement
}
