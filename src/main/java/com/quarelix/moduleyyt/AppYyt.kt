/*
 * Application entry point: onCreate passes itself to init, which stores the instance, configures
 * RxTool with debug logging off and then initializes Params.
 */
package com.quarelix.moduleyyt

import android.app.Application

import com.socks.library.KLog
import com.tamsiree.rxkit.RxTool

class AppYyt : Application() {

    override fun onCreate() {
        super.onCreate()
        init(this)
    }

    companion object {
        /**
         * Reading this before init has run throws, since it is lateinit.
         */
        lateinit var mInstance: Application

        fun init(app: Application) {
            KLog.d("", app.toString())

            mInstance = app

            RxTool
                .init(app)
                .debugLog(false)
                .crashProfile()
                .enabled(false)
                .apply()

            Params.init(app)
        }
    }
}
