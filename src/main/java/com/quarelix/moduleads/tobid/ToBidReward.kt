/*
 * Runs a WindMill rewarded video for one placement and reports to an optional callback under the
 * tag "type_reward". adInit builds the ad and its listener. adShow then shows a ready ad or starts
 * a load, and a successful load shows the ad straight away. The rewarded flag, set by
 * onVideoRewarded, decides whether the later close counts as success or error.
 */
package com.quarelix.moduleads.tobid

import android.app.Activity
import com.quarelix.moduleads.TopOnHelper
import com.windmill.sdk.WindMillError
import com.windmill.sdk.models.AdInfo
import com.windmill.sdk.reward.WMRewardAd
import com.windmill.sdk.reward.WMRewardAdListener
import com.windmill.sdk.reward.WMRewardAdRequest
import com.windmill.sdk.reward.WMRewardInfo

/**
 * @作用: 用于处理激励视频广告
 */
class ToBidReward(
    val act: Activity,
    val placementId: String,
    val callback: TopOnHelper.ListenerCallback?) {
    private var reward: WMRewardAd? = null
    private var rewarded = false

    fun adInit(): ToBidReward {
        reward = WMRewardAd(act, WMRewardAdRequest(placementId, null, null))
        reward!!.rewardedAdListener =  object : WMRewardAdListener {
            override fun onVideoAdLoadSuccess(p0: String?) { reward!!.show(act, null) }
            // Load and play errors report the id handed back by the SDK rather than placementId.
            // The message is built as the code, then "msg=", then the text: code 5 and text "x"
            // give "5msg=x".
            override fun onVideoAdLoadError(p0: WindMillError?, p1: String?) {
                if (p0 ==  null) callback?.error("type_reward",p1!!,"ToBid没有回调错误信息")
                else callback?.error("type_reward",p1!!,"${p0.errorCode}msg=${p0.message}")
            }
            override fun onVideoAdPlayStart(p0: AdInfo?) { callback?.start("type_reward",placementId) }
            override fun onVideoAdPlayEnd(p0: AdInfo?) {}
            override fun onVideoAdPlayError(p0: WindMillError?, p1: String?) {
                if (p0 ==  null) callback?.error("type_reward",p1!!,"ToBid没有回调错误信息")
                else callback?.error("type_reward",p1!!,"${p0.errorCode}msg=${p0.message}")
             }
            // Success fires on close only after onVideoRewarded; a close before it is an error.
            override fun onVideoAdClosed(p0: AdInfo?) {
                if (rewarded) callback?.success("type_reward",placementId)
                else callback?.error("type_reward",placementId,"视频未播放完成")
            }
            override fun onVideoAdClicked(p0: AdInfo?) {}
            override fun onVideoRewarded(p0: AdInfo?, p1: WMRewardInfo?) { rewarded = true }
        }
        return this
    }

    /**
     * Does nothing before adInit.
     */
    fun adShow() {
        if (reward!=null) {
            if (reward!!.isReady) { reward!!.show(act,null) }
            else { reward!!.loadAd() }
        }
    }

}
