/*
 * Sets MainActivity's logoutManager field from a provider. injectMembers takes one LogoutManager
 * from the provider on each call and stores it through the static injectLogoutManager.
 */
package com.welmetec.zspeed;

import com.welmetec.zspeed.di.AppModule;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<AppModule.LogoutManager> logoutManagerProvider;

  public MainActivity_MembersInjector(Provider<AppModule.LogoutManager> logoutManagerProvider) {
    this.logoutManagerProvider = logoutManagerProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<AppModule.LogoutManager> logoutManagerProvider) {
    return new MainActivity_MembersInjector(logoutManagerProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // get() runs on every injection, so whether activities share one LogoutManager depends on how
    // the provider is scoped.
    injectLogoutManager(instance, logoutManagerProvider.get());
  }

  public static void injectLogoutManager(MainActivity instance, AppModule.LogoutManager logoutManager) {
    // Assigns the field directly, so logoutManager must stay non-private and visible from this
    // package.
    instance.logoutManager = logoutManager;
  }
}
