/*
 * Registers ConnectionViewModel with Hilt's view model lookup through two nested modules.
 * BindsModule, installed in the ViewModelComponent, adds the view model to the ViewModel binding
 * map. KeyModule, installed in the ActivityRetainedComponent, adds an entry to the key set. Both
 * use the same LazyClassKey, so the binding and the key refer to the same class.
 */
package com.dorrilin.feature.connection;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ConnectionViewModel_HiltModules {
  /**
   * The private constructor keeps the outer class from being instantiated; it only groups the two
   * modules.
   */
  private ConnectionViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ConnectionViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(ConnectionViewModel vm);
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ConnectionViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // The constant true is only the map value; the module's contribution is the class key under
      // which it is stored.
      return true;
    }
  }
}
