/*
 * Sets up process-wide libraries: after the base setup it initialises ARouter, then AppYyt, with
 * this application.
 */
package com.quarelix.modulegame

import com.alibaba.android.arouter.launcher.ARouter
import com.quarelix.modulebase.base.BaseApplication
import com.quarelix.moduleyyt.AppYyt

class AppGame : BaseApplication() {

    override fun onCreate() {
        super.onCreate()
        ARouter.init(this)
        AppYyt.init(this)

        Thread(Runnable {
        }).start()
    }
}
