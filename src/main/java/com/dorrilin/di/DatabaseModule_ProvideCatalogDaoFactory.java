/*
 * Supplies CatalogDao to the injection graph: get() fetches an AppDatabase from dbProvider on
 * every call and hands it to DatabaseModule.provideCatalogDao, which builds the DAO from that
 * database.
 */
package com.dorrilin.di;

import com.dorrilin.data.local.AppDatabase;
import com.dorrilin.data.local.dao.CatalogDao;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DatabaseModule_ProvideCatalogDaoFactory implements Factory<CatalogDao> {
  private final Provider<AppDatabase> dbProvider;

  public DatabaseModule_ProvideCatalogDaoFactory(Provider<AppDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public CatalogDao get() {
    return provideCatalogDao(dbProvider.get());
  }

  public static DatabaseModule_ProvideCatalogDaoFactory create(Provider<AppDatabase> dbProvider) {
    return new DatabaseModule_ProvideCatalogDaoFactory(dbProvider);
  }

  public static CatalogDao provideCatalogDao(AppDatabase db) {
    // checkNotNullFromProvides turns a null from the module into a NullPointerException, so
    // callers never receive a null DAO.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideCatalogDao(db));
  }
}
