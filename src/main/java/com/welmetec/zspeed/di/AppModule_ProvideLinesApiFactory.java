/*
 * Supplies the LinesApi interface by handing a Retrofit instance from the held provider to
 * AppModule.INSTANCE.provideLinesApi.
 */
package com.welmetec.zspeed.di;

import com.welmetec.zspeed.network.LinesApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import retrofit2.Retrofit;

public final class AppModule_ProvideLinesApiFactory implements Factory<LinesApi> {
  private final Provider<Retrofit> retrofitProvider;

  public AppModule_ProvideLinesApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public LinesApi get() {
    // The Retrofit provider is queried on each call, and this factory caches nothing.
    return provideLinesApi(retrofitProvider.get());
  }

  public static AppModule_ProvideLinesApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new AppModule_ProvideLinesApiFactory(retrofitProvider);
  }

  public static LinesApi provideLinesApi(Retrofit retrofit) {
    // Rejects a null from the module method with a NullPointerException, so consumers of LinesApi
    // can rely on a non-null value.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideLinesApi(retrofit));
  }
}
