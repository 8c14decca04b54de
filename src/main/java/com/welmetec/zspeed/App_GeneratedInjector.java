package com.welmetec.zspeed;

/**
 * A generated injector for the com.welmetec.zspeed.App class.
 */
public interface App_GeneratedInjector {
  /**
   * Implemented by SingletonC, so the application-lifetime component performs field injection into
   * App.
   */
  void injectApp(App app);
}
