/*
 * Presents SeriesDetailViewModel_HiltModules.KeyModule.provide as a Factory<Boolean>: get() boxes
 * the returned true, and create always hands back the single instance stored in InstanceHolder.
 */
package com.dorrilin.feature.vod;

import dagger.internal.Factory;

public final class SeriesDetailViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static SeriesDetailViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return SeriesDetailViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The JVM initializes this holder once, on the first create() call, so only one factory instance
   * ever exists.
   */
  private static final class InstanceHolder {
    private static final SeriesDetailViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SeriesDetailViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
