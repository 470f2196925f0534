package com.dorrilin.domain.repository

/** Motivo de falha da ativação. */
enum class ActivationFailure { INVALID_KEY, BOUND_OTHER_DEVICE, REVOKED, EXPIRED, NETWORK, UNKNOWN }
