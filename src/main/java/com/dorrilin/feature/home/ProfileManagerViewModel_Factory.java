/*
 * Builds ProfileManagerViewModel instances for Dagger from eight providers. Six are profile use
 * cases: observe the profile list, observe the active id, set active, delete, upsert and find by
 * identity. The other two are a credential store and the profile repository. The providers are
 * stored at construction. Each get resolves all eight and passes them to newInstance, which calls
 * the view model constructor. No state is shared between get calls other than the stored
 * providers.
 */
package com.dorrilin.feature.home;

import com.dorrilin.data.security.CredentialStore;
import com.dorrilin.domain.repository.ProfileRepository;
import com.dorrilin.domain.usecase.DeleteProfileUseCase;
import com.dorrilin.domain.usecase.FindProfileByIdentityUseCase;
import com.dorrilin.domain.usecase.ObserveActiveProfileIdUseCase;
import com.dorrilin.domain.usecase.ObserveProfilesUseCase;
import com.dorrilin.domain.usecase.SetActiveProfileUseCase;
import com.dorrilin.domain.usecase.UpsertProfileUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProfileManagerViewModel_Factory implements Factory<ProfileManagerViewModel> {
  /**
   * The eight final provider fields are set once. Their order matches the parameters of
   * newInstance and of the ProfileManagerViewModel constructor.
   */
  private final Provider<ObserveProfilesUseCase> observeProfilesProvider;

  private final Provider<ObserveActiveProfileIdUseCase> observeActiveProfileIdProvider;

  private final Provider<SetActiveProfileUseCase> setActiveProfileProvider;

  private final Provider<DeleteProfileUseCase> deleteProfileProvider;

  private final Provider<UpsertProfileUseCase> upsertProfileProvider;

  private final Provider<FindProfileByIdentityUseCase> findProfileByIdentityProvider;

  /**
   * The credential store is handed to the view model unchanged; this factory never reads from it.
   */
  private final Provider<CredentialStore> credentialStoreProvider;

  /**
   * The repository is passed alongside the use cases, so the view model gets both direct
   * repository access and the use-case layer.
   */
  private final Provider<ProfileRepository> profileRepositoryProvider;

  public ProfileManagerViewModel_Factory(Provider<ObserveProfilesUseCase> observeProfilesProvider,
      Provider<ObserveActiveProfileIdUseCase> observeActiveProfileIdProvider,
      Provider<SetActiveProfileUseCase> setActiveProfileProvider,
      Provider<DeleteProfileUseCase> deleteProfileProvider,
      Provider<UpsertProfileUseCase> upsertProfileProvider,
      Provider<FindProfileByIdentityUseCase> findProfileByIdentityProvider,
      Provider<CredentialStore> credentialStoreProvider,
      Provider<ProfileRepository> profileRepositoryProvider) {
    // Only assignments happen here; no provider is called until get runs.
    this.observeProfilesProvider = observeProfilesProvider;
    this.observeActiveProfileIdProvider = observeActiveProfileIdProvider;
    this.setActiveProfileProvider = setActiveProfileProvider;
    this.deleteProfileProvider = deleteProfileProvider;
    this.upsertProfileProvider = upsertProfileProvider;
    this.findProfileByIdentityProvider = findProfileByIdentityProvider;
    this.credentialStoreProvider = credentialStoreProvider;
    this.profileRepositoryProvider = profileRepositoryProvider;
  }

  @Override
  public ProfileManagerViewModel get() {
    // The providers are called left to right. If one throws, the later ones are skipped and
    // nothing is returned. The eight parameter types differ, so a reordering that does not match
    // newInstance fails to compile.
    return newInstance(observeProfilesProvider.get(), observeActiveProfileIdProvider.get(), setActiveProfileProvider.get(), deleteProfileProvider.get(), upsertProfileProvider.get(), findProfileByIdentityProvider.get(), credentialStoreProvider.get(), profileRepositoryProvider.get());
  }

  /**
   * Static counterpart of the constructor; it wraps the eight providers without resolving them.
   */
  public static ProfileManagerViewModel_Factory create(
      Provider<ObserveProfilesUseCase> observeProfilesProvider,
      Provider<ObserveActiveProfileIdUseCase> observeActiveProfileIdProvider,
      Provider<SetActiveProfileUseCase> setActiveProfileProvider,
      Provider<DeleteProfileUseCase> deleteProfileProvider,
      Provider<UpsertProfileUseCase> upsertProfileProvider,
      Provider<FindProfileByIdentityUseCase> findProfileByIdentityProvider,
      Provider<CredentialStore> credentialStoreProvider,
      Provider<ProfileRepository> profileRepositoryProvider) {
    return new ProfileManagerViewModel_Factory(observeProfilesProvider, observeActiveProfileIdProvider, setActiveProfileProvider, deleteProfileProvider, upsertProfileProvider, findProfileByIdentityProvider, credentialStoreProvider, profileRepositoryProvider);
  }

  /**
   * Constructs the view model from already-resolved dependencies. Nothing is checked, so a null
   * argument reaches the ProfileManagerViewModel constructor as given.
   */
  public static ProfileManagerViewModel newInstance(ObserveProfilesUseCase observeProfiles,
      ObserveActiveProfileIdUseCase observeActiveProfileId,
      SetActiveProfileUseCase setActiveProfile, DeleteProfileUseCase deleteProfile,
      UpsertProfileUseCase upsertProfile, FindProfileByIdentityUseCase findProfileByIdentity,
      CredentialStore credentialStore, ProfileRepository profileRepository) {
    return new ProfileManagerViewModel(observeProfiles, observeActiveProfileId, setActiveProfile, deleteProfile, upsertProfile, findProfileByIdentity, credentialStore, profileRepository);
  }
}
