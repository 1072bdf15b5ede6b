// Stand-in for the WindMill ad SDK (com.windmill.sdk), an ad service that is not rebuilt here: show() plays
// start, end and close in that order.
package com.windmill.sdk.interstitial

import android.app.Activity
import com.windmill.sdk.WindMillError
import com.windmill.sdk.models.AdInfo
import com.windmill.sdk.models.WMFullScreenAd

class WMInterstitialAdRequest(val placementId: String, val userId: String?, val options: Map<String, Any>?)

interface WMInterstitialAdListener {
    fun onInterstitialAdLoadSuccess(p0: String?)
    fun onInterstitialAdClicked(p0: AdInfo?)
    fun onInterstitialAdClosed(p0: AdInfo?)
    fun onInterstitialAdPlayStart(p0: AdInfo?)
    fun onInterstitialAdPlayEnd(p0: AdInfo?)
    fun onInterstitialAdLoadError(p0: WindMillError?, p1: String?)
    fun onInterstitialAdPlayError(p0: WindMillError?, p1: String?)
}

class WMInterstitialAd(val activity: Activity, request: WMInterstitialAdRequest) : WMFullScreenAd(request.placementId) {
    var interstitialAdListener: WMInterstitialAdListener? = null

    override fun loaded(error: WindMillError?, placementId: String) {
        if (error == null) interstitialAdListener?.onInterstitialAdLoadSuccess(placementId)
        else interstitialAdListener?.onInterstitialAdLoadError(error, placementId)
    }

    /**
     * Start, end and close all fire at once inside show() here, unlike the WindMill SDK, where
     * they follow real playback and the user closing it.
     */
    override fun played(info: AdInfo) {
        interstitialAdListener?.apply {
            onInterstitialAdPlayStart(info)
            onInterstitialAdPlayEnd(info)
            onInterstitialAdClosed(info)
        }
    }

    override fun failed(error: WindMillError, placementId: String) {
        interstitialAdListener?.onInterstitialAdPlayError(error, placementId)
    }
}
