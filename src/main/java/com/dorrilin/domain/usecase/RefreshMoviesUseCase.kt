/*
 * Suspends while the repository refreshes movies, and any exception it throws reaches the caller.
 */
package com.dorrilin.domain.usecase

import com.dorrilin.domain.repository.CatalogRepository
import javax.inject.Inject

class RefreshMoviesUseCase @Inject constructor(
    private val repo: CatalogRepository,
) {
    /**
     * The default null categoryId is forwarded unchanged.
     */
    suspend operator fun invoke(categoryId: String? = null) {
        repo.refreshMovies(categoryId)
    }
}
