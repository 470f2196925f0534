/*
 * Supplies the key-set marker for VodPlayerViewModel by forwarding to KeyModule.provide(), through
 * one shared factory instance.
 */
package com.dorrilin.feature.vod;

import dagger.internal.Factory;

public final class VodPlayerViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static VodPlayerViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return VodPlayerViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    /**
     * The holder class creates the single instance when create() first touches it, and JVM class
     * initialization ensures it is built just once.
     */
    private static final VodPlayerViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new VodPlayerViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
