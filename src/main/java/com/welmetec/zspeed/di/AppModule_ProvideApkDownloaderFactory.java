/*
 * Supplies an ApkDownloader by passing a Context from the held provider to
 * AppModule.INSTANCE.provideApkDownloader.
 */
package com.welmetec.zspeed.di;

import android.content.Context;

import com.welmetec.zspeed.util.ApkDownloader;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class AppModule_ProvideApkDownloaderFactory implements Factory<ApkDownloader> {
  private final Provider<Context> contextProvider;

  public AppModule_ProvideApkDownloaderFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ApkDownloader get() {
    return provideApkDownloader(contextProvider.get());
  }

  /**
   * create only stores the provider, so no Context is resolved until get runs.
   */
  public static AppModule_ProvideApkDownloaderFactory create(Provider<Context> contextProvider) {
    return new AppModule_ProvideApkDownloaderFactory(contextProvider);
  }

  public static ApkDownloader provideApkDownloader(Context context) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // a null ApkDownloader never reaches the objects that depend on it.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideApkDownloader(context));
  }
}
