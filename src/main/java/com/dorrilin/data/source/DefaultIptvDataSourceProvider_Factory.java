/*
 * Creates DefaultIptvDataSourceProvider instances from seven injected dependencies: profile
 * storage, credentials, the Xtream API factory, an HTTP client, app settings, the active endpoint
 * store and a coroutine dispatcher. Each dependency is held as a provider and resolved only inside
 * get(). get() calls every provider once and forwards the values to newInstance in constructor
 * order. Because newInstance uses new, the factory keeps no instance between calls.
 */
package com.dorrilin.data.source;

import com.dorrilin.data.local.dao.ProfileDao;
import com.dorrilin.data.security.CredentialStore;
import com.dorrilin.data.settings.AppSettings;
import com.dorrilin.data.source.xtream.XtreamApiFactory;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

import okhttp3.OkHttpClient;

public final class DefaultIptvDataSourceProvider_Factory implements Factory<DefaultIptvDataSourceProvider> {
  private final Provider<ProfileDao> profileDaoProvider;

  private final Provider<CredentialStore> credentialStoreProvider;

  private final Provider<XtreamApiFactory> xtreamApiFactoryProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<AppSettings> appSettingsProvider;

  /**
   * ActiveEndpointStore is the type ActiveEndpointStore_Factory builds; whether this data source
   * shares one store with other consumers depends on how this provider is bound, not on this
   * class.
   */
  private final Provider<ActiveEndpointStore> activeEndpointStoreProvider;

  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  public DefaultIptvDataSourceProvider_Factory(Provider<ProfileDao> profileDaoProvider,
      Provider<CredentialStore> credentialStoreProvider,
      Provider<XtreamApiFactory> xtreamApiFactoryProvider,
      Provider<OkHttpClient> okHttpClientProvider, Provider<AppSettings> appSettingsProvider,
      Provider<ActiveEndpointStore> activeEndpointStoreProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    this.profileDaoProvider = profileDaoProvider;
    this.credentialStoreProvider = credentialStoreProvider;
    this.xtreamApiFactoryProvider = xtreamApiFactoryProvider;
    this.okHttpClientProvider = okHttpClientProvider;
    this.appSettingsProvider = appSettingsProvider;
    this.activeEndpointStoreProvider = activeEndpointStoreProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
  }

  @Override
  public DefaultIptvDataSourceProvider get() {
    // The arguments must line up with the constructor's parameter order, with OkHttpClient fourth
    // and AppSettings fifth. Reordering DefaultIptvDataSourceProvider's parameters means changing
    // this call and newInstance together.
    return newInstance(profileDaoProvider.get(), credentialStoreProvider.get(), xtreamApiFactoryProvider.get(), okHttpClientProvider.get(), appSettingsProvider.get(), activeEndpointStoreProvider.get(), ioDispatcherProvider.get());
  }

  /**
   * Static counterpart to the constructor that takes the same seven providers in the same order
   * and resolves none of them.
   */
  public static DefaultIptvDataSourceProvider_Factory create(
      javax.inject.Provider<ProfileDao> profileDaoProvider,
      javax.inject.Provider<CredentialStore> credentialStoreProvider,
      javax.inject.Provider<XtreamApiFactory> xtreamApiFactoryProvider,
      javax.inject.Provider<OkHttpClient> okHttpClientProvider,
      javax.inject.Provider<AppSettings> appSettingsProvider,
      javax.inject.Provider<ActiveEndpointStore> activeEndpointStoreProvider,
      javax.inject.Provider<CoroutineDispatcher> ioDispatcherProvider) {
    return new DefaultIptvDataSourceProvider_Factory(profileDaoProvider, credentialStoreProvider, xtreamApiFactoryProvider, okHttpClientProvider, appSettingsProvider, activeEndpointStoreProvider, ioDispatcherProvider);
  }

  /**
   * Accepts already-resolved dependencies, and is the only spot in this class that calls the
   * DefaultIptvDataSourceProvider constructor.
   */
  public static DefaultIptvDataSourceProvider newInstance(ProfileDao profileDao,
      CredentialStore credentialStore, XtreamApiFactory xtreamApiFactory, OkHttpClient okHttpClient,
      AppSettings appSettings, ActiveEndpointStore activeEndpointStore,
      CoroutineDispatcher ioDispatcher) {
    return new DefaultIptvDataSourceProvider(profileDao, credentialStore, xtreamApiFactory, okHttpClient, appSettings, activeEndpointStore, ioDispatcher);
  }
}
