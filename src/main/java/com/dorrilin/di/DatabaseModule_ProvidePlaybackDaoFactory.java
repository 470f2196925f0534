/*
 * Supplies PlaybackDao to the injection graph: get() resolves an AppDatabase from dbProvider on
 * every call and passes it to DatabaseModule.providePlaybackDao.
 */
package com.dorrilin.di;

import com.dorrilin.data.local.AppDatabase;
import com.dorrilin.data.local.dao.PlaybackDao;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DatabaseModule_ProvidePlaybackDaoFactory implements Factory<PlaybackDao> {
  private final Provider<AppDatabase> dbProvider;

  public DatabaseModule_ProvidePlaybackDaoFactory(Provider<AppDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public PlaybackDao get() {
    return providePlaybackDao(dbProvider.get());
  }

  public static DatabaseModule_ProvidePlaybackDaoFactory create(Provider<AppDatabase> dbProvider) {
    return new DatabaseModule_ProvidePlaybackDaoFactory(dbProvider);
  }

  public static PlaybackDao providePlaybackDao(AppDatabase db) {
    // Callers holding a database can skip the provider and call this directly; a null DAO from the
    // module throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.providePlaybackDao(db));
  }
}
