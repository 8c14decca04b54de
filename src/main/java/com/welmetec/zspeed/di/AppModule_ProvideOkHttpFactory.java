/*
 * Supplies the OkHttpClient by resolving an AuthInterceptor and an HttpLoggingInterceptor and
 * passing both to AppModule.INSTANCE.provideOkHttp. Building a client therefore also builds an
 * auth interceptor, whose own constructor needs a TokenProvider and a LogoutManager, so each
 * client request reaches the token-handling types.
 */
package com.welmetec.zspeed.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public final class AppModule_ProvideOkHttpFactory implements Factory<OkHttpClient> {
  private final Provider<AppModule.AuthInterceptor> authInterceptorProvider;

  private final Provider<HttpLoggingInterceptor> loggingProvider;

  public AppModule_ProvideOkHttpFactory(Provider<AppModule.AuthInterceptor> authInterceptorProvider,
      Provider<HttpLoggingInterceptor> loggingProvider) {
    this.authInterceptorProvider = authInterceptorProvider;
    this.loggingProvider = loggingProvider;
  }

  @Override
  public OkHttpClient get() {
    // Both providers are queried on every get, with the auth interceptor resolved before the
    // logging one, and the two are passed to the module in that order.
    return provideOkHttp(authInterceptorProvider.get(), loggingProvider.get());
  }

  public static AppModule_ProvideOkHttpFactory create(
      Provider<AppModule.AuthInterceptor> authInterceptorProvider,
      Provider<HttpLoggingInterceptor> loggingProvider) {
    return new AppModule_ProvideOkHttpFactory(authInterceptorProvider, loggingProvider);
  }

  public static OkHttpClient provideOkHttp(AppModule.AuthInterceptor authInterceptor,
      HttpLoggingInterceptor logging) {
    // A null client from the module method raises a NullPointerException instead of being
    // injected.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideOkHttp(authInterceptor, logging));
  }
}
