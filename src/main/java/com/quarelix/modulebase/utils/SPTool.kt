/*
 * Reads strings from the private "sp_tool" preferences file, and returns an empty string for a
 * missing key.
 */
package com.quarelix.modulebase.utils

import android.content.Context
import com.quarelix.modulebase.base.BaseApplication

object SPTool {

    private fun prefs() = BaseApplication.mInstance.getSharedPreferences("sp_tool", Context.MODE_PRIVATE)

    fun getString(key: String): String = prefs().getString(key, null) ?: ""
}
