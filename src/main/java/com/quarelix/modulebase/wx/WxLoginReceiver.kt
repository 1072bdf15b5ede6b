/*
 * Passes the "code" extra to login.getAccessToken when a broadcast has the configured action and a
 * non-empty "code" extra. Any other intent is only logged.
 */
package com.quarelix.modulebase.wx

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.socks.library.KLog

class WxLoginReceiver(
    private val login: IWxApi,
    private val action: String
) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        intent?.also { received ->
            KLog.d("", "${action}, ${received.action}")
            received.takeIf {it.action == action && !it.getStringExtra("code").isNullOrEmpty()}?.also {
                KLog.d("", "it: code received")
                login.getAccessToken(it.getStringExtra("code")!!)
            }
        }
    }
}
