/*
 * Builds CatalogRepositoryImpl objects for a Dagger graph from three stored Providers: a
 * CatalogDao, an IptvDataSourceProvider and AppSettings. get() resolves all three and passes them
 * to newInstance. The static create and newInstance methods are the other entry points: create
 * wraps Providers, and newInstance skips them and takes ready objects.
 */
package com.dorrilin.data.repository;

import com.dorrilin.data.local.dao.CatalogDao;
import com.dorrilin.data.settings.AppSettings;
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
public final class CatalogRepositoryImpl_Factory implements Factory<CatalogRepositoryImpl> {
  private final Provider<CatalogDao> catalogDaoProvider;

  private final Provider<IptvDataSourceProvider> providerProvider;

  private final Provider<AppSettings> appSettingsProvider;

  public CatalogRepositoryImpl_Factory(Provider<CatalogDao> catalogDaoProvider,
      Provider<IptvDataSourceProvider> providerProvider, Provider<AppSettings> appSettingsProvider) {
    this.catalogDaoProvider = catalogDaoProvider;
    this.providerProvider = providerProvider;
    this.appSettingsProvider = appSettingsProvider;
  }

  @Override
  public CatalogRepositoryImpl get() {
    // Dependencies are resolved left to right, catalog DAO first, in the same order as the
    // repository constructor's parameters. Each type differs, so swapping two arguments would fail
    // to compile rather than miswire the repository.
    return newInstance(catalogDaoProvider.get(), providerProvider.get(), appSettingsProvider.get());
  }

  public static CatalogRepositoryImpl_Factory create(Provider<CatalogDao> catalogDaoProvider,
      Provider<IptvDataSourceProvider> providerProvider, Provider<AppSettings> appSettingsProvider) {
    return new CatalogRepositoryImpl_Factory(catalogDaoProvider, providerProvider, appSettingsProvider);
  }

  public static CatalogRepositoryImpl newInstance(CatalogDao catalogDao,
      IptvDataSourceProvider provider, AppSettings appSettings) {
    return new CatalogRepositoryImpl(catalogDao, provider, appSettings);
  }
}
