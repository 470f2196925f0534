/*
 * Assembles a LiveViewModel from eighteen injected dependencies: use cases that observe or refresh
 * streams, categories, favorites, channels and program data, plus a player controller, settings,
 * failover, a connection-limit check, foreground state and a coroutine dispatcher. The factory
 * keeps one Provider per constructor parameter. Each get() resolves all eighteen in parameter
 * order and hands them to newInstance, the one place in this class that calls the constructor.
 * create builds the factory from the same providers. No state besides the providers is kept, so
 * every get() yields a fresh view model.
 */
package com.dorrilin.feature.live;

import com.dorrilin.core.AppForegroundState;
import com.dorrilin.data.settings.AppSettings;
import com.dorrilin.data.source.FailoverManager;
import com.dorrilin.domain.usecase.ConnectionLimitUseCase;
import com.dorrilin.domain.usecase.ObserveCategoriesUseCase;
import com.dorrilin.domain.usecase.ObserveFavoritesUseCase;
import com.dorrilin.domain.usecase.ObserveLastChannelUseCase;
import com.dorrilin.domain.usecase.ObserveLiveStreamsUseCase;
import com.dorrilin.domain.usecase.ObserveNowNextUseCase;
import com.dorrilin.domain.usecase.ObserveRecentChannelsUseCase;
import com.dorrilin.domain.usecase.RecordWatchUseCase;
import com.dorrilin.domain.usecase.RefreshCategoriesUseCase;
import com.dorrilin.domain.usecase.RefreshLiveStreamsUseCase;
import com.dorrilin.domain.usecase.RefreshShortEpgUseCase;
import com.dorrilin.domain.usecase.SetLastChannelUseCase;
import com.dorrilin.domain.usecase.ToggleFavoriteUseCase;
import com.dorrilin.player.PlayerController;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class LiveViewModel_Factory implements Factory<LiveViewModel> {
  /**
   * Each field holds a Provider rather than the object itself, so nothing is resolved when the
   * factory is built and every get() asks the providers again. Whether two view models share an
   * object depends on that dependency's binding scope.
   */
  private final Provider<ObserveLiveStreamsUseCase> observeLiveStreamsProvider;

  private final Provider<ObserveCategoriesUseCase> observeCategoriesProvider;

  private final Provider<ObserveFavoritesUseCase> observeFavoritesProvider;

  private final Provider<ObserveRecentChannelsUseCase> observeRecentChannelsProvider;

  private final Provider<RefreshLiveStreamsUseCase> refreshLiveStreamsProvider;

  private final Provider<RefreshCategoriesUseCase> refreshCategoriesProvider;

  private final Provider<ObserveLastChannelUseCase> observeLastChannelProvider;

  private final Provider<SetLastChannelUseCase> setLastChannelProvider;

  private final Provider<RecordWatchUseCase> recordWatchProvider;

  private final Provider<ObserveNowNextUseCase> observeNowNextProvider;

  private final Provider<RefreshShortEpgUseCase> refreshShortEpgProvider;

  private final Provider<ToggleFavoriteUseCase> toggleFavoriteUseCaseProvider;

  /**
   * Like the others, the player is fetched on each get(). Whether view models share one player
   * depends on how the player is bound, not on this factory.
   */
  private final Provider<PlayerController> playerProvider;

  private final Provider<AppSettings> appSettingsProvider;

  private final Provider<FailoverManager> failoverProvider;

  private final Provider<ConnectionLimitUseCase> checkConnectionLimitProvider;

  private final Provider<AppForegroundState> foregroundStateProvider;

  /**
   * Supplies the dispatcher passed as the last constructor argument. This class names no
   * particular dispatcher, so the binding decides which one arrives.
   */
  private final Provider<CoroutineDispatcher> defaultDispatcherProvider;

  public LiveViewModel_Factory(Provider<ObserveLiveStreamsUseCase> observeLiveStreamsProvider,
      Provider<ObserveCategoriesUseCase> observeCategoriesProvider,
      Provider<ObserveFavoritesUseCase> observeFavoritesProvider,
      Provider<ObserveRecentChannelsUseCase> observeRecentChannelsProvider,
      Provider<RefreshLiveStreamsUseCase> refreshLiveStreamsProvider,
      Provider<RefreshCategoriesUseCase> refreshCategoriesProvider,
      Provider<ObserveLastChannelUseCase> observeLastChannelProvider,
      Provider<SetLastChannelUseCase> setLastChannelProvider,
      Provider<RecordWatchUseCase> recordWatchProvider,
      Provider<ObserveNowNextUseCase> observeNowNextProvider,
      Provider<RefreshShortEpgUseCase> refreshShortEpgProvider,
      Provider<ToggleFavoriteUseCase> toggleFavoriteUseCaseProvider,
      Provider<PlayerController> playerProvider, Provider<AppSettings> appSettingsProvider,
      Provider<FailoverManager> failoverProvider,
      Provider<ConnectionLimitUseCase> checkConnectionLimitProvider,
      Provider<AppForegroundState> foregroundStateProvider,
      Provider<CoroutineDispatcher> defaultDispatcherProvider) {
    // The constructor only stores providers and checks none for null. A null provider surfaces as
    // a NullPointerException when get() reaches it.
    this.observeLiveStreamsProvider = observeLiveStreamsProvider;
    this.observeCategoriesProvider = observeCategoriesProvider;
    this.observeFavoritesProvider = observeFavoritesProvider;
    this.observeRecentChannelsProvider = observeRecentChannelsProvider;
    this.refreshLiveStreamsProvider = refreshLiveStreamsProvider;
    this.refreshCategoriesProvider = refreshCategoriesProvider;
    this.observeLastChannelProvider = observeLastChannelProvider;
    this.setLastChannelProvider = setLastChannelProvider;
    this.recordWatchProvider = recordWatchProvider;
    this.observeNowNextProvider = observeNowNextProvider;
    this.refreshShortEpgProvider = refreshShortEpgProvider;
    this.toggleFavoriteUseCaseProvider = toggleFavoriteUseCaseProvider;
    this.playerProvider = playerProvider;
    this.appSettingsProvider = appSettingsProvider;
    this.failoverProvider = failoverProvider;
    this.checkConnectionLimitProvider = checkConnectionLimitProvider;
    this.foregroundStateProvider = foregroundStateProvider;
    // The fields are final, so the set of providers is fixed for the factory's lifetime once these
    // assignments run.
    this.defaultDispatcherProvider = defaultDispatcherProvider;
  }

  @Override
  public LiveViewModel get() {
    // Java evaluates the arguments left to right, so the providers are called in parameter order,
    // each once per call. If one throws, those before it have already been resolved and no view
    // model is created. The argument order must track LiveViewModel's constructor, since
    // newInstance passes the values straight through.
    return newInstance(observeLiveStreamsProvider.get(), observeCategoriesProvider.get(), observeFavoritesProvider.get(), observeRecentChannelsProvider.get(), refreshLiveStreamsProvider.get(), refreshCategoriesProvider.get(), observeLastChannelProvider.get(), setLastChannelProvider.get(), recordWatchProvider.get(), observeNowNextProvider.get(), refreshShortEpgProvider.get(), toggleFavoriteUseCaseProvider.get(), playerProvider.get(), appSettingsProvider.get(), failoverProvider.get(), checkConnectionLimitProvider.get(), foregroundStateProvider.get(), defaultDispatcherProvider.get());
  }

  /**
   * Static counterpart of the constructor, with the same parameter list in the same order. Adding
   * a dependency means updating the fields, constructor, create, get and newInstance together.
   */
  public static LiveViewModel_Factory create(
      Provider<ObserveLiveStreamsUseCase> observeLiveStreamsProvider,
      Provider<ObserveCategoriesUseCase> observeCategoriesProvider,
      Provider<ObserveFavoritesUseCase> observeFavoritesProvider,
      Provider<ObserveRecentChannelsUseCase> observeRecentChannelsProvider,
      Provider<RefreshLiveStreamsUseCase> refreshLiveStreamsProvider,
      Provider<RefreshCategoriesUseCase> refreshCategoriesProvider,
      Provider<ObserveLastChannelUseCase> observeLastChannelProvider,
      Provider<SetLastChannelUseCase> setLastChannelProvider,
      Provider<RecordWatchUseCase> recordWatchProvider,
      Provider<ObserveNowNextUseCase> observeNowNextProvider,
      Provider<RefreshShortEpgUseCase> refreshShortEpgProvider,
      Provider<ToggleFavoriteUseCase> toggleFavoriteUseCaseProvider,
      Provider<PlayerController> playerProvider, Provider<AppSettings> appSettingsProvider,
      Provider<FailoverManager> failoverProvider,
      Provider<ConnectionLimitUseCase> checkConnectionLimitProvider,
      Provider<AppForegroundState> foregroundStateProvider,
      Provider<CoroutineDispatcher> defaultDispatcherProvider) {
    return new LiveViewModel_Factory(observeLiveStreamsProvider, observeCategoriesProvider, observeFavoritesProvider, observeRecentChannelsProvider, refreshLiveStreamsProvider, refreshCategoriesProvider, observeLastChannelProvider, setLastChannelProvider, recordWatchProvider, observeNowNextProvider, refreshShortEpgProvider, toggleFavoriteUseCaseProvider, playerProvider, appSettingsProvider, failoverProvider, checkConnectionLimitProvider, foregroundStateProvider, defaultDispatcherProvider);
  }

  /**
   * Constructs the view model from objects already in hand, without providers. get() routes
   * through here so that the constructor call lives in one place.
   */
  public static LiveViewModel newInstance(ObserveLiveStreamsUseCase observeLiveStreams,
      ObserveCategoriesUseCase observeCategories, ObserveFavoritesUseCase observeFavorites,
      ObserveRecentChannelsUseCase observeRecentChannels,
      RefreshLiveStreamsUseCase refreshLiveStreams,
      RefreshCategoriesUseCase refreshCategories, ObserveLastChannelUseCase observeLastChannel,
      SetLastChannelUseCase setLastChannel, RecordWatchUseCase recordWatch,
      ObserveNowNextUseCase observeNowNext, RefreshShortEpgUseCase refreshShortEpg,
      ToggleFavoriteUseCase toggleFavoriteUseCase, PlayerController player, AppSettings appSettings,
      FailoverManager failover, ConnectionLimitUseCase checkConnectionLimit,
      AppForegroundState foregroundState, CoroutineDispatcher defaultDispatcher) {
    // All eighteen arguments pass through unchanged, in declaration order, matching the parameters
    // above.
    return new LiveViewModel(observeLiveStreams, observeCategories, observeFavorites, observeRecentChannels, refreshLiveStreams, refreshCategories, observeLastChannel, setLastChannel, recordWatch, observeNowNext, refreshShortEpg, toggleFavoriteUseCase, player, appSettings, failover, checkConnectionLimit, foregroundState, defaultDispatcher);
  }
}
