package com.dorrilin.di

import javax.inject.Qualifier
import kotlin.annotation.AnnotationRetention

/** Marks the [Boolean] flag for whether license enforcement is active. */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class LicenseEnforced
