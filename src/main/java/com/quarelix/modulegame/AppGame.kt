package com.quarelix.modulegame

import android.app.Application
import com.alibaba.android.arouter.launcher.ARouter

class AppGame : Application() {

    override fun onCreate() {
        super.onCreate()
        // Initialises ARouter once per process, before any route is looked up.
        ARouter.init(this)

        Thread(Runnable {
        }).start()
    }
}
