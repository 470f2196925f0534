package com.dorrilin.domain.repository

import com.dorrilin.domain.license.Entitlement

/**
 * Resultado de [LicenseRepository.activate].
 */
sealed interface ActivationResult {
    /** Ativada; leva o entitlement resultante. */
    data class Success(val entitlement: Entitlement) : ActivationResult
    /** Recusada. */
    data class Failure(val reason: ActivationFailure) : ActivationResult
}
