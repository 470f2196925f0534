/*
 * Builds VodSearchViewModel instances from a catalog repository and a coroutine dispatcher.
 * create() wraps the two providers, get() resolves both on each call, and newInstance() runs the
 * constructor with the resolved values.
 */
package com.dorrilin.feature.vod;

import com.dorrilin.domain.repository.CatalogRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class VodSearchViewModel_Factory implements Factory<VodSearchViewModel> {
  private final Provider<CatalogRepository> catalogProvider;

  private final Provider<CoroutineDispatcher> defaultDispatcherProvider;

  public VodSearchViewModel_Factory(Provider<CatalogRepository> catalogProvider,
      Provider<CoroutineDispatcher> defaultDispatcherProvider) {
    this.catalogProvider = catalogProvider;
    this.defaultDispatcherProvider = defaultDispatcherProvider;
  }

  @Override
  public VodSearchViewModel get() {
    // Both providers are resolved anew on each call, catalog first and then the dispatcher, so
    // every search view model is a new object built over whatever those providers return.
    return newInstance(catalogProvider.get(), defaultDispatcherProvider.get());
  }

  public static VodSearchViewModel_Factory create(Provider<CatalogRepository> catalogProvider,
      Provider<CoroutineDispatcher> defaultDispatcherProvider) {
    return new VodSearchViewModel_Factory(catalogProvider, defaultDispatcherProvider);
  }

  /**
   * Construction path shared by get() and any caller that already holds a repository and
   * dispatcher.
   */
  public static VodSearchViewModel newInstance(CatalogRepository catalog,
      CoroutineDispatcher defaultDispatcher) {
    return new VodSearchViewModel(catalog, defaultDispatcher);
  }
}
