/*
 * Stores the application in mInstance during onCreate; reading it before then throws.
 */
package com.quarelix.modulebase.base

import android.app.Application

open class BaseApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        mInstance = this
    }

    companion object {
        lateinit var mInstance: BaseApplication
    }
}
