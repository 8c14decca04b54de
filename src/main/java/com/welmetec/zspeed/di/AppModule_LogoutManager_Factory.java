/*
 * Creates AppModule.LogoutManager objects for Dagger from a TokenStore taken from the held
 * provider. get resolves the store and builds a new manager on every call.
 */
package com.welmetec.zspeed.di;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AppModule_LogoutManager_Factory implements Factory<AppModule.LogoutManager> {
  private final Provider<AppModule.TokenStore> tokenStoreProvider;

  public AppModule_LogoutManager_Factory(Provider<AppModule.TokenStore> tokenStoreProvider) {
    this.tokenStoreProvider = tokenStoreProvider;
  }

  @Override
  public AppModule.LogoutManager get() {
    return newInstance(tokenStoreProvider.get());
  }

  public static AppModule_LogoutManager_Factory create(
      Provider<AppModule.TokenStore> tokenStoreProvider) {
    return new AppModule_LogoutManager_Factory(tokenStoreProvider);
  }

  /**
   * Static entry that skips the provider, for callers that already hold a TokenStore.
   */
  public static AppModule.LogoutManager newInstance(AppModule.TokenStore tokenStore) {
    return new AppModule.LogoutManager(tokenStore);
  }
}
