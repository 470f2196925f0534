/*
 * Exposes the catalog repository's flow of live channels.
 */
package com.dorrilin.domain.usecase

import com.dorrilin.domain.model.Channel
import com.dorrilin.domain.repository.CatalogRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow

class ObserveLiveStreamsUseCase @Inject constructor(private val repo: CatalogRepository) {
    /**
     * A null categoryId, which is the default, is passed unchanged to observeLiveStreams.
     */
    operator fun invoke(categoryId: String? = null): Flow<List<Channel>> =
        repo.observeLiveStreams(categoryId)
}
