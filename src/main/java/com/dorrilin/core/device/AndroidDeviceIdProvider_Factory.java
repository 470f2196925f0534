/*
 * Dagger factory for AndroidDeviceIdProvider. It keeps a Context provider rather than a Context,
 * so the context is fetched each time get() runs. Because the factory carries that state, create()
 * makes a new factory on each call instead of sharing one through a holder.
 */
package com.dorrilin.core.device;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AndroidDeviceIdProvider_Factory implements Factory<AndroidDeviceIdProvider> {
  private final Provider<Context> contextProvider;

  public AndroidDeviceIdProvider_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AndroidDeviceIdProvider get() {
    return newInstance(contextProvider.get());
  }

  public static AndroidDeviceIdProvider_Factory create(Provider<Context> contextProvider) {
    return new AndroidDeviceIdProvider_Factory(contextProvider);
  }

  public static AndroidDeviceIdProvider newInstance(Context context) {
    return new AndroidDeviceIdProvider(context);
  }
}
