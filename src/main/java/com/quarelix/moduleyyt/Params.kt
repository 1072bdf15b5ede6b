package com.quarelix.moduleyyt

import android.app.Application
import com.quarelix.modulebase.utils.EventUtil
import com.quarelix.modulebase.utils.MiitUtil

/** What every YNet request carries. */
object Params {
    var deviceId = ""
    var channel = ""
    var appId = ""

    /** The account the game centre opened the task screen for. */
    var accountId = ""

    fun init(app: Application) {
        MiitUtil().getDeviceIds(app) { ok, id -> if (ok) deviceId = id }
        EventUtil.yyt(app) { channelName, yytAppId, _, _, _ ->
            channel = channelName
            appId = yytAppId
        }
    }

    fun common(): Map<String, Any?> =
        mapOf("device_id" to deviceId, "channel" to channel, "app_id" to appId, "account_id" to accountId)
}
