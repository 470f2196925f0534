/*
 * Builds EncryptedCredentialStore objects for a Dagger graph, each made from an Android Context
 * taken from the Provider stored at construction.
 */
package com.dorrilin.data.security;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation",
    "nullness:initialization.field.uninitialized"
})
public final class EncryptedCredentialStore_Factory implements Factory<EncryptedCredentialStore> {
  private final Provider<Context> contextProvider;

  public EncryptedCredentialStore_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public EncryptedCredentialStore get() {
    // Fetches the Context again and builds a new store on every call. No store is kept here, so
    // reuse must come from how this factory is used.
    return newInstance(contextProvider.get());
  }

  public static EncryptedCredentialStore_Factory create(Provider<Context> contextProvider) {
    return new EncryptedCredentialStore_Factory(contextProvider);
  }

  public static EncryptedCredentialStore newInstance(Context context) {
    return new EncryptedCredentialStore(context);
  }
}
