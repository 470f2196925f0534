package com.dorrilin.domain.repository

/**
 * Cenários de teste da licença, aplicados via [LicenseRepository.debugSimulate].
 */
enum class DebugLicenseScenario {
    /** Trial de 7 dias. */
    TRIAL_7D,
    /** Trial de 1 dia. */
    TRIAL_1D,
    /** Assinatura de 12 meses. */
    SUBSCRIPTION_12M,
    /** Vitalícia. */
    LIFETIME,
    /** Expirada. */
    EXPIRED,
    /** Exige verificação online. */
    NEEDS_ONLINE,
    /** Volta ao estado inicial. */
    RESET_DEV,
}
