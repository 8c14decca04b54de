/*
 * Supplies the UserApi interface by passing a Retrofit instance from the held provider to
 * AppModule.INSTANCE.provideUserApi. UserRepository's factory takes this API as its second
 * dependency.
 */
package com.welmetec.zspeed.di;

import com.welmetec.zspeed.network.UserApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import retrofit2.Retrofit;

public final class AppModule_ProvideUserApiFactory implements Factory<UserApi> {
  private final Provider<Retrofit> retrofitProvider;

  public AppModule_ProvideUserApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public UserApi get() {
    return provideUserApi(retrofitProvider.get());
  }

  public static AppModule_ProvideUserApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new AppModule_ProvideUserApiFactory(retrofitProvider);
  }

  public static UserApi provideUserApi(Retrofit retrofit) {
    // Throws a NullPointerException if the module method returns null, so a UserApi is never
    // injected as null.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideUserApi(retrofit));
  }
}
