/*
 * Names the three catalog kinds that a Category can be filed under.
 */
package com.dorrilin.domain.model

enum class CatalogKind { LIVE, VOD, SERIES }
