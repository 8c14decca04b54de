/*
 * Pairs OrderViewModel's class-name string with a static field typed to OrderViewModel.
 */
package com.welmetec.zspeed.data;

public final class OrderViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static OrderViewModel keepFieldType;

  public static String lazyClassKeyName = "com.welmetec.zspeed.data.OrderViewModel";
}
