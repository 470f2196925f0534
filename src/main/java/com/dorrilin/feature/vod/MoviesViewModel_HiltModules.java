package com.dorrilin.feature.vod;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class MoviesViewModel_HiltModules {
  private MoviesViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Registers MoviesViewModel in the ViewModel map under a lazy class key.
     */
    @Binds
    @IntoMap
    @LazyClassKey(MoviesViewModel.class)
    public abstract ViewModel binds(MoviesViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Adds an entry under the same key to a boolean map; the value is always true.
     */
    @Provides
    @IntoMap
    @LazyClassKey(MoviesViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
