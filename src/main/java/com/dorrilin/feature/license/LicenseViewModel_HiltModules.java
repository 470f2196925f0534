/*
 * Registers LicenseViewModel with Hilt's view-model lookup through two Dagger modules that share
 * one lazy class key. BindsModule, installed in the view-model component, places the instance in a
 * map of ViewModel keyed by class. KeyModule, installed in the activity-retained component, adds
 * that same key to Hilt's key set.
 */
package com.dorrilin.feature.license;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class LicenseViewModel_HiltModules {
  /**
   * Private, so the outer class serves only as a container for the nested modules.
   */
  private LicenseViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(LicenseViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(LicenseViewModel vm);
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(LicenseViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
