/*
 * Sets MainActivity's two @Inject fields from providers. injectMembers takes one value from each
 * provider, controller first and then foregroundState, and writes them through the static setters.
 * Those setters can also be called on their own with values already in hand.
 */
package com.dorrilin;

import com.dorrilin.core.AppForegroundState;
import com.dorrilin.player.SwitchablePlayerController;
import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;
import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<SwitchablePlayerController> controllerProvider;

  private final Provider<AppForegroundState> foregroundStateProvider;

  public MainActivity_MembersInjector(Provider<SwitchablePlayerController> controllerProvider,
      Provider<AppForegroundState> foregroundStateProvider) {
    this.controllerProvider = controllerProvider;
    this.foregroundStateProvider = foregroundStateProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<SwitchablePlayerController> controllerProvider,
      Provider<AppForegroundState> foregroundStateProvider) {
    return new MainActivity_MembersInjector(controllerProvider, foregroundStateProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // Each get() may return a new or a shared instance depending on how the binding is scoped, and
    // nothing is cached here.
    injectController(instance, controllerProvider.get());
    injectForegroundState(instance, foregroundStateProvider.get());
  }

  /**
   * The annotation records, by fully qualified name, the field this setter writes.
   */
  @InjectedFieldSignature("com.dorrilin.MainActivity.controller")
  public static void injectController(MainActivity instance, SwitchablePlayerController controller) {
    instance.controller = controller;
  }

  @InjectedFieldSignature("com.dorrilin.MainActivity.foregroundState")
  public static void injectForegroundState(MainActivity instance,
      AppForegroundState foregroundState) {
    instance.foregroundState = foregroundState;
  }
}
