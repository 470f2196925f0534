/*
 * Builds LicenseRepositoryImpl objects for a Dagger graph from seven stored Providers: LicenseApi,
 * LicenseStore, LicenseVerifier, DeviceIdProvider, NowProvider, a CoroutineDispatcher and a
 * Boolean enforced flag. get() resolves each Provider in the constructor's parameter order and
 * hands the results to newInstance. newInstance can also be called on its own with ready-made
 * objects.
 */
package com.dorrilin.data.repository;

import com.dorrilin.core.crypto.LicenseVerifier;
import com.dorrilin.core.device.DeviceIdProvider;
import com.dorrilin.core.time.NowProvider;
import com.dorrilin.data.license.LicenseApi;
import com.dorrilin.data.security.LicenseStore;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation",
    "nullness:initialization.field.uninitialized"
})
public final class LicenseRepositoryImpl_Factory implements Factory<LicenseRepositoryImpl> {
  private final Provider<LicenseApi> apiProvider;

  private final Provider<LicenseStore> storeProvider;

  private final Provider<LicenseVerifier> verifierProvider;

  private final Provider<DeviceIdProvider> deviceIdsProvider;

  private final Provider<NowProvider> nowProvider;

  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  // Held as a boxed Boolean because Provider needs an object type, though the repository takes a
  // primitive boolean.
  private final Provider<Boolean> enforcedProvider;

  public LicenseRepositoryImpl_Factory(Provider<LicenseApi> apiProvider,
      Provider<LicenseStore> storeProvider, Provider<LicenseVerifier> verifierProvider,
      Provider<DeviceIdProvider> deviceIdsProvider, Provider<NowProvider> nowProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider, Provider<Boolean> enforcedProvider) {
    this.apiProvider = apiProvider;
    this.storeProvider = storeProvider;
    this.verifierProvider = verifierProvider;
    this.deviceIdsProvider = deviceIdsProvider;
    this.nowProvider = nowProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
    this.enforcedProvider = enforcedProvider;
  }

  @Override
  public LicenseRepositoryImpl get() {
    // The last argument is auto-unboxed from Boolean to boolean, so a Provider that yields null
    // here throws NullPointerException before the repository is built. Every other dependency is
    // fetched anew on each call, with no caching.
    return newInstance(apiProvider.get(), storeProvider.get(), verifierProvider.get(), deviceIdsProvider.get(), nowProvider.get(), ioDispatcherProvider.get(), enforcedProvider.get());
  }

  public static LicenseRepositoryImpl_Factory create(Provider<LicenseApi> apiProvider,
      Provider<LicenseStore> storeProvider, Provider<LicenseVerifier> verifierProvider,
      Provider<DeviceIdProvider> deviceIdsProvider, Provider<NowProvider> nowProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider, Provider<Boolean> enforcedProvider) {
    return new LicenseRepositoryImpl_Factory(apiProvider, storeProvider, verifierProvider, deviceIdsProvider, nowProvider, ioDispatcherProvider, enforcedProvider);
  }

  // Takes enforced as a primitive, so callers that bypass get() cannot pass null for it.
  public static LicenseRepositoryImpl newInstance(LicenseApi api, LicenseStore store,
      LicenseVerifier verifier, DeviceIdProvider deviceIds, NowProvider now,
      CoroutineDispatcher ioDispatcher, boolean enforced) {
    return new LicenseRepositoryImpl(api, store, verifier, deviceIds, now, ioDispatcher, enforced);
  }
}
