package com.dorrilin.feature.home;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ProfileManagerViewModel_HiltModules {
  private ProfileManagerViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Adds ProfileManagerViewModel to the ViewModel map under its class key.
     */
    @Binds
    @IntoMap
    @LazyClassKey(ProfileManagerViewModel.class)
    public abstract ViewModel binds(ProfileManagerViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Maps the same class key to true, marking ProfileManagerViewModel as available.
     */
    @Provides
    @IntoMap
    @LazyClassKey(ProfileManagerViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
