package com.welmetec.zspeed;

/**
 * Collection of references used by Dagger to provide the root component in app's graph.
 */
public final class App_ComponentTreeDeps {
}
