/*
 * Thin wrappers over the ARouter singleton: one opens a route path, the other returns the
 * registered implementation of a service class.
 */
package com.quarelix.modulebase.library.arout

import com.alibaba.android.arouter.launcher.ARouter

 object RoutHelper {

     fun navigation(path: String) {
        ARouter.getInstance().build(path).navigation()
    }

     fun <T> navigation(service: Class<out T>): T {
        return ARouter.getInstance().navigation(service)
    }

}
