/*
 * Dagger factory for the DefaultDispatcher binding. create() returns one stateless instance that a
 * holder class builds on first use. get() forwards to the static method, which calls
 * DispatcherModule and rejects a null result with checkNotNullFromProvides.
 */
package com.dorrilin.core.coroutines;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import kotlinx.coroutines.CoroutineDispatcher;

public final class DispatcherModule_ProvideDefaultDispatcherFactory implements Factory<CoroutineDispatcher> {
  @Override
  public CoroutineDispatcher get() {
    return provideDefaultDispatcher();
  }

  public static DispatcherModule_ProvideDefaultDispatcherFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CoroutineDispatcher provideDefaultDispatcher() {
    return Preconditions.checkNotNullFromProvides(DispatcherModule.INSTANCE.provideDefaultDispatcher());
  }

  private static final class InstanceHolder {
    private static final DispatcherModule_ProvideDefaultDispatcherFactory INSTANCE = new DispatcherModule_ProvideDefaultDispatcherFactory();
  }
}
