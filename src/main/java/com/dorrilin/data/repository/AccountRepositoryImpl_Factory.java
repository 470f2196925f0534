/*
 * Builds AccountRepositoryImpl objects for a Dagger graph from a single Provider of
 * IptvDataSourceProvider, which the factory keeps for its whole life.
 */
package com.dorrilin.data.repository;

import com.dorrilin.data.source.IptvDataSourceProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation",
    "nullness:initialization.field.uninitialized"
})
public final class AccountRepositoryImpl_Factory implements Factory<AccountRepositoryImpl> {
  private final Provider<IptvDataSourceProvider> providerProvider;

  public AccountRepositoryImpl_Factory(Provider<IptvDataSourceProvider> providerProvider) {
    this.providerProvider = providerProvider;
  }

  @Override
  public AccountRepositoryImpl get() {
    // Asks the Provider for a fresh dependency on every call and caches nothing, so each call
    // yields a new repository, and any sharing depends only on how that Provider is scoped.
    return newInstance(providerProvider.get());
  }

  public static AccountRepositoryImpl_Factory create(
      Provider<IptvDataSourceProvider> providerProvider) {
    return new AccountRepositoryImpl_Factory(providerProvider);
  }

  public static AccountRepositoryImpl newInstance(IptvDataSourceProvider provider) {
    return new AccountRepositoryImpl(provider);
  }
}
