package com.quarelix.modulegame.webview

import android.app.Activity
import android.webkit.JavascriptInterface
import com.quarelix.moduleads.TopOnHelper
import com.quarelix.moduleads.tobid.ToBidReward
import com.quarelix.modulebase.library.arout.ARoutTable
import com.quarelix.modulebase.library.arout.IModuleGameService
import com.quarelix.modulebase.library.arout.RoutHelper
import com.quarelix.moduleyyt.Params

/** What a game page calls on window.android. */
class JsInterface(private val activity: Activity, private val callback: TopOnHelper.ListenerCallback?) {

    /** Opens the YYT download-task screen for this account. */
    @JavascriptInterface
    fun downloadApp(accountId: String) {
        Params.accountId = accountId
        RoutHelper.navigation(ARoutTable.ADS_ACT_YYT)
    }

    @JavascriptInterface
    fun startGame(url: String, title: String?, appId: String?) {
        RoutHelper.navigation(IModuleGameService::class.java).startGame(activity, url, title, appId)
    }

    /** A reward video; the page hears of it through the callback. */
    @JavascriptInterface
    fun showRewardVideo(placementId: String) {
        activity.runOnUiThread { ToBidReward(activity, placementId, callback).adInit().adShow() }
    }
}
