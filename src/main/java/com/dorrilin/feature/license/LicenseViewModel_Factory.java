/*
 * Builds LicenseViewModel instances for dependency injection from a single repository dependency.
 * The factory keeps a provider, and each get() asks it for a repository and passes that to
 * newInstance, which calls the constructor. create builds the factory from a provider.
 */
package com.dorrilin.feature.license;

import com.dorrilin.domain.repository.LicenseRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LicenseViewModel_Factory implements Factory<LicenseViewModel> {
  private final Provider<LicenseRepository> repositoryProvider;

  public LicenseViewModel_Factory(Provider<LicenseRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public LicenseViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static LicenseViewModel_Factory create(Provider<LicenseRepository> repositoryProvider) {
    return new LicenseViewModel_Factory(repositoryProvider);
  }

  public static LicenseViewModel newInstance(LicenseRepository repository) {
    return new LicenseViewModel(repository);
  }
}
