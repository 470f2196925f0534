package com.dorrilin.core.coroutines

import javax.inject.Qualifier

/**
 * Qualifier for the IO coroutine dispatcher.
 */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class IoDispatcher
