/*
 * Supplies the OrderApi interface by passing a Retrofit instance from the held provider to
 * AppModule.INSTANCE.provideOrderApi. OrderViewModel_Factory takes an OrderApi, so this factory
 * sits on that view model's dependency path.
 */
package com.welmetec.zspeed.di;

import com.welmetec.zspeed.network.OrderApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import retrofit2.Retrofit;

public final class AppModule_ProvideOrderApiFactory implements Factory<OrderApi> {
  private final Provider<Retrofit> retrofitProvider;

  public AppModule_ProvideOrderApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public OrderApi get() {
    return provideOrderApi(retrofitProvider.get());
  }

  public static AppModule_ProvideOrderApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new AppModule_ProvideOrderApiFactory(retrofitProvider);
  }

  public static OrderApi provideOrderApi(Retrofit retrofit) {
    // Throws a NullPointerException if the module method returns null, so the OrderApi is never
    // injected as null.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideOrderApi(retrofit));
  }
}
