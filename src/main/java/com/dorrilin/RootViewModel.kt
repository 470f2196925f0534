package com.dorrilin

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorrilin.data.source.FailoverManager
import com.dorrilin.data.source.IronEndpointsSync
import com.dorrilin.domain.repository.LicenseRepository
import com.dorrilin.domain.usecase.ObserveActiveProfileIdUseCase
import com.dorrilin.domain.usecase.ObserveProfilesUseCase
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/** What the launch UI shows: MainActivity picks the screen from it. */
sealed interface RootState {
    data object Loading : RootState
    data object RequiresLicense : RootState
    data object NeedsConnection : RootState
    data class Ready(val profileId: String) : RootState
}

/**
 * Drives the launch UI and owns startup work: license refresh, and endpoint sync followed by
 * reconciling the failover cache with the active host.
 */
@HiltViewModel
class RootViewModel @Inject constructor(
    observeActiveProfileId: ObserveActiveProfileIdUseCase,
    observeProfiles: ObserveProfilesUseCase,
    private val licenseRepository: LicenseRepository,
    private val ironEndpointsSync: IronEndpointsSync,
    private val failoverManager: FailoverManager,
) : ViewModel() {

    init {
        // License refresh runs in its own coroutine, so it proceeds concurrently with and
        // independently of the endpoint sync below.
        viewModelScope.launch { licenseRepository.refresh() }
        viewModelScope.launch {
            // Sync endpoints first, then align the failover cache with the active host.
            ironEndpointsSync.run()
            // Runs only after run() returns; if run() throws, this coroutine ends and reconcile is
            // skipped.
            failoverManager.reconcileCacheWithActiveHost()
        }
    }

    /**
     * combine emits nothing until all three sources have emitted once, so initialValue Loading
     * covers that gap.
     */
    val state: StateFlow<RootState> = combine(
        licenseRepository.observeEntitled(),
        observeActiveProfileId(),
        observeProfiles(),
    ) { entitled, activeProfileId, profiles ->
        when {
            // Entitlement not yet known — stay in Loading.
            entitled == null -> RootState.Loading
            // Checked before profiles, so an unlicensed user sees RequiresLicense even with a
            // valid active profile.
            !entitled -> RootState.RequiresLicense
            // activeProfileId can dangle if its profile was deleted; require a real, existing one.
            activeProfileId != null && profiles.any { it.id == activeProfileId } ->
                RootState.Ready(activeProfileId)
            else -> RootState.NeedsConnection
        }
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(STOP_TIMEOUT_MS),
        initialValue = RootState.Loading,
    )

    private companion object {
        // Keeps upstream collection alive for 5 s after the last subscriber leaves, so brief gaps
        // such as configuration changes don't restart it.
        const val STOP_TIMEOUT_MS = 5_000L
    }
}
