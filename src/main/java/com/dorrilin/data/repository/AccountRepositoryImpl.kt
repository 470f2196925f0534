/*
 * Authenticates by asking the provider for its current data source on each call, so whichever
 * source is current at that moment handles the login.
 */
package com.dorrilin.data.repository

import com.dorrilin.data.source.IptvDataSourceProvider
import com.dorrilin.domain.model.Account
import com.dorrilin.domain.repository.AccountRepository
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AccountRepositoryImpl @Inject constructor(
    private val provider: IptvDataSourceProvider,
) : AccountRepository {
    override suspend fun authenticate(): Account = provider.current().authenticate()
}
