// Stand-in for RxTool (com.tamsiree.rxkit), a utility kit that no registry here serves: keeps the app context
// and the settings it is given; an enabled crash profile logs uncaught exceptions before the previous handler.
package com.tamsiree.rxkit

import android.content.Context
import android.util.Log

object RxTool {
    lateinit var context: Context
        private set
    var debugLog = false
        private set

    fun init(context: Context): RxTool {
        this.context = context
        return this
    }

    fun debugLog(debug: Boolean): RxTool {
        debugLog = debug
        return this
    }

    fun crashProfile() = CrashProfile()

    class CrashProfile {
        private var enabled = true

        fun enabled(enabled: Boolean): CrashProfile {
            this.enabled = enabled
            return this
        }

        fun apply() {
            if (!enabled) return
            val previous = Thread.getDefaultUncaughtExceptionHandler()
            Thread.setDefaultUncaughtExceptionHandler { thread, e ->
                Log.e("RxTool", "crash in ${thread.name}", e)
                previous?.uncaughtException(thread, e)
            }
        }
    }
}
