/*
 * Builds ActiveEndpointStore objects from an AppSettings provider and a ProfileDao provider. The
 * providers stay unresolved until get(), which pulls one value from each and passes them to
 * newInstance. This factory caches nothing, so every get() builds a new store.
 */
package com.dorrilin.data.source;

import com.dorrilin.data.local.dao.ProfileDao;
import com.dorrilin.data.settings.AppSettings;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ActiveEndpointStore_Factory implements Factory<ActiveEndpointStore> {
  private final Provider<AppSettings> appSettingsProvider;

  private final Provider<ProfileDao> profileDaoProvider;

  public ActiveEndpointStore_Factory(Provider<AppSettings> appSettingsProvider,
      Provider<ProfileDao> profileDaoProvider) {
    this.appSettingsProvider = appSettingsProvider;
    this.profileDaoProvider = profileDaoProvider;
  }

  @Override
  public ActiveEndpointStore get() {
    // Each provider is read exactly once per call, in the same order as the constructor's
    // parameters.
    return newInstance(appSettingsProvider.get(), profileDaoProvider.get());
  }

  public static ActiveEndpointStore_Factory create(Provider<AppSettings> appSettingsProvider,
      Provider<ProfileDao> profileDaoProvider) {
    return new ActiveEndpointStore_Factory(appSettingsProvider, profileDaoProvider);
  }

  public static ActiveEndpointStore newInstance(AppSettings appSettings, ProfileDao profileDao) {
    return new ActiveEndpointStore(appSettings, profileDao);
  }
}
