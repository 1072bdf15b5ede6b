// Stand-in for KLog (com.socks.library), a logging library that no registry here serves: writes to Logcat.
package com.socks.library

import android.util.Log

object KLog {
    @JvmStatic
    fun d(tag: String, msg: Any?) {
        Log.d(tag.ifEmpty { "KLog" }, msg.toString())
    }

    @JvmStatic
    fun i(tag: String, msg: Any?) {
        Log.i(tag.ifEmpty { "KLog" }, msg.toString())
    }

    @JvmStatic
    fun e(tag: String, msg: Any?) {
        Log.e(tag.ifEmpty { "KLog" }, msg.toString())
    }
}
