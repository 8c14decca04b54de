/*
 * Builds Retrofit from an OkHttpClient and a Moshi taken from their providers, delegating to
 * AppModule.provideRetrofit. If the module returns null, the not-null check throws rather than
 * handing the null on.
 */
package com.welmetec.zspeed.di;

import com.squareup.moshi.Moshi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class AppModule_ProvideRetrofitFactory implements Factory<Retrofit> {
  private final Provider<OkHttpClient> okProvider;

  private final Provider<Moshi> moshiProvider;

  public AppModule_ProvideRetrofitFactory(Provider<OkHttpClient> okProvider,
      Provider<Moshi> moshiProvider) {
    this.okProvider = okProvider;
    this.moshiProvider = moshiProvider;
  }

  @Override
  public Retrofit get() {
    // This factory stores nothing. Every get fetches both dependencies again and builds through
    // the module again.
    return provideRetrofit(okProvider.get(), moshiProvider.get());
  }

  public static AppModule_ProvideRetrofitFactory create(Provider<OkHttpClient> okProvider,
      Provider<Moshi> moshiProvider) {
    return new AppModule_ProvideRetrofitFactory(okProvider, moshiProvider);
  }

  public static Retrofit provideRetrofit(OkHttpClient ok, Moshi moshi) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideRetrofit(ok, moshi));
  }
}
