/*
 * Pairs a category id and name with the catalog kind it belongs to.
 */
package com.dorrilin.domain.model

data class Category(
    val id: String,
    val name: String,
    val kind: CatalogKind,
)
