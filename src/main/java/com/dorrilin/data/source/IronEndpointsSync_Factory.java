/*
 * Produces IronEndpointsSync instances from a ProfileRepository, an ActiveEndpointStore and a
 * coroutine dispatcher. The ActiveEndpointStore, DefaultIptvDataSourceProvider and FailoverManager
 * factories take ProfileDao, but this one takes the domain-layer ProfileRepository. get() resolves
 * the three providers once per call and constructs a new object via newInstance.
 */
package com.dorrilin.data.source;

import com.dorrilin.domain.repository.ProfileRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class IronEndpointsSync_Factory implements Factory<IronEndpointsSync> {
  private final Provider<ProfileRepository> profileRepositoryProvider;

  /**
   * Uses the same ActiveEndpointStore type as the failover and data-source factories; whether all
   * of them receive one instance is settled by the provider binding, not here.
   */
  private final Provider<ActiveEndpointStore> activeEndpointStoreProvider;

  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  public IronEndpointsSync_Factory(Provider<ProfileRepository> profileRepositoryProvider,
      Provider<ActiveEndpointStore> activeEndpointStoreProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    this.profileRepositoryProvider = profileRepositoryProvider;
    this.activeEndpointStoreProvider = activeEndpointStoreProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
  }

  @Override
  public IronEndpointsSync get() {
    return newInstance(profileRepositoryProvider.get(), activeEndpointStoreProvider.get(), ioDispatcherProvider.get());
  }

  public static IronEndpointsSync_Factory create(
      javax.inject.Provider<ProfileRepository> profileRepositoryProvider,
      javax.inject.Provider<ActiveEndpointStore> activeEndpointStoreProvider,
      javax.inject.Provider<CoroutineDispatcher> ioDispatcherProvider) {
    return new IronEndpointsSync_Factory(profileRepositoryProvider, activeEndpointStoreProvider, ioDispatcherProvider);
  }

  /**
   * Positional call: the repository, store and dispatcher must keep the IronEndpointsSync
   * constructor's order.
   */
  public static IronEndpointsSync newInstance(ProfileRepository profileRepository,
      ActiveEndpointStore activeEndpointStore, CoroutineDispatcher ioDispatcher) {
    return new IronEndpointsSync(profileRepository, activeEndpointStore, ioDispatcher);
  }
}
