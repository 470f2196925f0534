/*
 * Wraps KeyModule.provide as a Dagger Factory of Boolean for the ProfileManagerViewModel key-set
 * entry. One stateless instance is shared through a holder class, and get always returns true by
 * delegating to the module.
 */
package com.dorrilin.feature.home;

import dagger.internal.Factory;

public final class ProfileManagerViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ProfileManagerViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // The factory holds no state, so the single holder instance serves every caller.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ProfileManagerViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class is initialized only when create first reads INSTANCE. JVM class
   * initialization ensures exactly one instance is built, even across threads.
   */
  private static final class InstanceHolder {
    private static final ProfileManagerViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ProfileManagerViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
