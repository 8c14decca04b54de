/*
 * Supplies the HttpLoggingInterceptor from AppModule.INSTANCE.provideLogging. The method takes no
 * dependencies, so one factory instance is shared through a lazily loaded holder.
 */
package com.welmetec.zspeed.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.logging.HttpLoggingInterceptor;

public final class AppModule_ProvideLoggingFactory implements Factory<HttpLoggingInterceptor> {
  @Override
  public HttpLoggingInterceptor get() {
    return provideLogging();
  }

  public static AppModule_ProvideLoggingFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static HttpLoggingInterceptor provideLogging() {
    // A null from the module method throws a NullPointerException here, before the interceptor can
    // be handed to provideOkHttp.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideLogging());
  }

  private static final class InstanceHolder {
    static final AppModule_ProvideLoggingFactory INSTANCE = new AppModule_ProvideLoggingFactory();
  }
}
