/*
 * Wraps KeyModule.provide as a Dagger Factory of Boolean for the ConnectionViewModel key-set
 * entry. One stateless instance is shared through a holder class, and get always returns true by
 * delegating to the module.
 */
package com.dorrilin.feature.connection;

import dagger.internal.Factory;

public final class ConnectionViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ConnectionViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // The factory holds no state, so one instance serves every caller.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ConnectionViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class is initialized only when create first touches INSTANCE. JVM class
   * initialization then yields a single instance, even across threads.
   */
  private static final class InstanceHolder {
    private static final ConnectionViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ConnectionViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
