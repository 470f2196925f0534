/*
 * Registers VodPlayerViewModel for Hilt view-model lookup under a single class key. BindsModule
 * maps that key to the injected instance within each view-model component. KeyModule adds the same
 * key to the retained-activity component's set of injectable view models.
 */
package com.dorrilin.feature.vod;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class VodPlayerViewModel_HiltModules {
  private VodPlayerViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Binds the concrete VodPlayerViewModel as a ViewModel map value. The lazy class key avoids
     * loading the class until the entry is looked up.
     */
    @Binds
    @IntoMap
    @LazyClassKey(VodPlayerViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(VodPlayerViewModel vm);
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(VodPlayerViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // Fixed true marker: membership of the key in the set, not the boolean value, is what
      // matters.
      return true;
    }
  }
}
