/*
 * Supplies a LineRepository built by AppModule.INSTANCE.provideLineRepository from a LinesApi that
 * is resolved on each get call.
 */
package com.welmetec.zspeed.di;

import com.welmetec.zspeed.data.LineRepository;
import com.welmetec.zspeed.network.LinesApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class AppModule_ProvideLineRepositoryFactory implements Factory<LineRepository> {
  private final Provider<LinesApi> linesProvider;

  public AppModule_ProvideLineRepositoryFactory(Provider<LinesApi> linesProvider) {
    this.linesProvider = linesProvider;
  }

  @Override
  public LineRepository get() {
    return provideLineRepository(linesProvider.get());
  }

  /**
   * Wrapping the provider instead of a LinesApi instance keeps the API lookup deferred until get.
   */
  public static AppModule_ProvideLineRepositoryFactory create(Provider<LinesApi> linesProvider) {
    return new AppModule_ProvideLineRepositoryFactory(linesProvider);
  }

  public static LineRepository provideLineRepository(LinesApi lines) {
    // The module result is null-checked, so a null LineRepository fails fast with a
    // NullPointerException instead of being injected.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideLineRepository(lines));
  }
}
