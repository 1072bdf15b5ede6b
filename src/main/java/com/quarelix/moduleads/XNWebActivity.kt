/*
 * Routed game-center web screen: once the base setup has run, it posts a common game notification
 * over EventBus, returns null for the WebViewClient, and adds a plain WebChromeClient after the
 * base view setup.
 */
package com.quarelix.moduleads

import android.webkit.WebChromeClient
import android.webkit.WebViewClient
import com.alibaba.android.arouter.facade.annotation.Route
import com.quarelix.modulebase.base.BaseWebActivity
import com.quarelix.modulebase.library.arout.ARoutTable
import com.quarelix.modulebase.library.eventbus.MessageEvent
import org.greenrobot.eventbus.EventBus

@Route(path = ARoutTable.ADS_ACT_XN_WEB)
class XNWebActivity : BaseWebActivity() {

    override fun initData() {
        super.initData()
        // Posted after super.initData(). Listeners get GAME_NOTIFY_COMMON with obj set to
        // GAME_NOTIFY_COMMON_XN.
        EventBus.getDefault().post(MessageEvent(MessageEvent.GAME_NOTIFY_COMMON).apply {
            obj = MessageEvent.GAME_NOTIFY_COMMON_XN
        })
    }

    override fun getWebviewClient(): WebViewClient? {
        return null
    }

    override fun initTitle(): Any? {
        return "游戏中心"
    }

    override fun initView() {
        super.initView()
        // If mWebView is still null here, the safe call skips the assignment.
        mWebView?.webChromeClient = WebChromeClient()
    }

    override fun onBackPressed() {
        val webView = mWebView
        if (webView != null) {
            // Back first steps through the page history. The default back handling runs only when
            // the WebView is null or no earlier page remains.
            if (webView.canGoBack()) {
                webView.goBack()
            } else {
                super.onBackPressed()
            }
        } else {
            super.onBackPressed()
        }
    }
}
