/*
 * Supplies EpgDao to the injection graph: get() takes an AppDatabase from dbProvider each time it
 * runs and passes it to DatabaseModule.provideEpgDao.
 */
package com.dorrilin.di;

import com.dorrilin.data.local.AppDatabase;
import com.dorrilin.data.local.dao.EpgDao;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DatabaseModule_ProvideEpgDaoFactory implements Factory<EpgDao> {
  private final Provider<AppDatabase> dbProvider;

  public DatabaseModule_ProvideEpgDaoFactory(Provider<AppDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public EpgDao get() {
    return provideEpgDao(dbProvider.get());
  }

  public static DatabaseModule_ProvideEpgDaoFactory create(Provider<AppDatabase> dbProvider) {
    return new DatabaseModule_ProvideEpgDaoFactory(dbProvider);
  }

  public static EpgDao provideEpgDao(AppDatabase db) {
    // A null DAO from the module is rejected with a NullPointerException instead of being
    // returned.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideEpgDao(db));
  }
}
