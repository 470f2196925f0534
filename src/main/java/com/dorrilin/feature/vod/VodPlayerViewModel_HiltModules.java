package com.dorrilin.feature.vod;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class VodPlayerViewModel_HiltModules {
  private VodPlayerViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Adds the view model to a class-keyed ViewModel map. The lazy key names the class without
     * loading it.
     */
    @Binds
    @IntoMap
    @LazyClassKey(VodPlayerViewModel.class)
    public abstract ViewModel binds(VodPlayerViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Only the key's presence matters; the value is always true.
     */
    @Provides
    @IntoMap
    @LazyClassKey(VodPlayerViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
