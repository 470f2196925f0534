package com.dorrilin.feature.license;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class LicenseViewModel_HiltModules {
  private LicenseViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Adds LicenseViewModel to the ViewModel map under a lazily resolved class key, so the class
     * loads only when it is looked up.
     */
    @Binds
    @IntoMap
    @LazyClassKey(LicenseViewModel.class)
    public abstract ViewModel binds(LicenseViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Marks LicenseViewModel's key as present. The value is always true; only the key matters.
     */
    @Provides
    @IntoMap
    @LazyClassKey(LicenseViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
