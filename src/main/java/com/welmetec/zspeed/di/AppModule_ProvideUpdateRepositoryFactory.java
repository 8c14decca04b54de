/*
 * Supplies an UpdateRepository built by AppModule.INSTANCE.provideUpdateRepository from an
 * UpdateApi that is resolved on each get call. The API in turn comes from a Retrofit-based
 * factory.
 */
package com.welmetec.zspeed.di;

import com.welmetec.zspeed.data.UpdateRepository;
import com.welmetec.zspeed.network.UpdateApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class AppModule_ProvideUpdateRepositoryFactory implements Factory<UpdateRepository> {
  private final Provider<UpdateApi> updateProvider;

  public AppModule_ProvideUpdateRepositoryFactory(Provider<UpdateApi> updateProvider) {
    this.updateProvider = updateProvider;
  }

  @Override
  public UpdateRepository get() {
    return provideUpdateRepository(updateProvider.get());
  }

  /**
   * create only stores the provider, so the UpdateApi is not resolved until get runs.
   */
  public static AppModule_ProvideUpdateRepositoryFactory create(Provider<UpdateApi> updateProvider) {
    return new AppModule_ProvideUpdateRepositoryFactory(updateProvider);
  }

  public static UpdateRepository provideUpdateRepository(UpdateApi update) {
    // A null repository from the module method fails here with a NullPointerException instead of
    // reaching consumers.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideUpdateRepository(update));
  }
}
