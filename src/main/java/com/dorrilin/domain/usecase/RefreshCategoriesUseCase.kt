/*
 * Suspends while the repository refreshes one catalog kind's categories, and any exception it
 * throws reaches the caller.
 */
package com.dorrilin.domain.usecase

import com.dorrilin.domain.model.CatalogKind
import com.dorrilin.domain.repository.CatalogRepository
import javax.inject.Inject

class RefreshCategoriesUseCase @Inject constructor(
    private val repo: CatalogRepository,
) {
    suspend operator fun invoke(kind: CatalogKind) {
        repo.refreshCategories(kind)
    }
}
