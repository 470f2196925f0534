package com.dorrilin.domain.repository

import com.dorrilin.domain.model.Account

/**
 * Implementations may throw; ConnectionLimitUseCase turns any non-cancellation error into null.
 */
interface AccountRepository {
    /** Valida as credenciais; devolve a conta ou lança erro. */
    suspend fun authenticate(): Account
}
