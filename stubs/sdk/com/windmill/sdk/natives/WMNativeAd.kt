// Stand-in for the WindMill ad SDK's native ads (com.windmill.sdk), an ad service that is not rebuilt here:
// a load gives the requested number of ads; connectAdToView renders one through the given render into the
// container, beside a dislike control, and reports onADRenderSuccess.
package com.windmill.sdk.natives

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.windmill.sdk.WindMillError
import com.windmill.sdk.models.AdInfo

class WMNativeAdRequest(val placementId: String, val userId: String?, val adCount: Int, val options: Map<String, Any>?)

class WMNativeAdContainer(context: Context) : FrameLayout(context)

interface WMNativeAdRender<T : View> {
    fun createView(context: Context, adPatternType: Int): T
    fun renderAdView(view: T, adData: WMNativeAdData)
}

class WMNativeAd(val context: Context, val request: WMNativeAdRequest) {
    var nativeADDataList: List<WMNativeAdData>? = null
        private set

    interface NativeAdLoadListener {
        fun onError(p0: WindMillError, p1: String)
        fun onFeedAdLoad(p0: String)
    }

    fun loadAd(listener: NativeAdLoadListener) {
        val id = request.placementId
        Handler(Looper.getMainLooper()).post {
            if (id.isEmpty()) {
                listener.onError(WindMillError(600100, "the placement id is empty"), id)
            } else {
                nativeADDataList = List(request.adCount) { WMNativeAdData("$id ad ${it + 1}", "native ad of $id", 1, 0, AdInfo(id)) }
                listener.onFeedAdLoad(id)
            }
        }
    }
}

class WMNativeAdData(val title: String, val desc: String, val adPatternType: Int, val interactionType: Int, private val info: AdInfo) {
    private var interactionListener: NativeAdInteractionListener? = null
    private var dislikeCallback: DislikeInteractionCallback? = null

    fun setInteractionListener(listener: NativeAdInteractionListener) {
        interactionListener = listener
    }

    /**
     * This stub drops the media listener, so it never receives any video callback, unlike the
     * WindMill SDK, which reports the playback of a video ad to it; the download listener below is
     * dropped in the same way.
     */
    fun setMediaListener(listener: NativeADMediaListener) {}

    fun setDownloadListener(listener: AppDownloadListener) {}

    fun setDislikeInteractionCallback(activity: Activity, callback: DislikeInteractionCallback) {
        dislikeCallback = callback
    }

    fun <T : View> connectAdToView(activity: Activity?, container: WMNativeAdContainer, render: WMNativeAdRender<T>) {
        val view = render.createView(container.context, adPatternType)
        render.renderAdView(view, this)
        container.removeAllViews()
        container.addView(view)
        container.addView(TextView(container.context).apply {
            text = DISLIKE
            setOnClickListener { dislikeCallback?.run { onShow(); onSelected(0, "不感兴趣", false) } }
        })
        interactionListener?.onADExposed(info)
        interactionListener?.onADRenderSuccess(info, container, container.width.toFloat(), container.height.toFloat())
    }

    interface NativeAdInteractionListener {
        fun onADExposed(p0: AdInfo?)
        fun onADRenderSuccess(p0: AdInfo?, p1: View?, p2: Float, p3: Float)
        fun onADError(p0: AdInfo?, p1: WindMillError?)
        fun onADClicked(p0: AdInfo?)
    }

    interface NativeADMediaListener {
        fun onVideoLoad()
        fun onVideoError(p0: WindMillError)
        fun onVideoStart()
        fun onVideoPause()
        fun onVideoResume()
        fun onVideoCompleted()
    }

    interface AppDownloadListener {
        fun onIdle()
        fun onDownloadActive(p0: Long, p1: Long, p2: String, p3: String)
        fun onDownloadPaused(p0: Long, p1: Long, p2: String, p3: String)
        fun onDownloadFinished(p0: Long, p1: String, p2: String)
        fun onInstalled(p0: String, p1: String)
        fun onDownloadFailed(p0: Long, p1: Long, p2: String, p3: String)
    }

    interface DislikeInteractionCallback {
        fun onShow()
        fun onSelected(p0: Int, p1: String, p2: Boolean)
        fun onCancel()
    }

    companion object {
        /** The text of the dislike control beside each rendered ad. */
        const val DISLIKE = "×"
    }
}
