/*
 * Constructs FailoverManager objects from eight injected dependencies: DAOs for profiles, profile
 * endpoints and the catalog, the credential store, a ConnectionValidator, app settings, the
 * ActiveEndpointStore and the dispatcher passed as ioDispatcher. ConnectionValidator and
 * ActiveEndpointStore are built by sibling factories in this package, so this factory sits above
 * them in the dependency chain. get() resolves all eight providers once per call and builds a new
 * manager through newInstance.
 */
package com.dorrilin.data.source;

import com.dorrilin.data.local.dao.CatalogDao;
import com.dorrilin.data.local.dao.ProfileDao;
import com.dorrilin.data.local.dao.ProfileEndpointDao;
import com.dorrilin.data.security.CredentialStore;
import com.dorrilin.data.settings.AppSettings;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class FailoverManager_Factory implements Factory<FailoverManager> {
  private final Provider<ProfileDao> profileDaoProvider;

  private final Provider<ProfileEndpointDao> profileEndpointDaoProvider;

  private final Provider<CredentialStore> credentialStoreProvider;

  /**
   * The validator is held as a provider rather than an instance, so no ConnectionValidator is
   * obtained until get() runs.
   */
  private final Provider<ConnectionValidator> validatorProvider;

  private final Provider<CatalogDao> catalogDaoProvider;

  private final Provider<AppSettings> appSettingsProvider;

  private final Provider<ActiveEndpointStore> activeEndpointStoreProvider;

  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  public FailoverManager_Factory(Provider<ProfileDao> profileDaoProvider,
      Provider<ProfileEndpointDao> profileEndpointDaoProvider,
      Provider<CredentialStore> credentialStoreProvider,
      Provider<ConnectionValidator> validatorProvider, Provider<CatalogDao> catalogDaoProvider,
      Provider<AppSettings> appSettingsProvider,
      Provider<ActiveEndpointStore> activeEndpointStoreProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    this.profileDaoProvider = profileDaoProvider;
    this.profileEndpointDaoProvider = profileEndpointDaoProvider;
    this.credentialStoreProvider = credentialStoreProvider;
    this.validatorProvider = validatorProvider;
    this.catalogDaoProvider = catalogDaoProvider;
    this.appSettingsProvider = appSettingsProvider;
    this.activeEndpointStoreProvider = activeEndpointStoreProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
  }

  @Override
  public FailoverManager get() {
    // Providers are read left to right in constructor order, with validatorProvider fourth and
    // catalogDaoProvider fifth. If the FailoverManager constructor's parameters move, this call
    // and newInstance must change with them.
    return newInstance(profileDaoProvider.get(), profileEndpointDaoProvider.get(), credentialStoreProvider.get(), validatorProvider.get(), catalogDaoProvider.get(), appSettingsProvider.get(), activeEndpointStoreProvider.get(), ioDispatcherProvider.get());
  }

  public static FailoverManager_Factory create(Provider<ProfileDao> profileDaoProvider,
      Provider<ProfileEndpointDao> profileEndpointDaoProvider,
      Provider<CredentialStore> credentialStoreProvider,
      Provider<ConnectionValidator> validatorProvider, Provider<CatalogDao> catalogDaoProvider,
      Provider<AppSettings> appSettingsProvider,
      Provider<ActiveEndpointStore> activeEndpointStoreProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    return new FailoverManager_Factory(profileDaoProvider, profileEndpointDaoProvider, credentialStoreProvider, validatorProvider, catalogDaoProvider, appSettingsProvider, activeEndpointStoreProvider, ioDispatcherProvider);
  }

  /**
   * Direct construction path that get() uses; callers holding resolved values can call it without
   * any providers.
   */
  public static FailoverManager newInstance(ProfileDao profileDao,
      ProfileEndpointDao profileEndpointDao, CredentialStore credentialStore,
      ConnectionValidator validator, CatalogDao catalogDao, AppSettings appSettings,
      ActiveEndpointStore activeEndpointStore, CoroutineDispatcher ioDispatcher) {
    return new FailoverManager(profileDao, profileEndpointDao, credentialStore, validator, catalogDao, appSettings, activeEndpointStore, ioDispatcher);
  }
}
