// Stand-in for the WindMill ad SDK (com.windmill.sdk), an ad service that is not rebuilt here: show() plays
// start, end, reward and close in that order.
package com.windmill.sdk.reward

import android.app.Activity
import com.windmill.sdk.WindMillError
import com.windmill.sdk.models.AdInfo
import com.windmill.sdk.models.WMFullScreenAd

class WMRewardAdRequest(val placementId: String, val userId: String?, val options: Map<String, Any>?)

class WMRewardInfo(val isReward: Boolean)

interface WMRewardAdListener {
    fun onVideoAdLoadSuccess(p0: String?)
    fun onVideoAdLoadError(p0: WindMillError?, p1: String?)
    fun onVideoAdPlayStart(p0: AdInfo?)
    fun onVideoAdPlayEnd(p0: AdInfo?)
    fun onVideoAdPlayError(p0: WindMillError?, p1: String?)
    fun onVideoAdClosed(p0: AdInfo?)
    fun onVideoAdClicked(p0: AdInfo?)
    fun onVideoRewarded(p0: AdInfo?, p1: WMRewardInfo?)
}

class WMRewardAd(val activity: Activity, request: WMRewardAdRequest) : WMFullScreenAd(request.placementId) {
    var rewardedAdListener: WMRewardAdListener? = null

    override fun loaded(error: WindMillError?, placementId: String) {
        if (error == null) rewardedAdListener?.onVideoAdLoadSuccess(placementId)
        else rewardedAdListener?.onVideoAdLoadError(error, placementId)
    }

    /**
     * All four callbacks fire at once inside show() and the reward is always granted, unlike the
     * WindMill SDK, where they follow real playback.
     */
    override fun played(info: AdInfo) {
        rewardedAdListener?.apply {
            onVideoAdPlayStart(info)
            onVideoAdPlayEnd(info)
            onVideoRewarded(info, WMRewardInfo(true))
            onVideoAdClosed(info)
        }
    }

    override fun failed(error: WindMillError, placementId: String) {
        rewardedAdListener?.onVideoAdPlayError(error, placementId)
    }
}
