/*
 * Builds PlaybackRepositoryImpl objects for a Dagger graph, each wrapping a PlaybackDao taken from
 * the single Provider stored at construction.
 */
package com.dorrilin.data.repository;

import com.dorrilin.data.local.dao.PlaybackDao;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation",
    "nullness:initialization.field.uninitialized"
})
public final class PlaybackRepositoryImpl_Factory implements Factory<PlaybackRepositoryImpl> {
  private final Provider<PlaybackDao> playbackDaoProvider;

  public PlaybackRepositoryImpl_Factory(Provider<PlaybackDao> playbackDaoProvider) {
    this.playbackDaoProvider = playbackDaoProvider;
  }

  @Override
  public PlaybackRepositoryImpl get() {
    // Resolves the DAO Provider on every call and returns a new repository each time. This class
    // keeps no instance, so any sharing depends on that Provider.
    return newInstance(playbackDaoProvider.get());
  }

  public static PlaybackRepositoryImpl_Factory create(Provider<PlaybackDao> playbackDaoProvider) {
    return new PlaybackRepositoryImpl_Factory(playbackDaoProvider);
  }

  public static PlaybackRepositoryImpl newInstance(PlaybackDao playbackDao) {
    return new PlaybackRepositoryImpl(playbackDao);
  }
}
