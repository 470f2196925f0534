/*
 * Lists the two values an endpoint source can take: MANUAL or IRON.
 */
package com.dorrilin.domain.model

enum class EndpointSource {
    MANUAL,
    IRON,
}
