/*
 * Keeps a single InitSDK holding the Application, created on the first call to the companion's
 * init; the init methods take no arguments and return nothing.
 */
package com.quarelix.modulebase.base

import android.app.Application

class InitSDK(private val application: Application) {

     fun initCrashReport() {

    }

     fun initLog() {

    }

     fun initARout() {

    }

     fun initTZSDK() {

    }

     fun initYL() {

    }

     fun initSPTool() {

    }

     fun initWx() {

    }

     fun initTopOn() {

    }

    companion object {

        private var mInitSdk: InitSDK? = null

        /**
         * Only the first call creates the instance, so later calls keep the first Application and
         * ignore their argument.
         */
        fun init(application: Application) {
            if (mInitSdk == null) {
                mInitSdk = InitSDK(application)
            }
        }

    }

}
