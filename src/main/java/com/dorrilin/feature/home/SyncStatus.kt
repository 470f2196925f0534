/*
 * Defines four sync states, whose ordinals follow declaration order from IDLE to ERROR.
 */
package com.dorrilin.feature.home

enum class SyncStatus { IDLE, SYNCING, SUCCESS, ERROR }
