package com.quarelix.moduleads

import android.webkit.WebChromeClient
import android.webkit.WebViewClient
import com.quarelix.modulebase.base.BaseWebActivity
import com.quarelix.modulebase.library.eventbus.MessageEvent
import org.greenrobot.eventbus.EventBus

class XNWebActivity : BaseWebActivity() {

    override fun initData() {
        super.initData()
        EventBus.getDefault().post(MessageEvent("game_notify_common").apply {
            obj = 1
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
        // Set after super.initView() so it replaces any chrome client the base setup installed.
        mWebView?.webChromeClient = WebChromeClient()
    }

    override fun onBackPressed() {
        val webView = mWebView
        if (webView != null) {
            // Back steps through the page history first; the activity closes only when there is no
            // history or no web view.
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
