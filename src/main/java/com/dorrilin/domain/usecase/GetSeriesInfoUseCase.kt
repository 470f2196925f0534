/*
 * Fetches a series' details on demand by series id from the catalog repository; any error the
 * repository throws reaches the caller.
 */
package com.dorrilin.domain.usecase

import com.dorrilin.domain.model.SeriesInfo
import com.dorrilin.domain.repository.CatalogRepository
import javax.inject.Inject

class GetSeriesInfoUseCase @Inject constructor(private val repo: CatalogRepository) {
    suspend operator fun invoke(seriesId: String): SeriesInfo = repo.getSeriesInfo(seriesId)
}
