/*
 * Supplies NowProvider from LicenseModule.provideNowProvider, which takes no inputs, so this
 * factory keeps no state of its own.
 */
package com.dorrilin.di;

import com.dorrilin.core.time.NowProvider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LicenseModule_ProvideNowProviderFactory implements Factory<NowProvider> {
  @Override
  public NowProvider get() {
    return provideNowProvider();
  }

  public static LicenseModule_ProvideNowProviderFactory create() {
    // The holder class is initialised on first access, so every call to create() returns the same
    // factory instance.
    return InstanceHolder.INSTANCE;
  }

  public static NowProvider provideNowProvider() {
    return Preconditions.checkNotNullFromProvides(LicenseModule.INSTANCE.provideNowProvider());
  }

  private static final class InstanceHolder {
    private static final LicenseModule_ProvideNowProviderFactory INSTANCE = new LicenseModule_ProvideNowProviderFactory();
  }
}
