/*
 * Wraps a WindMill interstitial ad for one placement and reports its lifecycle to an optional
 * TopOnHelper.ListenerCallback under the tag "type_inters". adInit must run first: it builds the
 * ad and installs a listener. adLoad then starts a load, and a successful load shows the ad at
 * once. Closing the ad reports success, the start of playback reports start, and load or play
 * failures report error.
 */
package com.quarelix.moduleads.tobid

import android.app.Activity
import com.quarelix.moduleads.TopOnHelper
import com.windmill.sdk.WindMillError
import com.windmill.sdk.interstitial.WMInterstitialAd
import com.windmill.sdk.interstitial.WMInterstitialAdListener
import com.windmill.sdk.interstitial.WMInterstitialAdRequest
import com.windmill.sdk.models.AdInfo

/**
 * @作用: 用于处理插屏广告
 */
class ToBidInters(
    private val act: Activity,
    private val placementId:String,
    private val callback: TopOnHelper.ListenerCallback?,
) {
    private var windInterstitialAd: WMInterstitialAd? = null

    /**
     * Replaces any earlier ad object on each call, so the listener is attached only to the newest
     * one; returns this for chaining.
     */
    fun adInit(): ToBidInters {
        windInterstitialAd = WMInterstitialAd(act, WMInterstitialAdRequest(placementId, null, null ))
        windInterstitialAd!!.interstitialAdListener = object :WMInterstitialAdListener{
            override fun onInterstitialAdLoadSuccess(p0: String?) { windInterstitialAd?.show(act,null)
            }
            override fun onInterstitialAdClicked(p0: AdInfo?) {}
            override fun onInterstitialAdClosed(p0: AdInfo?) { callback?.success("type_inters",placementId) }
            override fun onInterstitialAdPlayStart(p0: AdInfo?) { callback?.start("type_inters",placementId) }
            override fun onInterstitialAdPlayEnd(p0: AdInfo?) {}
            override fun onInterstitialAdLoadError(p0: WindMillError?, p1: String?) { callback?.error("type_inters",placementId, p0?.message!!) }
            override fun onInterstitialAdPlayError(p0: WindMillError?, p1: String?) { callback?.error("type_inters",placementId, p0?.message!!) }
        }
        return this
    }

    /**
     * Does nothing before adInit; a load is started only when no ad is ready.
     */
    fun adLoad(): ToBidInters {
        if (windInterstitialAd==null) return this
        if (!windInterstitialAd!!.isReady) {   windInterstitialAd!!.loadAd()      }
        return this
    }

    fun isReady(): Boolean {
        return windInterstitialAd?.isReady ?: false
    }

}
