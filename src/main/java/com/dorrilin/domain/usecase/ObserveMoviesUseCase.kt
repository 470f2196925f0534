/*
 * Exposes the catalog repository's flow of movie lists.
 */
package com.dorrilin.domain.usecase

import com.dorrilin.domain.model.Movie
import com.dorrilin.domain.repository.CatalogRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow

class ObserveMoviesUseCase @Inject constructor(private val repo: CatalogRepository) {
    /**
     * Leaving out categoryId sends null straight to observeMovies, and no filtering happens here.
     */
    operator fun invoke(categoryId: String? = null): Flow<List<Movie>> =
        repo.observeMovies(categoryId)
}
