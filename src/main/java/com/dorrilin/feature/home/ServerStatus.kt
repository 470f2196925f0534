/*
 * Three server connectivity states, where only Online carries the reached Account.
 */
package com.dorrilin.feature.home

import com.dorrilin.domain.model.Account

/** Connectivity state of the server. */
sealed interface ServerStatus {
    data object Checking : ServerStatus
    data class Online(val account: Account) : ServerStatus
    data object Unreachable : ServerStatus
}
