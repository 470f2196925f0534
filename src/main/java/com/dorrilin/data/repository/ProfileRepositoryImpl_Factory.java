/*
 * Builds ProfileRepositoryImpl objects for a Dagger graph from seven stored Providers covering
 * ProfileDao, ProfileEndpointDao, CredentialStore, AppSettings, CatalogDao, FavoriteDao and
 * PlaybackDao. The constructor and create both just record these Providers. get() resolves all
 * seven in the constructor's parameter order and passes them to newInstance, which calls the
 * repository constructor. No repository is cached, so each get() builds a new one. newInstance can
 * also be called directly with objects already in hand.
 */
package com.dorrilin.data.repository;

import com.dorrilin.data.local.dao.CatalogDao;
import com.dorrilin.data.local.dao.FavoriteDao;
import com.dorrilin.data.local.dao.PlaybackDao;
import com.dorrilin.data.local.dao.ProfileDao;
import com.dorrilin.data.local.dao.ProfileEndpointDao;
import com.dorrilin.data.security.CredentialStore;
import com.dorrilin.data.settings.AppSettings;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation",
    "nullness:initialization.field.uninitialized"
})
public final class ProfileRepositoryImpl_Factory implements Factory<ProfileRepositoryImpl> {
  // The seven Provider fields are set once and never reassigned, so a factory always resolves
  // against the same sources.
  private final Provider<ProfileDao> profileDaoProvider;

  private final Provider<ProfileEndpointDao> profileEndpointDaoProvider;

  private final Provider<CredentialStore> credentialStoreProvider;

  private final Provider<AppSettings> appSettingsProvider;

  private final Provider<CatalogDao> catalogDaoProvider;

  private final Provider<FavoriteDao> favoriteDaoProvider;

  private final Provider<PlaybackDao> playbackDaoProvider;

  public ProfileRepositoryImpl_Factory(Provider<ProfileDao> profileDaoProvider,
      Provider<ProfileEndpointDao> profileEndpointDaoProvider,
      Provider<CredentialStore> credentialStoreProvider, Provider<AppSettings> appSettingsProvider,
      Provider<CatalogDao> catalogDaoProvider, Provider<FavoriteDao> favoriteDaoProvider,
      Provider<PlaybackDao> playbackDaoProvider) {
    this.profileDaoProvider = profileDaoProvider;
    this.profileEndpointDaoProvider = profileEndpointDaoProvider;
    this.credentialStoreProvider = credentialStoreProvider;
    this.appSettingsProvider = appSettingsProvider;
    this.catalogDaoProvider = catalogDaoProvider;
    this.favoriteDaoProvider = favoriteDaoProvider;
    this.playbackDaoProvider = playbackDaoProvider;
  }

  @Override
  public ProfileRepositoryImpl get() {
    // Dependencies are fetched strictly left to right, profile DAO first and playback DAO last.
    // The seven types are all distinct, so reordering the arguments would fail to compile rather
    // than silently mix them up.
    return newInstance(profileDaoProvider.get(), profileEndpointDaoProvider.get(), credentialStoreProvider.get(), appSettingsProvider.get(), catalogDaoProvider.get(), favoriteDaoProvider.get(), playbackDaoProvider.get());
  }

  public static ProfileRepositoryImpl_Factory create(Provider<ProfileDao> profileDaoProvider,
      Provider<ProfileEndpointDao> profileEndpointDaoProvider,
      Provider<CredentialStore> credentialStoreProvider, Provider<AppSettings> appSettingsProvider,
      Provider<CatalogDao> catalogDaoProvider, Provider<FavoriteDao> favoriteDaoProvider,
      Provider<PlaybackDao> playbackDaoProvider) {
    // Gives the same result as calling the constructor; the static form lets callers build a
    // factory without naming its constructor.
    return new ProfileRepositoryImpl_Factory(profileDaoProvider, profileEndpointDaoProvider, credentialStoreProvider, appSettingsProvider, catalogDaoProvider, favoriteDaoProvider, playbackDaoProvider);
  }

  public static ProfileRepositoryImpl newInstance(ProfileDao profileDao,
      ProfileEndpointDao profileEndpointDao, CredentialStore credentialStore,
      AppSettings appSettings, CatalogDao catalogDao, FavoriteDao favoriteDao,
      PlaybackDao playbackDao) {
    return new ProfileRepositoryImpl(profileDao, profileEndpointDao, credentialStore, appSettings, catalogDao, favoriteDao, playbackDao);
  }
}
