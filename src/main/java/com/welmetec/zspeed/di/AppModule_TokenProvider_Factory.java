/*
 * Creates AppModule.TokenProvider objects from a TokenStore resolved through the held provider.
 * The AuthInterceptor factory consumes this type, so the provider is the link between stored
 * tokens and outgoing requests.
 */
package com.welmetec.zspeed.di;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AppModule_TokenProvider_Factory implements Factory<AppModule.TokenProvider> {
  private final Provider<AppModule.TokenStore> tokenStoreProvider;

  public AppModule_TokenProvider_Factory(Provider<AppModule.TokenStore> tokenStoreProvider) {
    this.tokenStoreProvider = tokenStoreProvider;
  }

  @Override
  public AppModule.TokenProvider get() {
    return newInstance(tokenStoreProvider.get());
  }

  public static AppModule_TokenProvider_Factory create(
      Provider<AppModule.TokenStore> tokenStoreProvider) {
    return new AppModule_TokenProvider_Factory(tokenStoreProvider);
  }

  /**
   * Static entry that skips the provider, for callers that already hold a TokenStore.
   */
  public static AppModule.TokenProvider newInstance(AppModule.TokenStore tokenStore) {
    return new AppModule.TokenProvider(tokenStore);
  }
}
