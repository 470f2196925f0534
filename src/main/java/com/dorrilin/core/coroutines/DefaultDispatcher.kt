package com.dorrilin.core.coroutines

import javax.inject.Qualifier

/** Qualifier for the default (CPU-bound) coroutine dispatcher. */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class DefaultDispatcher
