/*
 * Builds SeriesViewModel instances for dependency injection. The factory keeps one Provider per
 * constructor argument and resolves them only when an instance is requested. The graph obtains the
 * factory through create() and then calls get(). get() asks each of the seven providers for a
 * value and passes the values to newInstance(), which runs the constructor. The factory's only
 * state is the stored providers, so every get() builds a new view model, although a provider may
 * hand back an object it shares with others.
 */
package com.dorrilin.feature.vod;

import com.dorrilin.data.settings.CategoryOrderStore;
import com.dorrilin.domain.repository.CatalogRepository;
import com.dorrilin.domain.usecase.ObserveCategoriesUseCase;
import com.dorrilin.domain.usecase.ObserveSeriesUseCase;
import com.dorrilin.domain.usecase.RefreshCategoriesUseCase;
import com.dorrilin.domain.usecase.RefreshSeriesUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

/**
 * The graph holds this factory and calls get() each time a SeriesViewModel is needed, so the
 * factory is reused while the view models it produces are not.
 */
public final class SeriesViewModel_Factory implements Factory<SeriesViewModel> {
  private final Provider<ObserveCategoriesUseCase> observeCategoriesProvider;

  private final Provider<ObserveSeriesUseCase> observeSeriesProvider;

  private final Provider<RefreshCategoriesUseCase> refreshCategoriesProvider;

  private final Provider<RefreshSeriesUseCase> refreshSeriesProvider;

  private final Provider<CatalogRepository> catalogProvider;

  private final Provider<CategoryOrderStore> categoryOrderStoreProvider;

  private final Provider<CoroutineDispatcher> defaultDispatcherProvider;

  /**
   * Only stores the providers and calls none of them, so building the factory creates no use case,
   * repository or dispatcher.
   */
  public SeriesViewModel_Factory(Provider<ObserveCategoriesUseCase> observeCategoriesProvider,
      Provider<ObserveSeriesUseCase> observeSeriesProvider,
      Provider<RefreshCategoriesUseCase> refreshCategoriesProvider,
      Provider<RefreshSeriesUseCase> refreshSeriesProvider,
      Provider<CatalogRepository> catalogProvider,
      Provider<CategoryOrderStore> categoryOrderStoreProvider,
      Provider<CoroutineDispatcher> defaultDispatcherProvider) {
    this.observeCategoriesProvider = observeCategoriesProvider;
    this.observeSeriesProvider = observeSeriesProvider;
    this.refreshCategoriesProvider = refreshCategoriesProvider;
    this.refreshSeriesProvider = refreshSeriesProvider;
    this.catalogProvider = catalogProvider;
    this.categoryOrderStoreProvider = categoryOrderStoreProvider;
    this.defaultDispatcherProvider = defaultDispatcherProvider;
  }

  @Override
  public SeriesViewModel get() {
    // All seven providers are resolved again on every call, in the same order as the constructor
    // parameters. A scoped provider therefore returns its single object each time, while an
    // unscoped one returns a fresh one each time.
    return newInstance(observeCategoriesProvider.get(), observeSeriesProvider.get(), refreshCategoriesProvider.get(), refreshSeriesProvider.get(), catalogProvider.get(), categoryOrderStoreProvider.get(), defaultDispatcherProvider.get());
  }

  /**
   * Static entry point for the graph. Like the constructor, it only wraps the providers, so
   * dependency creation waits until get().
   */
  public static SeriesViewModel_Factory create(
      Provider<ObserveCategoriesUseCase> observeCategoriesProvider,
      Provider<ObserveSeriesUseCase> observeSeriesProvider,
      Provider<RefreshCategoriesUseCase> refreshCategoriesProvider,
      Provider<RefreshSeriesUseCase> refreshSeriesProvider,
      Provider<CatalogRepository> catalogProvider,
      Provider<CategoryOrderStore> categoryOrderStoreProvider,
      Provider<CoroutineDispatcher> defaultDispatcherProvider) {
    return new SeriesViewModel_Factory(observeCategoriesProvider, observeSeriesProvider, refreshCategoriesProvider, refreshSeriesProvider, catalogProvider, categoryOrderStoreProvider, defaultDispatcherProvider);
  }

  /**
   * Takes concrete values instead of providers, so get() and any caller that already holds the
   * dependencies share this one construction path.
   */
  public static SeriesViewModel newInstance(ObserveCategoriesUseCase observeCategories,
      ObserveSeriesUseCase observeSeries, RefreshCategoriesUseCase refreshCategories,
      RefreshSeriesUseCase refreshSeries, CatalogRepository catalog,
      CategoryOrderStore categoryOrderStore, CoroutineDispatcher defaultDispatcher) {
    return new SeriesViewModel(observeCategories, observeSeries, refreshCategories, refreshSeries, catalog, categoryOrderStore, defaultDispatcher);
  }
}
