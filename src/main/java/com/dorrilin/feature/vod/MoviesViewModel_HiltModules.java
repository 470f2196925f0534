/*
 * Puts MoviesViewModel into Hilt's view-model registry. BindsModule, in the ViewModel component,
 * binds the injected MoviesViewModel as a ViewModel into a map under a lazy class key. KeyModule,
 * in the activity-retained component, contributes that key with the value true to the key set.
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

public final class MoviesViewModel_HiltModules {
  private MoviesViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(MoviesViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(MoviesViewModel vm);
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Static, so the ProvideFactory for this module calls it without creating a module.
     */
    @Provides
    @IntoMap
    @LazyClassKey(MoviesViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
