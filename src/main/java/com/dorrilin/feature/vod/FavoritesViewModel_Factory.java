/*
 * Builds FavoritesViewModel objects for Dagger. The constructor keeps three Provider objects: the
 * favorites-observing use case, the catalog repository and a coroutine dispatcher. Each get()
 * reads every provider once and passes the values to newInstance. Whether a provider returns a
 * shared or a new object depends on the binding that supplies it, not on this factory.
 */
package com.dorrilin.feature.vod;

import com.dorrilin.domain.repository.CatalogRepository;
import com.dorrilin.domain.usecase.ObserveFavoritesUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class FavoritesViewModel_Factory implements Factory<FavoritesViewModel> {
  private final Provider<ObserveFavoritesUseCase> observeFavoritesProvider;

  private final Provider<CatalogRepository> catalogProvider;

  private final Provider<CoroutineDispatcher> defaultDispatcherProvider;

  public FavoritesViewModel_Factory(Provider<ObserveFavoritesUseCase> observeFavoritesProvider,
      Provider<CatalogRepository> catalogProvider,
      Provider<CoroutineDispatcher> defaultDispatcherProvider) {
    this.observeFavoritesProvider = observeFavoritesProvider;
    this.catalogProvider = catalogProvider;
    this.defaultDispatcherProvider = defaultDispatcherProvider;
  }

  @Override
  public FavoritesViewModel get() {
    // Each call returns a new FavoritesViewModel. The providers are queried left to right, in
    // constructor-parameter order, before construction, and an exception from any of them stops
    // the build.
    return newInstance(observeFavoritesProvider.get(), catalogProvider.get(), defaultDispatcherProvider.get());
  }

  public static FavoritesViewModel_Factory create(
      Provider<ObserveFavoritesUseCase> observeFavoritesProvider,
      Provider<CatalogRepository> catalogProvider,
      Provider<CoroutineDispatcher> defaultDispatcherProvider) {
    return new FavoritesViewModel_Factory(observeFavoritesProvider, catalogProvider, defaultDispatcherProvider);
  }

  /**
   * get() builds through this method, and callers that already hold the three dependencies can use
   * it without providers.
   */
  public static FavoritesViewModel newInstance(ObserveFavoritesUseCase observeFavorites,
      CatalogRepository catalog, CoroutineDispatcher defaultDispatcher) {
    return new FavoritesViewModel(observeFavorites, catalog, defaultDispatcher);
  }
}
