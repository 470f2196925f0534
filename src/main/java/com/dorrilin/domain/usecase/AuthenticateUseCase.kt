/*
 * Wraps account authentication as a callable use case; the repository's Account is returned and
 * any error it throws reaches the caller.
 */
package com.dorrilin.domain.usecase

import com.dorrilin.domain.model.Account
import com.dorrilin.domain.repository.AccountRepository
import javax.inject.Inject

class AuthenticateUseCase @Inject constructor(private val repo: AccountRepository) {
    suspend operator fun invoke(): Account = repo.authenticate()
}
