/*
 * Chooses the encrypted stores, the Android device ID source and the RSA-based verifier as the
 * app-wide implementations of the security interfaces.
 */
package com.dorrilin.di

import com.dorrilin.core.crypto.LicenseVerifier
import com.dorrilin.core.crypto.RsaLicenseVerifier
import com.dorrilin.core.device.AndroidDeviceIdProvider
import com.dorrilin.core.device.DeviceIdProvider
import com.dorrilin.data.security.CredentialStore
import com.dorrilin.data.security.EncryptedCredentialStore
import com.dorrilin.data.security.EncryptedLicenseStore
import com.dorrilin.data.security.LicenseStore
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
abstract class SecurityModule {

    @Binds
    @Singleton
    abstract fun bindCredentialStore(impl: EncryptedCredentialStore): CredentialStore

    @Binds
    @Singleton
    abstract fun bindLicenseStore(impl: EncryptedLicenseStore): LicenseStore

    @Binds
    @Singleton
    abstract fun bindDeviceIdProvider(impl: AndroidDeviceIdProvider): DeviceIdProvider

    /**
     * Each binding is a singleton, so one verifier and one of each store serve the whole app;
     * changing an implementation here changes it for every injection site.
     */
    @Binds
    @Singleton
    abstract fun bindLicenseVerifier(impl: RsaLicenseVerifier): LicenseVerifier
}
