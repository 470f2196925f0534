/*
 * Adapts MoviesViewModel_HiltModules.KeyModule.provide to Factory<Boolean>: get() boxes the true
 * it yields, and create always returns the single instance kept in InstanceHolder.
 */
package com.dorrilin.feature.vod;

import dagger.internal.Factory;

public final class MoviesViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static MoviesViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return MoviesViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The nested class is initialized only on first access from create(), so INSTANCE is built once.
   */
  private static final class InstanceHolder {
    private static final MoviesViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MoviesViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
