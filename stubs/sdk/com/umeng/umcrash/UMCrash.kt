// Stand-in for Umeng's crash reporting (com.umeng.umcrash), a service that can't be reached here: logs each
// custom log and keeps it, so that a run can read it back.
package com.umeng.umcrash

import android.util.Log

object UMCrash {
    val customLogs = mutableListOf<Pair<Throwable, String>>()

    @JvmStatic
    fun generateCustomLog(e: Throwable, type: String) {
        Log.d("UMCrash", type, e)
        customLogs += e to type
    }
}
