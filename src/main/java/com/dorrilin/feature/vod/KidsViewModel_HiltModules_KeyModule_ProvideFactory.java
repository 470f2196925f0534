/*
 * Wraps KidsViewModel_HiltModules.KeyModule.provide as a Factory<Boolean>: get() boxes the true it
 * returns, and create always returns the one instance held in InstanceHolder.
 */
package com.dorrilin.feature.vod;

import dagger.internal.Factory;

public final class KidsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static KidsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return KidsViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The JVM builds INSTANCE only once, when create() first touches this class.
   */
  private static final class InstanceHolder {
    private static final KidsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new KidsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
