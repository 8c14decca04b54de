/*
 * Builds OrderViewModel instances for Dagger. get pulls an OrderApi from the held provider and
 * passes it to newInstance, which calls the constructor directly.
 */
package com.welmetec.zspeed.data;

import com.welmetec.zspeed.network.OrderApi;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class OrderViewModel_Factory implements Factory<OrderViewModel> {
  private final Provider<OrderApi> apiProvider;

  public OrderViewModel_Factory(Provider<OrderApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public OrderViewModel get() {
    // A fresh OrderApi lookup and a new view model on every call, because this factory keeps no
    // instance of its own.
    return newInstance(apiProvider.get());
  }

  public static OrderViewModel_Factory create(Provider<OrderApi> apiProvider) {
    return new OrderViewModel_Factory(apiProvider);
  }

  public static OrderViewModel newInstance(OrderApi api) {
    return new OrderViewModel(api);
  }
}
