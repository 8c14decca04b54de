/*
 * Creates AppModule.TokenStore objects by passing a Context from the held provider to the
 * constructor. This factory caches nothing, so each get yields a separate store instance.
 */
package com.welmetec.zspeed.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AppModule_TokenStore_Factory implements Factory<AppModule.TokenStore> {
  private final Provider<Context> contextProvider;

  public AppModule_TokenStore_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AppModule.TokenStore get() {
    return newInstance(contextProvider.get());
  }

  public static AppModule_TokenStore_Factory create(Provider<Context> contextProvider) {
    return new AppModule_TokenStore_Factory(contextProvider);
  }

  /**
   * The store needs only a Context, which makes it the root of the token chain used by
   * TokenProvider, LogoutManager and UserRepository.
   */
  public static AppModule.TokenStore newInstance(Context context) {
    return new AppModule.TokenStore(context);
  }
}
