/*
 * Builds EpgRepositoryImpl objects for a Dagger graph by combining an EpgDao with an
 * IptvDataSourceProvider, each taken from a Provider stored at construction.
 */
package com.dorrilin.data.repository;

import com.dorrilin.data.local.dao.EpgDao;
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
public final class EpgRepositoryImpl_Factory implements Factory<EpgRepositoryImpl> {
  private final Provider<EpgDao> epgDaoProvider;

  private final Provider<IptvDataSourceProvider> providerProvider;

  public EpgRepositoryImpl_Factory(Provider<EpgDao> epgDaoProvider,
      Provider<IptvDataSourceProvider> providerProvider) {
    this.epgDaoProvider = epgDaoProvider;
    this.providerProvider = providerProvider;
  }

  @Override
  public EpgRepositoryImpl get() {
    // Each call resolves both Providers anew and constructs a new repository. Nothing is cached
    // here, so reuse of one repository has to come from outside this class.
    return newInstance(epgDaoProvider.get(), providerProvider.get());
  }

  public static EpgRepositoryImpl_Factory create(Provider<EpgDao> epgDaoProvider,
      Provider<IptvDataSourceProvider> providerProvider) {
    return new EpgRepositoryImpl_Factory(epgDaoProvider, providerProvider);
  }

  // Lets callers that already hold an EpgDao and a data source provider build the repository
  // without any Provider.
  public static EpgRepositoryImpl newInstance(EpgDao epgDao, IptvDataSourceProvider provider) {
    return new EpgRepositoryImpl(epgDao, provider);
  }
}
