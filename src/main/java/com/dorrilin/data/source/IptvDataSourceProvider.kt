package com.dorrilin.data.source

/**
 * Resolves the [IptvDataSource] for the current active profile, instantiating
 * the right concrete implementation based on [com.dorrilin.domain.model.ProfileType].
 *
 * Callers should not cache the result: the active profile may change.
 */
interface IptvDataSourceProvider {
    suspend fun current(): IptvDataSource
}
