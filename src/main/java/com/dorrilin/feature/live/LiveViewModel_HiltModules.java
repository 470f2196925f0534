package com.dorrilin.feature.live;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class LiveViewModel_HiltModules {
  private LiveViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Adds LiveViewModel to the ViewModel map under a lazily resolved class key, so the class
     * loads only when it is looked up.
     */
    @Binds
    @IntoMap
    @LazyClassKey(LiveViewModel.class)
    public abstract ViewModel binds(LiveViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Marks LiveViewModel's key as present. The value is always true; only the key is read.
     */
    @Provides
    @IntoMap
    @LazyClassKey(LiveViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
