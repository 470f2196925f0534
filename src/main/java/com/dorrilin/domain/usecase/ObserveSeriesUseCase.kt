/*
 * Exposes the catalog repository's series flow unchanged as an injectable callable.
 */
package com.dorrilin.domain.usecase

import com.dorrilin.domain.model.Series
import com.dorrilin.domain.repository.CatalogRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow

class ObserveSeriesUseCase @Inject constructor(
    private val repo: CatalogRepository,
) {
    /**
     * The default null categoryId is forwarded as is.
     */
    operator fun invoke(categoryId: String? = null): Flow<List<Series>> =
        repo.observeSeries(categoryId)
}
