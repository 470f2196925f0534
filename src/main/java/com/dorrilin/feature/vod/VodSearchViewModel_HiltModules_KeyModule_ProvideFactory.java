/*
 * Supplies the key-set marker for VodSearchViewModel by delegating to KeyModule.provide(), using a
 * single shared factory instance.
 */
package com.dorrilin.feature.vod;

import dagger.internal.Factory;

public final class VodSearchViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static VodSearchViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return VodSearchViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    /**
     * The holder defers building the shared instance until create() first reads INSTANCE, and JVM
     * class initialization ensures it is created once.
     */
    private static final VodSearchViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new VodSearchViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
