/*
 * Creates AppModule.AuthInterceptor objects for Dagger by resolving a TokenProvider and a
 * LogoutManager and passing both to the constructor. get resolves both dependencies on each call
 * and returns a new interceptor every time. newInstance takes dependencies that are already built,
 * and create only wraps the providers.
 */
package com.welmetec.zspeed.di;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AppModule_AuthInterceptor_Factory implements Factory<AppModule.AuthInterceptor> {
  private final Provider<AppModule.TokenProvider> tokenProvider;

  private final Provider<AppModule.LogoutManager> logoutManagerProvider;

  public AppModule_AuthInterceptor_Factory(Provider<AppModule.TokenProvider> tokenProvider,
      Provider<AppModule.LogoutManager> logoutManagerProvider) {
    this.tokenProvider = tokenProvider;
    this.logoutManagerProvider = logoutManagerProvider;
  }

  @Override
  public AppModule.AuthInterceptor get() {
    // Arguments are resolved in constructor order, the token provider first and then the logout
    // manager.
    return newInstance(tokenProvider.get(), logoutManagerProvider.get());
  }

  public static AppModule_AuthInterceptor_Factory create(
      Provider<AppModule.TokenProvider> tokenProvider,
      Provider<AppModule.LogoutManager> logoutManagerProvider) {
    return new AppModule_AuthInterceptor_Factory(tokenProvider, logoutManagerProvider);
  }

  public static AppModule.AuthInterceptor newInstance(AppModule.TokenProvider tokenProvider,
      AppModule.LogoutManager logoutManager) {
    return new AppModule.AuthInterceptor(tokenProvider, logoutManager);
  }
}
