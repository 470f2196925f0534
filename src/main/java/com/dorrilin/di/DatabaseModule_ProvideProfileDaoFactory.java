/*
 * Supplies ProfileDao to the injection graph: each get() takes an AppDatabase from dbProvider and
 * hands it to DatabaseModule.provideProfileDao.
 */
package com.dorrilin.di;

import com.dorrilin.data.local.AppDatabase;
import com.dorrilin.data.local.dao.ProfileDao;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DatabaseModule_ProvideProfileDaoFactory implements Factory<ProfileDao> {
  private final Provider<AppDatabase> dbProvider;

  public DatabaseModule_ProvideProfileDaoFactory(Provider<AppDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public ProfileDao get() {
    return provideProfileDao(dbProvider.get());
  }

  public static DatabaseModule_ProvideProfileDaoFactory create(Provider<AppDatabase> dbProvider) {
    return new DatabaseModule_ProvideProfileDaoFactory(dbProvider);
  }

  public static ProfileDao provideProfileDao(AppDatabase db) {
    // Callers with a database in hand can call this static form directly; a null from the module
    // is turned into a NullPointerException.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideProfileDao(db));
  }
}
