/*
 * Fetches a movie's details on demand by stream id from the catalog repository, exposed as a
 * callable use case.
 */
package com.dorrilin.domain.usecase

import com.dorrilin.domain.model.MovieInfo
import com.dorrilin.domain.repository.CatalogRepository
import javax.inject.Inject

class GetMovieInfoUseCase @Inject constructor(private val repo: CatalogRepository) {
    suspend operator fun invoke(streamId: String): MovieInfo = repo.getMovieInfo(streamId)
}
