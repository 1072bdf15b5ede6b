/*
 * Hosts a game page in the base web activity and passes rewarded-ad events back to the page as
 * JavaScript calls. The JS bridge is built with topOnCallback, which switches to the UI thread and
 * calls the matching page function when an ad starts, succeeds or fails. Back presses step through
 * the WebView's history before the activity closes.
 */
package com.quarelix.modulegame

import android.webkit.WebView
import com.quarelix.moduleads.TopOnHelper
import com.quarelix.modulebase.base.BaseWebActivity
import com.quarelix.modulebase.utils.EventUtil
import com.quarelix.modulegame.webview.JsInterface
import com.socks.library.KLog
import org.json.JSONObject

class GameWebActivity : BaseWebActivity() {

    override fun getJsInterface(): Any {
        return JsInterface(this, topOnCallback)
    }

    override fun onBackPressed() {
        val webView: WebView? = mWebView
        when {
            webView != null -> {
                // The activity closes only when there is no WebView or no earlier page to return
                // to.
                if (webView.canGoBack()) {
                    webView.goBack()
                } else {
                    super.onBackPressed()
                }
            }
            else -> {
                super.onBackPressed()
            }
        }
    }

    private fun adsShowStart(placementId: String) {
        // JSONObject.quote wraps the id in double quotes and escapes it, so the page receives a
        // valid JavaScript string literal.
        load("javascript:adsShowStart(${JSONObject.quote(placementId)})")
    }

    private fun adsShowSuccess() {
        load("javascript:adsShowSuccess()")
    }

    private fun adsShowError(errMsg: String) {
        load("javascript:adsShowError(${JSONObject.quote(errMsg)})")
    }

    private val topOnCallback =  object : TopOnHelper.ListenerCallback {

        override fun start(adType: String, placementId: String) {
            KLog.d("","$adType, $placementId")
            // Only "type_reward" events reach the page; all other ad types are just logged.
            when (adType) {
                "type_reward" -> {
                    runOnUiThread { adsShowStart(placementId) }
                }
            }
        }

        override fun success(adType: String, placementId: String) {
            KLog.d("","$adType, $placementId")
            when (adType) {
                "type_reward" -> {
                    runOnUiThread { adsShowSuccess() }
                    // Event 104 is recorded only for a successful reward ad.
                    EventUtil.t(this@GameWebActivity, 104)
                }
            }
        }

        override fun error(adType: String, placementId: String, error: String) {
            KLog.d("","$adType, $placementId")
            when (adType) {
                "type_reward" -> {
                    // The id and the error text are joined into one string, such as "p1, timeout",
                    // before being quoted.
                    runOnUiThread { adsShowError("$placementId, $error") }
                }
            }
        }
    }
}
