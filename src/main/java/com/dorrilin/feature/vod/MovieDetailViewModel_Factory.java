/*
 * Supplies MovieDetailViewModel objects to Dagger. It keeps four Provider objects, for loading
 * movie info, reading a resume entry, observing favorites and toggling a favorite. Each get()
 * takes one value from every provider and passes them to newInstance, which calls the constructor.
 * This factory has no dispatcher provider, unlike FavoritesViewModel_Factory.
 */
package com.dorrilin.feature.vod;

import com.dorrilin.domain.usecase.GetMovieInfoUseCase;
import com.dorrilin.domain.usecase.GetResumeUseCase;
import com.dorrilin.domain.usecase.ObserveFavoritesUseCase;
import com.dorrilin.domain.usecase.ToggleFavoriteUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MovieDetailViewModel_Factory implements Factory<MovieDetailViewModel> {
  private final Provider<GetMovieInfoUseCase> getMovieInfoProvider;

  private final Provider<GetResumeUseCase> getResumeProvider;

  private final Provider<ObserveFavoritesUseCase> observeFavoritesProvider;

  /**
   * The field name ends in UseCaseProvider, unlike the other three fields, but it is used the same
   * way.
   */
  private final Provider<ToggleFavoriteUseCase> toggleFavoriteUseCaseProvider;

  public MovieDetailViewModel_Factory(Provider<GetMovieInfoUseCase> getMovieInfoProvider,
      Provider<GetResumeUseCase> getResumeProvider,
      Provider<ObserveFavoritesUseCase> observeFavoritesProvider,
      Provider<ToggleFavoriteUseCase> toggleFavoriteUseCaseProvider) {
    this.getMovieInfoProvider = getMovieInfoProvider;
    this.getResumeProvider = getResumeProvider;
    this.observeFavoritesProvider = observeFavoritesProvider;
    this.toggleFavoriteUseCaseProvider = toggleFavoriteUseCaseProvider;
  }

  @Override
  public MovieDetailViewModel get() {
    // The four providers are read in constructor order, once per call, so every call builds a
    // separate MovieDetailViewModel. An exception from any provider aborts the build.
    return newInstance(getMovieInfoProvider.get(), getResumeProvider.get(), observeFavoritesProvider.get(), toggleFavoriteUseCaseProvider.get());
  }

  /**
   * Takes the same four providers, in the same order, as the public constructor.
   */
  public static MovieDetailViewModel_Factory create(
      Provider<GetMovieInfoUseCase> getMovieInfoProvider,
      Provider<GetResumeUseCase> getResumeProvider,
      Provider<ObserveFavoritesUseCase> observeFavoritesProvider,
      Provider<ToggleFavoriteUseCase> toggleFavoriteUseCaseProvider) {
    return new MovieDetailViewModel_Factory(getMovieInfoProvider, getResumeProvider, observeFavoritesProvider, toggleFavoriteUseCaseProvider);
  }

  /**
   * Changing MovieDetailViewModel's constructor parameters means updating this method, create, the
   * constructor and get() together.
   */
  public static MovieDetailViewModel newInstance(GetMovieInfoUseCase getMovieInfo,
      GetResumeUseCase getResume, ObserveFavoritesUseCase observeFavorites,
      ToggleFavoriteUseCase toggleFavoriteUseCase) {
    return new MovieDetailViewModel(getMovieInfo, getResume, observeFavorites, toggleFavoriteUseCase);
  }
}
