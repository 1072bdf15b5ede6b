/*
 * Hosts one WebView that fills the screen, and makes the action bar's up arrow act as back.
 * onCreate calls initView, initTitle and then initData. initView gives the WebView JavaScript, DOM
 * storage, the getWebviewClient client and the getJsInterface object under JS_NAME; a null hook
 * result skips that step. A non-null initTitle result becomes the title through toString.
 */
package com.quarelix.modulebase.base

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.MenuItem
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity

/**
 * A title and a WebView. Subclasses override the init steps; the default page is the "extra_load_url" extra and
 * the default title the "extra_load_title" extra.
 */
open class BaseWebActivity : AppCompatActivity() {

    var mWebView: WebView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // initView must run first: load goes through mWebView, which stays null until initView
        // sets it, so a load made before then is dropped without a word.
        initView()
        initTitle()?.let { title = it.toString() }
        initData()
    }

    open fun initTitle(): Any? = intent.getStringExtra(EXTRA_LOAD_TITLE)

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    open fun initView() {
        val webView = WebView(this)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        getWebviewClient()?.let { webView.webViewClient = it }
        getJsInterface()?.let { webView.addJavascriptInterface(it, JS_NAME) }
        setContentView(webView)
        mWebView = webView
    }

    open fun initData() {
        intent.getStringExtra(EXTRA_LOAD_URL)?.let { load(it) }
    }

    open fun getWebviewClient(): WebViewClient? = WebViewClient()

    open fun getJsInterface(): Any? = null

    fun load(url: String) {
        mWebView?.loadUrl(url)
    }

    /** Back walks the page's history first. */
    override fun onBackPressed() {
        val webView = mWebView
        if (webView != null && webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        // Destroys the WebView and clears the field, so any later load or back call sees null.
        mWebView?.destroy()
        mWebView = null
        super.onDestroy()
    }

    companion object {
        const val EXTRA_LOAD_URL = "extra_load_url"
        const val EXTRA_LOAD_TITLE = "extra_load_title"

        /** The name a page calls the bridge by: window.android. */
        const val JS_NAME = "android"
    }
}
