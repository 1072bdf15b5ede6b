/*
 * Holds placeholder hooks: i logs the context's string form through KLog, the callback methods
 * always report false, u returns an empty string, t does nothing, and yyt passes five empty
 * strings in parameter order.
 */
package com.quarelix.modulebase.utils

import android.app.Activity
import android.content.Context
import android.view.ViewGroup

import com.socks.library.KLog

object EventUtil {

    fun i(context: Context?){
        KLog.i("", context.toString())
    }

    fun s(activity: Activity?, container: ViewGroup?, callback: (isSuccess: Boolean)->Unit) {
        callback(false)
    }

    fun a( activity: Activity?, callback: (isSuccess: Boolean)->Unit) {
        callback(false)
    }

    fun u(context: Context?): String {
        return ""
    }

    fun t(context: Context?, role: Int) {

    }

    fun yyt(context: Context?, callback: (
            YYT_CHANNEL_NAME:String,
            YYT_APP_ID:String,
            YYT_Agreement_Name:String,
            YYT_User_Service:String,
            YYT_Privacy_Notice:String
    )->Unit) {
        callback("","","","","")
    }
}
