/*
 * Registers ProfileManagerViewModel with Hilt's view model lookup through two nested modules.
 * BindsModule, installed in the ViewModelComponent, adds the view model to the ViewModel binding
 * map. KeyModule, installed in the ActivityRetainedComponent, adds an entry to the key set. Both
 * use the same LazyClassKey, so the binding and the key point at the same class.
 */
package com.dorrilin.feature.home;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ProfileManagerViewModel_HiltModules {
  /**
   * The private constructor keeps the outer class from being instantiated; it only groups the
   * modules.
   */
  private ProfileManagerViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ProfileManagerViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(ProfileManagerViewModel vm);
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ProfileManagerViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // The constant true is just the map value; the entry's class key is what this module adds.
      return true;
    }
  }
}
