/*
 * Registers OrderViewModel in Hilt's view-model maps through two Dagger modules. BindsModule maps
 * the class key to the ViewModel instance, and KeyModule adds the same key to the key set with a
 * constant true value.
 */
package com.welmetec.zspeed.data;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class OrderViewModel_HiltModules {
  /**
   * The private constructor keeps this outer class from being instantiated, since it only groups
   * the two modules.
   */
  private OrderViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @LazyClassKey(OrderViewModel.class)
    public abstract ViewModel binds(OrderViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(OrderViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
