/*
 * Supplies a UserRepository from three dependencies: an AuthApi, a UserApi and an
 * AppModule.TokenStore. Each get resolves all three from their providers and hands them to
 * AppModule.INSTANCE.provideUserRepository. The TokenStore type is also consumed by the
 * TokenProvider and LogoutManager factories, so the repository works with the same kind of store
 * the auth interceptor path reads from.
 */
package com.welmetec.zspeed.di;

import com.welmetec.zspeed.data.UserRepository;
import com.welmetec.zspeed.network.AuthApi;
import com.welmetec.zspeed.network.UserApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class AppModule_ProvideUserRepositoryFactory implements Factory<UserRepository> {
  private final Provider<AuthApi> authProvider;

  private final Provider<UserApi> userProvider;

  private final Provider<AppModule.TokenStore> tokenStoreProvider;

  public AppModule_ProvideUserRepositoryFactory(Provider<AuthApi> authProvider,
      Provider<UserApi> userProvider, Provider<AppModule.TokenStore> tokenStoreProvider) {
    this.authProvider = authProvider;
    this.userProvider = userProvider;
    this.tokenStoreProvider = tokenStoreProvider;
  }

  @Override
  public UserRepository get() {
    // Dependencies are resolved in parameter order, auth API first, then user API, then token
    // store, and every call builds a new repository.
    return provideUserRepository(authProvider.get(), userProvider.get(), tokenStoreProvider.get());
  }

  public static AppModule_ProvideUserRepositoryFactory create(Provider<AuthApi> authProvider,
      Provider<UserApi> userProvider, Provider<AppModule.TokenStore> tokenStoreProvider) {
    return new AppModule_ProvideUserRepositoryFactory(authProvider, userProvider, tokenStoreProvider);
  }

  public static UserRepository provideUserRepository(AuthApi auth, UserApi api,
      AppModule.TokenStore tokens) {
    // The module result is null-checked, so a null repository fails fast with a
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideUserRepository(auth, api, tokens));
  }
}
