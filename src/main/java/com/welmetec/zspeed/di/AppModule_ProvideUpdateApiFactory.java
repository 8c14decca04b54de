/*
 * Supplies the UpdateApi interface by passing a Retrofit instance from the held provider to
 * AppModule.INSTANCE.provideUpdateApi. The update repository factory consumes this API type.
 */
package com.welmetec.zspeed.di;

import com.welmetec.zspeed.network.UpdateApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import retrofit2.Retrofit;

public final class AppModule_ProvideUpdateApiFactory implements Factory<UpdateApi> {
  private final Provider<Retrofit> retrofitProvider;

  public AppModule_ProvideUpdateApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public UpdateApi get() {
    return provideUpdateApi(retrofitProvider.get());
  }

  public static AppModule_ProvideUpdateApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new AppModule_ProvideUpdateApiFactory(retrofitProvider);
  }

  public static UpdateApi provideUpdateApi(Retrofit retrofit) {
    // Throws a NullPointerException if the module method returns null, so an UpdateApi is never
    // injected as null.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideUpdateApi(retrofit));
  }
}
