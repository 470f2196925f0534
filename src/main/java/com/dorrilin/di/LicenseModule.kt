/*
 * Supplies the license client, the wall clock and the enforcement flag to the app-wide component.
 */
package com.dorrilin.di

import com.dorrilin.core.time.NowProvider
import com.dorrilin.data.license.LicenseApi
import com.dorrilin.data.license.LicenseApiFactory
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object LicenseModule {

    @Provides
    @Singleton
    fun provideLicenseApi(factory: LicenseApiFactory): LicenseApi = factory.create()

    /**
     * Returns wall-clock milliseconds since the epoch; swapping this binding gives every
     * NowProvider consumer a different clock.
     */
    @Provides
    @Singleton
    fun provideNowProvider(): NowProvider = NowProvider { System.currentTimeMillis() }

    /** Whether license gating is enforced. */
    @Provides
    @LicenseEnforced
    fun provideLicenseEnforced(): Boolean = true
}
