package com.dorrilin;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class RootViewModel_HiltModules {
  private RootViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Puts RootViewModel into the ViewModel map under its class key.
     */
    @Binds
    @IntoMap
    @LazyClassKey(RootViewModel.class)
    public abstract ViewModel binds(RootViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Maps the same class key to true, which marks this view model as available.
     */
    @Provides
    @IntoMap
    @LazyClassKey(RootViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
