/*
 * Connects each domain interface to one data-layer class in the application-wide component. The
 * @Singleton on each binding means all injection sites share one instance, so any in-memory state
 * an implementation keeps is app-wide.
 */
package com.dorrilin.di

import com.dorrilin.data.repository.AccountRepositoryImpl
import com.dorrilin.data.repository.CatalogRepositoryImpl
import com.dorrilin.data.repository.EpgRepositoryImpl
import com.dorrilin.data.repository.FavoritesRepositoryImpl
import com.dorrilin.data.repository.LicenseRepositoryImpl
import com.dorrilin.data.repository.PlaybackRepositoryImpl
import com.dorrilin.data.repository.ProfileRepositoryImpl
import com.dorrilin.data.settings.AppSettings
import com.dorrilin.data.settings.CategoryOrderStore
import com.dorrilin.data.source.DefaultIptvDataSourceProvider
import com.dorrilin.data.source.IptvDataSourceProvider
import com.dorrilin.domain.repository.AccountRepository
import com.dorrilin.domain.repository.CatalogRepository
import com.dorrilin.domain.repository.EpgRepository
import com.dorrilin.domain.repository.FavoritesRepository
import com.dorrilin.domain.repository.LicenseRepository
import com.dorrilin.domain.repository.PlaybackRepository
import com.dorrilin.domain.repository.ProfileRepository
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/** Binds repository interfaces (domain) to their concrete implementations (data). */
@Module
@InstallIn(SingletonComponent::class)
abstract class RepositoryModule {

    /**
     * The order of these lines does not matter: Hilt builds each implementation when it is first
     * needed and resolves its constructor parameters from the other bindings.
     */
    @Binds @Singleton abstract fun bindProfileRepository(impl: ProfileRepositoryImpl): ProfileRepository
    @Binds @Singleton abstract fun bindAccountRepository(impl: AccountRepositoryImpl): AccountRepository
    /**
     * DefaultIptvDataSourceProvider is bound like a repository, so swapping it changes the source
     * for every IptvDataSourceProvider consumer.
     */
    @Binds @Singleton abstract fun bindIptvDataSourceProvider(impl: DefaultIptvDataSourceProvider): IptvDataSourceProvider
    @Binds @Singleton abstract fun bindCatalogRepository(impl: CatalogRepositoryImpl): CatalogRepository
    @Binds @Singleton abstract fun bindEpgRepository(impl: EpgRepositoryImpl): EpgRepository
    @Binds @Singleton abstract fun bindLicenseRepository(impl: LicenseRepositoryImpl): LicenseRepository
    @Binds @Singleton abstract fun bindFavoritesRepository(impl: FavoritesRepositoryImpl): FavoritesRepository
    @Binds @Singleton abstract fun bindPlaybackRepository(impl: PlaybackRepositoryImpl): PlaybackRepository
    /**
     * AppSettings also serves as the CategoryOrderStore, so category ordering is read and written
     * through the settings class rather than a separate store.
     */
    @Binds @Singleton abstract fun bindCategoryOrderStore(impl: AppSettings): CategoryOrderStore
}
