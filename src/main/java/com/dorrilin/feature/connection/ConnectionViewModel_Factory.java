/*
 * Builds ConnectionViewModel instances for Dagger from four use-case providers. The constructor or
 * create only stores the providers. Each get call asks every provider for an instance and passes
 * the results to newInstance, which calls the view model constructor directly. The factory keeps
 * no state besides the providers, so whether two view models share a use case depends only on how
 * each provider is scoped.
 */
package com.dorrilin.feature.connection;

import com.dorrilin.domain.usecase.FindProfileByIdentityUseCase;
import com.dorrilin.domain.usecase.ObserveProfilesUseCase;
import com.dorrilin.domain.usecase.SetActiveProfileUseCase;
import com.dorrilin.domain.usecase.UpsertProfileUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ConnectionViewModel_Factory implements Factory<ConnectionViewModel> {
  private final Provider<UpsertProfileUseCase> upsertProfileProvider;

  private final Provider<SetActiveProfileUseCase> setActiveProfileProvider;

  private final Provider<FindProfileByIdentityUseCase> findProfileByIdentityProvider;

  private final Provider<ObserveProfilesUseCase> observeProfilesProvider;

  public ConnectionViewModel_Factory(Provider<UpsertProfileUseCase> upsertProfileProvider,
      Provider<SetActiveProfileUseCase> setActiveProfileProvider,
      Provider<FindProfileByIdentityUseCase> findProfileByIdentityProvider,
      Provider<ObserveProfilesUseCase> observeProfilesProvider) {
    // These are plain assignments; no provider is called here, so building the factory never
    // constructs a use case.
    this.upsertProfileProvider = upsertProfileProvider;
    this.setActiveProfileProvider = setActiveProfileProvider;
    this.findProfileByIdentityProvider = findProfileByIdentityProvider;
    this.observeProfilesProvider = observeProfilesProvider;
  }

  @Override
  public ConnectionViewModel get() {
    // Providers are resolved on every call, left to right. If one throws, the later ones are not
    // called and no view model is built. All four parameter types differ, so passing them in the
    // wrong order would fail to compile.
    return newInstance(upsertProfileProvider.get(), setActiveProfileProvider.get(), findProfileByIdentityProvider.get(), observeProfilesProvider.get());
  }

  /**
   * Static counterpart of the constructor; it wraps the four providers without resolving any of
   * them.
   */
  public static ConnectionViewModel_Factory create(
      Provider<UpsertProfileUseCase> upsertProfileProvider,
      Provider<SetActiveProfileUseCase> setActiveProfileProvider,
      Provider<FindProfileByIdentityUseCase> findProfileByIdentityProvider,
      Provider<ObserveProfilesUseCase> observeProfilesProvider) {
    return new ConnectionViewModel_Factory(upsertProfileProvider, setActiveProfileProvider, findProfileByIdentityProvider, observeProfilesProvider);
  }

  /**
   * Shared by get, and usable on its own when the use cases are already in hand. It adds no
   * checks, so a null argument reaches the ConnectionViewModel constructor as given.
   */
  public static ConnectionViewModel newInstance(UpsertProfileUseCase upsertProfile,
      SetActiveProfileUseCase setActiveProfile,
      FindProfileByIdentityUseCase findProfileByIdentity, ObserveProfilesUseCase observeProfiles) {
    return new ConnectionViewModel(upsertProfile, setActiveProfile, findProfileByIdentity, observeProfiles);
  }
}
