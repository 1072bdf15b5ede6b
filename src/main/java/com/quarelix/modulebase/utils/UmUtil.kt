/*
 * Logs events, error messages and exceptions to KLog and forwards them to Umeng analytics or crash
 * reporting, using the application instance held in BaseApplication.
 */
package com.quarelix.modulebase.utils

import com.quarelix.modulebase.base.BaseApplication
import com.socks.library.KLog
import com.umeng.analytics.MobclickAgent
import com.umeng.umcrash.UMCrash

object UmUtil {

    const val ERROR_SHARE_POST = "error_share_post"
    const val ERROR_SHARE_POST_2 = "error_share_post_2"

    fun post(tag: String, vararg arg: Any){
        KLog.d("", tag + ", " + arg.contentToString())
        // Arguments are sent as one label string, e.g. post("x", 1, "a") sends "[1, a]"; with no
        // arguments only the tag is sent.
        if (arg.isEmpty()) MobclickAgent.onEvent(BaseApplication.mInstance, tag) else MobclickAgent.onEvent(BaseApplication.mInstance, tag, arg.contentToString())
    }

    fun postError(tag: String?, msg: String?){
        // Null or blank messages are dropped before logging or reporting.
        if (!msg.isNullOrBlank()){
            KLog.d("", msg.toString())
            MobclickAgent.reportError(BaseApplication.mInstance, "$tag: $msg")
        }
    }

    fun postException(tag: String?, e: Exception?){
        if (e != null){
            KLog.d("", "$tag, $e")
            UMCrash.generateCustomLog(e, "$tag: $e")
        }
    }
}
