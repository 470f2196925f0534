/*
 * Supplies ConnectionValidator objects built from an XtreamApiFactory, an OkHttpClient and a
 * CoroutineDispatcher. The three providers are stored at construction and not touched until get().
 * get() resolves each provider once and hands the results to newInstance. Nothing is cached here,
 * so every get() yields a new validator.
 */
package com.dorrilin.data.source;

import com.dorrilin.data.source.xtream.XtreamApiFactory;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

import okhttp3.OkHttpClient;

public final class ConnectionValidator_Factory implements Factory<ConnectionValidator> {
  private final Provider<XtreamApiFactory> xtreamApiFactoryProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  /**
   * Reaches the validator as its ioDispatcher argument; the provider binding, not this type,
   * decides which dispatcher that is.
   */
  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  public ConnectionValidator_Factory(Provider<XtreamApiFactory> xtreamApiFactoryProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    this.xtreamApiFactoryProvider = xtreamApiFactoryProvider;
    this.okHttpClientProvider = okHttpClientProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
  }

  @Override
  public ConnectionValidator get() {
    return newInstance(xtreamApiFactoryProvider.get(), okHttpClientProvider.get(), ioDispatcherProvider.get());
  }

  public static ConnectionValidator_Factory create(
      javax.inject.Provider<XtreamApiFactory> xtreamApiFactoryProvider,
      javax.inject.Provider<OkHttpClient> okHttpClientProvider,
      javax.inject.Provider<CoroutineDispatcher> ioDispatcherProvider) {
    return new ConnectionValidator_Factory(xtreamApiFactoryProvider, okHttpClientProvider, ioDispatcherProvider);
  }

  /**
   * Builds a validator straight from resolved values, for callers that already hold them and need
   * no providers.
   */
  public static ConnectionValidator newInstance(XtreamApiFactory xtreamApiFactory,
      OkHttpClient okHttpClient, CoroutineDispatcher ioDispatcher) {
    return new ConnectionValidator(xtreamApiFactory, okHttpClient, ioDispatcher);
  }
}
