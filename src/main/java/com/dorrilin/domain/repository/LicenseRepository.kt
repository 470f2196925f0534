package com.dorrilin.domain.repository

import com.dorrilin.domain.license.Entitlement
import kotlinx.coroutines.flow.Flow

/**
 * Contrato de licença.
 *
 * [debugSimulate] injeta um cenário de teste; por padrão não faz nada.
 */
interface LicenseRepository {
    val entitlement: Flow<Entitlement?>
    /**
     * Boolean view of entitlement access.
     */
    fun observeEntitled(): Flow<Boolean?>
    /** Ativa com a chave de licença. */
    suspend fun activate(licenseKey: String): ActivationResult
    suspend fun refresh()
    /** Teste: injeta o cenário [scenario] na licença (no-op por padrão). */
    fun debugSimulate(scenario: DebugLicenseScenario) {}
}
