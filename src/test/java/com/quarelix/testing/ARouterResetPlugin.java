package com.quarelix.testing;

import com.alibaba.android.arouter.exception.InitException;
import com.alibaba.android.arouter.launcher.ARouter;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Robolectric makes a new Application per test but keeps static state: this resets ARouter's singleton before
 * each test's Application starts, so that the app's own ARouter.init initialises it afresh. destroy() clears the
 * tables only in debug mode, hence openDebug() for every test.
 */
public class ARouterResetPlugin implements TestEnvironmentLifecyclePlugin {
  @Override
  public void onSetupApplicationState() {
    ARouter.openDebug();
    try {
      ARouter.getInstance().destroy();
    } catch (InitException notInitialisedYet) {
      // first test in this sandbox
    }
  }
}
