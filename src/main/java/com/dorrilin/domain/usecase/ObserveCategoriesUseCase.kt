/*
 * Returns the repository's category flow for one catalog kind. The caller chooses the kind, and
 * the result is passed through without mapping.
 */
package com.dorrilin.domain.usecase

import com.dorrilin.domain.model.CatalogKind
import com.dorrilin.domain.model.Category
import com.dorrilin.domain.repository.CatalogRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow

class ObserveCategoriesUseCase @Inject constructor(private val repo: CatalogRepository) {
    operator fun invoke(kind: CatalogKind): Flow<List<Category>> = repo.observeCategories(kind)
}
