/*
 * Dagger factory for AppForegroundState. create() hands out one shared factory kept in a lazily
 * loaded holder class, while get() builds a new AppForegroundState on every call.
 */
package com.dorrilin.core;

import dagger.internal.Factory;

public final class AppForegroundState_Factory implements Factory<AppForegroundState> {
  @Override
  public AppForegroundState get() {
    return newInstance();
  }

  public static AppForegroundState_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AppForegroundState newInstance() {
    return new AppForegroundState();
  }

  private static final class InstanceHolder {
    private static final AppForegroundState_Factory INSTANCE = new AppForegroundState_Factory();
  }
}
