/*
 * Supplies SeriesDetailViewModel objects to Dagger. The constructor stores five Provider objects:
 * series info loading, favorites, watched and resume-map observation, and favorite toggling. Each
 * get() reads every provider once and passes the values to newInstance, which invokes the
 * constructor. Its observe-resume-map use case is the same type the Kids and Movies factories
 * take, but this factory has no dispatcher or repository provider.
 */
package com.dorrilin.feature.vod;

import com.dorrilin.domain.usecase.GetSeriesInfoUseCase;
import com.dorrilin.domain.usecase.ObserveFavoritesUseCase;
import com.dorrilin.domain.usecase.ObserveResumeMapUseCase;
import com.dorrilin.domain.usecase.ObserveWatchedUseCase;
import com.dorrilin.domain.usecase.ToggleFavoriteUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SeriesDetailViewModel_Factory implements Factory<SeriesDetailViewModel> {
  private final Provider<GetSeriesInfoUseCase> getSeriesInfoProvider;

  private final Provider<ObserveFavoritesUseCase> observeFavoritesProvider;

  private final Provider<ObserveWatchedUseCase> observeWatchedProvider;

  private final Provider<ObserveResumeMapUseCase> observeResumeMapProvider;

  /**
   * Named with a UseCaseProvider suffix, unlike its siblings, but it is handled the same way as
   * the other fields.
   */
  private final Provider<ToggleFavoriteUseCase> toggleFavoriteUseCaseProvider;

  public SeriesDetailViewModel_Factory(Provider<GetSeriesInfoUseCase> getSeriesInfoProvider,
      Provider<ObserveFavoritesUseCase> observeFavoritesProvider,
      Provider<ObserveWatchedUseCase> observeWatchedProvider,
      Provider<ObserveResumeMapUseCase> observeResumeMapProvider,
      Provider<ToggleFavoriteUseCase> toggleFavoriteUseCaseProvider) {
    this.getSeriesInfoProvider = getSeriesInfoProvider;
    this.observeFavoritesProvider = observeFavoritesProvider;
    this.observeWatchedProvider = observeWatchedProvider;
    this.observeResumeMapProvider = observeResumeMapProvider;
    this.toggleFavoriteUseCaseProvider = toggleFavoriteUseCaseProvider;
  }

  @Override
  public SeriesDetailViewModel get() {
    // The five providers are read in constructor-parameter order, once per call, so each call
    // yields a separate SeriesDetailViewModel. If a provider throws, construction does not happen.
    return newInstance(getSeriesInfoProvider.get(), observeFavoritesProvider.get(), observeWatchedProvider.get(), observeResumeMapProvider.get(), toggleFavoriteUseCaseProvider.get());
  }

  /**
   * Matches the public constructor, with the providers in the same five-position order.
   */
  public static SeriesDetailViewModel_Factory create(
      Provider<GetSeriesInfoUseCase> getSeriesInfoProvider,
      Provider<ObserveFavoritesUseCase> observeFavoritesProvider,
      Provider<ObserveWatchedUseCase> observeWatchedProvider,
      Provider<ObserveResumeMapUseCase> observeResumeMapProvider,
      Provider<ToggleFavoriteUseCase> toggleFavoriteUseCaseProvider) {
    return new SeriesDetailViewModel_Factory(getSeriesInfoProvider, observeFavoritesProvider, observeWatchedProvider, observeResumeMapProvider, toggleFavoriteUseCaseProvider);
  }

  /**
   * get() delegates here, so this signature must stay aligned with SeriesDetailViewModel's
   * constructor. Changing that constructor means editing this method, create, the factory
   * constructor and get() together.
   */
  public static SeriesDetailViewModel newInstance(GetSeriesInfoUseCase getSeriesInfo,
      ObserveFavoritesUseCase observeFavorites, ObserveWatchedUseCase observeWatched,
      ObserveResumeMapUseCase observeResumeMap, ToggleFavoriteUseCase toggleFavoriteUseCase) {
    return new SeriesDetailViewModel(getSeriesInfo, observeFavorites, observeWatched, observeResumeMap, toggleFavoriteUseCase);
  }
}
