/*
 * Supplies LicenseApi to the injection graph: each get() takes a LicenseApiFactory from
 * factoryProvider and passes it to LicenseModule.provideLicenseApi.
 */
package com.dorrilin.di;

import com.dorrilin.data.license.LicenseApi;
import com.dorrilin.data.license.LicenseApiFactory;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class LicenseModule_ProvideLicenseApiFactory implements Factory<LicenseApi> {
  private final Provider<LicenseApiFactory> factoryProvider;

  public LicenseModule_ProvideLicenseApiFactory(Provider<LicenseApiFactory> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  @Override
  public LicenseApi get() {
    return provideLicenseApi(factoryProvider.get());
  }

  public static LicenseModule_ProvideLicenseApiFactory create(Provider<LicenseApiFactory> factoryProvider) {
    return new LicenseModule_ProvideLicenseApiFactory(factoryProvider);
  }

  public static LicenseApi provideLicenseApi(LicenseApiFactory factory) {
    // Callers that already hold a LicenseApiFactory can skip the provider and call this directly;
    // a null from the module throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(LicenseModule.INSTANCE.provideLicenseApi(factory));
  }
}
