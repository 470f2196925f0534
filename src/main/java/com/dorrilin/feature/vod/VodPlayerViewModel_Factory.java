/*
 * Builds VodPlayerViewModel instances from eight injected dependencies: a player controller,
 * resume, watched and watch-recording use cases, a connection-limit check, failover handling and
 * foreground state. The graph obtains the factory through create() and calls get() whenever a
 * player view model is needed. get() resolves every provider at that moment and passes the results
 * to newInstance(), which runs the constructor. Only the providers are kept between calls, so each
 * get() yields a separate view model, while whatever the providers return may be shared.
 */
package com.dorrilin.feature.vod;

import com.dorrilin.core.AppForegroundState;
import com.dorrilin.data.source.FailoverManager;
import com.dorrilin.domain.usecase.ConnectionLimitUseCase;
import com.dorrilin.domain.usecase.GetResumeUseCase;
import com.dorrilin.domain.usecase.MarkWatchedUseCase;
import com.dorrilin.domain.usecase.RecordWatchUseCase;
import com.dorrilin.domain.usecase.SaveResumeUseCase;
import com.dorrilin.player.PlayerController;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * One factory serves many requests. It never caches a VodPlayerViewModel, so no state carries over
 * from one player screen's view model to the next.
 */
public final class VodPlayerViewModel_Factory implements Factory<VodPlayerViewModel> {
  private final Provider<PlayerController> playerProvider;

  private final Provider<GetResumeUseCase> getResumeProvider;

  private final Provider<SaveResumeUseCase> saveResumeProvider;

  private final Provider<MarkWatchedUseCase> markWatchedProvider;

  private final Provider<RecordWatchUseCase> recordWatchProvider;

  private final Provider<ConnectionLimitUseCase> checkConnectionLimitProvider;

  private final Provider<FailoverManager> failoverProvider;

  private final Provider<AppForegroundState> foregroundStateProvider;

  /**
   * Keeps the eight providers without invoking any of them. Resolving them is deferred to get(),
   * so having the factory in the graph costs nothing until an instance is requested.
   */
  public VodPlayerViewModel_Factory(Provider<PlayerController> playerProvider,
      Provider<GetResumeUseCase> getResumeProvider,
      Provider<SaveResumeUseCase> saveResumeProvider,
      Provider<MarkWatchedUseCase> markWatchedProvider,
      Provider<RecordWatchUseCase> recordWatchProvider,
      Provider<ConnectionLimitUseCase> checkConnectionLimitProvider,
      Provider<FailoverManager> failoverProvider, Provider<AppForegroundState> foregroundStateProvider) {
    this.playerProvider = playerProvider;
    this.getResumeProvider = getResumeProvider;
    this.saveResumeProvider = saveResumeProvider;
    this.markWatchedProvider = markWatchedProvider;
    this.recordWatchProvider = recordWatchProvider;
    this.checkConnectionLimitProvider = checkConnectionLimitProvider;
    this.failoverProvider = failoverProvider;
    this.foregroundStateProvider = foregroundStateProvider;
  }

  @Override
  public VodPlayerViewModel get() {
    // The providers are called in constructor-parameter order on every request. For example, two
    // get() calls resolve the player provider twice, and get the same controller only if that
    // provider is scoped.
    return newInstance(playerProvider.get(), getResumeProvider.get(), saveResumeProvider.get(), markWatchedProvider.get(), recordWatchProvider.get(), checkConnectionLimitProvider.get(), failoverProvider.get(), foregroundStateProvider.get());
  }

  /**
   * Static entry point used by the graph to obtain the factory. It resolves nothing itself.
   */
  public static VodPlayerViewModel_Factory create(Provider<PlayerController> playerProvider,
      Provider<GetResumeUseCase> getResumeProvider,
      Provider<SaveResumeUseCase> saveResumeProvider,
      Provider<MarkWatchedUseCase> markWatchedProvider,
      Provider<RecordWatchUseCase> recordWatchProvider,
      Provider<ConnectionLimitUseCase> checkConnectionLimitProvider,
      Provider<FailoverManager> failoverProvider, Provider<AppForegroundState> foregroundStateProvider) {
    return new VodPlayerViewModel_Factory(playerProvider, getResumeProvider, saveResumeProvider, markWatchedProvider, recordWatchProvider, checkConnectionLimitProvider, failoverProvider, foregroundStateProvider);
  }

  /**
   * Direct construction path that takes ready values. get() funnels through here, so any change to
   * the constructor's parameters must be mirrored in this method and in get().
   */
  public static VodPlayerViewModel newInstance(PlayerController player,
      GetResumeUseCase getResume, SaveResumeUseCase saveResume, MarkWatchedUseCase markWatched,
      RecordWatchUseCase recordWatch, ConnectionLimitUseCase checkConnectionLimit,
      FailoverManager failover, AppForegroundState foregroundState) {
    return new VodPlayerViewModel(player, getResume, saveResume, markWatched, recordWatch, checkConnectionLimit, failover, foregroundState);
  }
}
