/*
 * Builds HomeViewModel instances for Dagger from twelve providers. Seven are use cases for
 * observing, authenticating, logging out and refreshing; the rest are app settings, an update
 * repository, a failover manager and a kotlinx Json instance. The constructor or create only
 * stores the providers. The get method resolves all twelve and hands them to newInstance, which
 * calls the HomeViewModel constructor. Because providers are kept rather than values, each get can
 * receive new or shared dependencies, depending on how each provider is scoped.
 */
package com.dorrilin.feature.home;

import com.dorrilin.data.settings.AppSettings;
import com.dorrilin.data.source.FailoverManager;
import com.dorrilin.data.update.UpdateRepository;
import com.dorrilin.domain.usecase.AuthenticateUseCase;
import com.dorrilin.domain.usecase.LogoutUseCase;
import com.dorrilin.domain.usecase.ObserveActiveProfileUseCase;
import com.dorrilin.domain.usecase.ObserveCategoriesUseCase;
import com.dorrilin.domain.usecase.RefreshCategoriesUseCase;
import com.dorrilin.domain.usecase.RefreshLiveStreamsUseCase;
import com.dorrilin.domain.usecase.RefreshMoviesUseCase;
import com.dorrilin.domain.usecase.RefreshSeriesUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.serialization.json.Json;

public final class HomeViewModel_Factory implements Factory<HomeViewModel> {
  /**
   * All twelve provider fields are final and set once. Their order matches the parameters of
   * newInstance and of the HomeViewModel constructor.
   */
  private final Provider<ObserveActiveProfileUseCase> observeActiveProfileProvider;

  private final Provider<ObserveCategoriesUseCase> observeCategoriesProvider;

  private final Provider<AuthenticateUseCase> authenticateProvider;

  private final Provider<LogoutUseCase> logoutProvider;

  private final Provider<RefreshCategoriesUseCase> refreshCategoriesProvider;

  private final Provider<RefreshLiveStreamsUseCase> refreshLiveStreamsProvider;

  private final Provider<RefreshMoviesUseCase> refreshMoviesProvider;

  private final Provider<RefreshSeriesUseCase> refreshSeriesProvider;

  private final Provider<AppSettings> appSettingsProvider;

  private final Provider<UpdateRepository> updateRepoProvider;

  private final Provider<FailoverManager> failoverProvider;

  /**
   * The Json instance passes through unchanged; this factory neither configures nor reads it.
   */
  private final Provider<Json> jsonProvider;

  public HomeViewModel_Factory(Provider<ObserveActiveProfileUseCase> observeActiveProfileProvider,
      Provider<ObserveCategoriesUseCase> observeCategoriesProvider,
      Provider<AuthenticateUseCase> authenticateProvider, Provider<LogoutUseCase> logoutProvider,
      Provider<RefreshCategoriesUseCase> refreshCategoriesProvider,
      Provider<RefreshLiveStreamsUseCase> refreshLiveStreamsProvider,
      Provider<RefreshMoviesUseCase> refreshMoviesProvider,
      Provider<RefreshSeriesUseCase> refreshSeriesProvider,
      Provider<AppSettings> appSettingsProvider, Provider<UpdateRepository> updateRepoProvider,
      Provider<FailoverManager> failoverProvider, Provider<Json> jsonProvider) {
    // These are assignments only; no provider is called, so creating the factory does not build
    // any dependency.
    this.observeActiveProfileProvider = observeActiveProfileProvider;
    this.observeCategoriesProvider = observeCategoriesProvider;
    this.authenticateProvider = authenticateProvider;
    this.logoutProvider = logoutProvider;
    this.refreshCategoriesProvider = refreshCategoriesProvider;
    this.refreshLiveStreamsProvider = refreshLiveStreamsProvider;
    this.refreshMoviesProvider = refreshMoviesProvider;
    this.refreshSeriesProvider = refreshSeriesProvider;
    this.appSettingsProvider = appSettingsProvider;
    this.updateRepoProvider = updateRepoProvider;
    this.failoverProvider = failoverProvider;
    this.jsonProvider = jsonProvider;
  }

  @Override
  public HomeViewModel get() {
    // The providers are called left to right. An exception from any of them stops the rest and no
    // view model is returned. The twelve parameter types are all distinct, so a reordering that
    // does not match newInstance fails to compile instead of silently swapping dependencies.
    return newInstance(observeActiveProfileProvider.get(), observeCategoriesProvider.get(), authenticateProvider.get(), logoutProvider.get(), refreshCategoriesProvider.get(), refreshLiveStreamsProvider.get(), refreshMoviesProvider.get(), refreshSeriesProvider.get(), appSettingsProvider.get(), updateRepoProvider.get(), failoverProvider.get(), jsonProvider.get());
  }

  /**
   * Static counterpart of the constructor; it stores the twelve providers without resolving any of
   * them.
   */
  public static HomeViewModel_Factory create(
      Provider<ObserveActiveProfileUseCase> observeActiveProfileProvider,
      Provider<ObserveCategoriesUseCase> observeCategoriesProvider,
      Provider<AuthenticateUseCase> authenticateProvider, Provider<LogoutUseCase> logoutProvider,
      Provider<RefreshCategoriesUseCase> refreshCategoriesProvider,
      Provider<RefreshLiveStreamsUseCase> refreshLiveStreamsProvider,
      Provider<RefreshMoviesUseCase> refreshMoviesProvider,
      Provider<RefreshSeriesUseCase> refreshSeriesProvider,
      Provider<AppSettings> appSettingsProvider, Provider<UpdateRepository> updateRepoProvider,
      Provider<FailoverManager> failoverProvider, Provider<Json> jsonProvider) {
    return new HomeViewModel_Factory(observeActiveProfileProvider, observeCategoriesProvider, authenticateProvider, logoutProvider, refreshCategoriesProvider, refreshLiveStreamsProvider, refreshMoviesProvider, refreshSeriesProvider, appSettingsProvider, updateRepoProvider, failoverProvider, jsonProvider);
  }

  /**
   * Builds the view model straight from resolved dependencies. There are no null checks, so any
   * null argument reaches the HomeViewModel constructor as given.
   */
  public static HomeViewModel newInstance(ObserveActiveProfileUseCase observeActiveProfile,
      ObserveCategoriesUseCase observeCategories, AuthenticateUseCase authenticate,
      LogoutUseCase logout, RefreshCategoriesUseCase refreshCategories,
      RefreshLiveStreamsUseCase refreshLiveStreams, RefreshMoviesUseCase refreshMovies,
      RefreshSeriesUseCase refreshSeries, AppSettings appSettings, UpdateRepository updateRepo,
      FailoverManager failover, Json json) {
    return new HomeViewModel(observeActiveProfile, observeCategories, authenticate, logout, refreshCategories, refreshLiveStreams, refreshMovies, refreshSeries, appSettings, updateRepo, failover, json);
  }
}
