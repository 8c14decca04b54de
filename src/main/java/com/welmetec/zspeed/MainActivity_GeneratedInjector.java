package com.welmetec.zspeed;

/**
 * A generated injector for the com.welmetec.zspeed.MainActivity class.
 */
public interface MainActivity_GeneratedInjector {
  /**
   * Implemented by ActivityC, so MainActivity is injected from the activity-scoped component.
   */
  void injectMainActivity(MainActivity mainActivity);
}
