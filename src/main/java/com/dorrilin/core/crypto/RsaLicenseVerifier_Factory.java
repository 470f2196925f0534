/*
 * Dagger factory with no dependencies. Its single instance lives in InstanceHolder and is created
 * only when that class first loads, while get() returns a fresh RsaLicenseVerifier each time.
 */
package com.dorrilin.core.crypto;

import dagger.internal.Factory;

public final class RsaLicenseVerifier_Factory implements Factory<RsaLicenseVerifier> {
  @Override
  public RsaLicenseVerifier get() {
    return newInstance();
  }

  public static RsaLicenseVerifier_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static RsaLicenseVerifier newInstance() {
    return new RsaLicenseVerifier();
  }

  private static final class InstanceHolder {
    private static final RsaLicenseVerifier_Factory INSTANCE = new RsaLicenseVerifier_Factory();
  }
}
