/*
 * Supplies ProfileEndpointDao to the injection graph: get() resolves an AppDatabase from
 * dbProvider on every call and passes it to DatabaseModule.provideProfileEndpointDao.
 */
package com.dorrilin.di;

import com.dorrilin.data.local.AppDatabase;
import com.dorrilin.data.local.dao.ProfileEndpointDao;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DatabaseModule_ProvideProfileEndpointDaoFactory implements Factory<ProfileEndpointDao> {
  private final Provider<AppDatabase> dbProvider;

  public DatabaseModule_ProvideProfileEndpointDaoFactory(Provider<AppDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public ProfileEndpointDao get() {
    return provideProfileEndpointDao(dbProvider.get());
  }

  public static DatabaseModule_ProvideProfileEndpointDaoFactory create(Provider<AppDatabase> dbProvider) {
    return new DatabaseModule_ProvideProfileEndpointDaoFactory(dbProvider);
  }

  public static ProfileEndpointDao provideProfileEndpointDao(AppDatabase db) {
    // Callers that already hold a database can use this static form without a provider; in either
    // path a null DAO from the module throws NullPointerException instead of being returned.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideProfileEndpointDao(db));
  }
}
