/*
 * Runs an update check for HomeViewModel: it fetches a manifest, records the check time, then
 * caches and publishes a newer manifest, and for manual checks briefly shows the result.
 */
package com.dorrilin.feature.home

import kotlinx.coroutines.delay

internal suspend fun HomeViewModel.performUpdateCheck(manual: Boolean) {
    if (manual) _updateState.value = com.dorrilin.data.update.UpdateState.Checking

    // A null result counts as failure, so the timestamp and cache stay unchanged and a manual
    // check ends in Error.
    val manifest = updateRepo.checkAndCache()
    if (manifest != null) {
        appSettings.setUpdateLastCheckMs(System.currentTimeMillis())
        if (updateRepo.isNewer(manifest)) {
            lastAvailable = manifest
            val encoded = json.encodeToString(
                com.dorrilin.data.update.UpdateManifest.serializer(),
                manifest,
            )
            appSettings.setCachedUpdateManifestJson(encoded)
            _updateState.value = com.dorrilin.data.update.UpdateState.Available(manifest)
            return
        } else {
            appSettings.setCachedUpdateManifestJson(null)
            // Only a stale Available state is cleared, so a manual check's Checking state stays
            // until line-level result below.
            if (updateState.value is com.dorrilin.data.update.UpdateState.Available) {
                _updateState.value = com.dorrilin.data.update.UpdateState.Idle
            }
        }
    }

    if (!manual) return
    val terminal = if (manifest == null) com.dorrilin.data.update.UpdateState.Error
    else com.dorrilin.data.update.UpdateState.UpToDate
    _updateState.value = terminal
    delay(HomeViewModel.UPDATE_RESULT_HOLD_MS)
    // Resets to Idle only if nothing replaced the result during the hold, so a newer state is not
    // overwritten.
    if (updateState.value == terminal) {
        _updateState.value = com.dorrilin.data.update.UpdateState.Idle
    }
}
