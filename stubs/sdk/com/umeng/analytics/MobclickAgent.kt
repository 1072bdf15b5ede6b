// Stand-in for Umeng analytics (com.umeng.analytics), a service that can't be reached here: logs what it is
// given and keeps it, so that a run can read it back.
package com.umeng.analytics

import android.content.Context
import android.util.Log

object MobclickAgent {
    /** Events in order: the id, and the label or null. */
    val events = mutableListOf<Pair<String, String?>>()
    val errors = mutableListOf<String>()

    @JvmStatic
    fun onEvent(context: Context, id: String) = onEvent(context, id, null)

    @JvmStatic
    fun onEvent(context: Context, id: String, label: String?) {
        Log.d("Umeng", "event $id $label")
        events += id to label
    }

    @JvmStatic
    fun reportError(context: Context, error: String) {
        Log.d("Umeng", "error $error")
        errors += error
    }
}
