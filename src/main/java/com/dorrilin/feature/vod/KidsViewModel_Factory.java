/*
 * Supplies KidsViewModel objects to Dagger. The constructor keeps nine Provider objects: six use
 * cases, the catalog repository, the category order store and a coroutine dispatcher. Every get()
 * reads each provider once and hands the nine values to newInstance, which calls the KidsViewModel
 * constructor directly. create builds the factory from the same providers. The parameter list
 * matches MoviesViewModel_Factory type for type and in the same order.
 */
package com.dorrilin.feature.vod;

import com.dorrilin.data.settings.CategoryOrderStore;
import com.dorrilin.domain.repository.CatalogRepository;
import com.dorrilin.domain.usecase.ObserveCategoriesUseCase;
import com.dorrilin.domain.usecase.ObserveMoviesUseCase;
import com.dorrilin.domain.usecase.ObserveRecentVodUseCase;
import com.dorrilin.domain.usecase.ObserveResumeMapUseCase;
import com.dorrilin.domain.usecase.RefreshCategoriesUseCase;
import com.dorrilin.domain.usecase.RefreshMoviesUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class KidsViewModel_Factory implements Factory<KidsViewModel> {
  /**
   * All nine fields are final and set only in the constructor. The factory holds providers rather
   * than values, so each get() receives whatever the bindings return at that moment.
   */
  private final Provider<ObserveCategoriesUseCase> observeCategoriesProvider;

  private final Provider<ObserveMoviesUseCase> observeMoviesProvider;

  private final Provider<ObserveResumeMapUseCase> observeResumeMapProvider;

  private final Provider<ObserveRecentVodUseCase> observeRecentVodProvider;

  private final Provider<RefreshCategoriesUseCase> refreshCategoriesProvider;

  private final Provider<RefreshMoviesUseCase> refreshMoviesProvider;

  private final Provider<CatalogRepository> catalogProvider;

  private final Provider<CategoryOrderStore> categoryOrderStoreProvider;

  /**
   * Passed on as defaultDispatcher. Which dispatcher this is depends on the binding that supplies
   * it.
   */
  private final Provider<CoroutineDispatcher> defaultDispatcherProvider;

  public KidsViewModel_Factory(Provider<ObserveCategoriesUseCase> observeCategoriesProvider,
      Provider<ObserveMoviesUseCase> observeMoviesProvider,
      Provider<ObserveResumeMapUseCase> observeResumeMapProvider,
      Provider<ObserveRecentVodUseCase> observeRecentVodProvider,
      Provider<RefreshCategoriesUseCase> refreshCategoriesProvider,
      Provider<RefreshMoviesUseCase> refreshMoviesProvider,
      Provider<CatalogRepository> catalogProvider,
      Provider<CategoryOrderStore> categoryOrderStoreProvider,
      Provider<CoroutineDispatcher> defaultDispatcherProvider) {
    this.observeCategoriesProvider = observeCategoriesProvider;
    this.observeMoviesProvider = observeMoviesProvider;
    this.observeResumeMapProvider = observeResumeMapProvider;
    this.observeRecentVodProvider = observeRecentVodProvider;
    this.refreshCategoriesProvider = refreshCategoriesProvider;
    this.refreshMoviesProvider = refreshMoviesProvider;
    this.catalogProvider = catalogProvider;
    this.categoryOrderStoreProvider = categoryOrderStoreProvider;
    this.defaultDispatcherProvider = defaultDispatcherProvider;
  }

  @Override
  public KidsViewModel get() {
    // The nine provider reads run left to right in constructor-parameter order before any
    // KidsViewModel exists. If a provider throws, no view model is built and the exception reaches
    // the caller.
    return newInstance(observeCategoriesProvider.get(), observeMoviesProvider.get(), observeResumeMapProvider.get(), observeRecentVodProvider.get(), refreshCategoriesProvider.get(), refreshMoviesProvider.get(), catalogProvider.get(), categoryOrderStoreProvider.get(), defaultDispatcherProvider.get());
  }

  /**
   * Same result as the public constructor, and it takes the providers in the same nine-position
   * order.
   */
  public static KidsViewModel_Factory create(
      Provider<ObserveCategoriesUseCase> observeCategoriesProvider,
      Provider<ObserveMoviesUseCase> observeMoviesProvider,
      Provider<ObserveResumeMapUseCase> observeResumeMapProvider,
      Provider<ObserveRecentVodUseCase> observeRecentVodProvider,
      Provider<RefreshCategoriesUseCase> refreshCategoriesProvider,
      Provider<RefreshMoviesUseCase> refreshMoviesProvider,
      Provider<CatalogRepository> catalogProvider,
      Provider<CategoryOrderStore> categoryOrderStoreProvider,
      Provider<CoroutineDispatcher> defaultDispatcherProvider) {
    return new KidsViewModel_Factory(observeCategoriesProvider, observeMoviesProvider, observeResumeMapProvider, observeRecentVodProvider, refreshCategoriesProvider, refreshMoviesProvider, catalogProvider, categoryOrderStoreProvider, defaultDispatcherProvider);
  }

  /**
   * get() routes through here, so any change to the KidsViewModel constructor must be matched in
   * this signature, in create, in the factory constructor and in get(). Code that already holds
   * the dependencies can build a view model here without providers.
   */
  public static KidsViewModel newInstance(ObserveCategoriesUseCase observeCategories,
      ObserveMoviesUseCase observeMovies, ObserveResumeMapUseCase observeResumeMap,
      ObserveRecentVodUseCase observeRecentVod, RefreshCategoriesUseCase refreshCategories,
      RefreshMoviesUseCase refreshMovies, CatalogRepository catalog,
      CategoryOrderStore categoryOrderStore, CoroutineDispatcher defaultDispatcher) {
    return new KidsViewModel(observeCategories, observeMovies, observeResumeMap, observeRecentVod, refreshCategories, refreshMovies, catalog, categoryOrderStore, defaultDispatcher);
  }
}
