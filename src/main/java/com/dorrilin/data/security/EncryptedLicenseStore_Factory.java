/*
 * Builds EncryptedLicenseStore objects for a Dagger graph from an Android Context supplied through
 * a Provider held for the factory's lifetime.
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
public final class EncryptedLicenseStore_Factory implements Factory<EncryptedLicenseStore> {
  private final Provider<Context> contextProvider;

  public EncryptedLicenseStore_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public EncryptedLicenseStore get() {
    return newInstance(contextProvider.get());
  }

  public static EncryptedLicenseStore_Factory create(Provider<Context> contextProvider) {
    return new EncryptedLicenseStore_Factory(contextProvider);
  }

  // Builds a store straight from a Context without any Provider. get() funnels through here, so
  // both paths construct stores the same way.
  public static EncryptedLicenseStore newInstance(Context context) {
    return new EncryptedLicenseStore(context);
  }
}
