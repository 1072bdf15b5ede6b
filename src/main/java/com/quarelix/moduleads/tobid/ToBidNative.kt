/*
 * Loads a WindMill native ad for one placement and renders its first data item inside the given
 * container. adInit sizes the request from the container and creates the ad object once. adLoad
 * then fetches the data, binds interaction, video, download and dislike listeners to the first
 * item, and puts a WMNativeAdContainer drawn by NativeToBidRender into the container. If the SDK
 * later reports a rendered view, that view replaces the container's content. The callback passed
 * in is stored, but no path here calls it, and load errors are ignored.
 */
package com.quarelix.moduleads.tobid

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.quarelix.moduleads.TopOnHelper
import com.windmill.sdk.WindMillError
import com.windmill.sdk.models.AdInfo
import com.windmill.sdk.natives.WMNativeAd
import com.windmill.sdk.natives.WMNativeAdContainer
import com.windmill.sdk.natives.WMNativeAdData
import com.windmill.sdk.natives.WMNativeAdRender
import com.windmill.sdk.natives.WMNativeAdRequest

class ToBidNative(
    private val context: Context,
    private val placementId:String,
    private val container: ViewGroup,
    private val callback: TopOnHelper.ListenerCallback?
) {
    private var windNativeAd: WMNativeAd? = null
    /**
     * Set only by a successful feed load; bindListener reads it, so bindListener must not run
     * before onFeedAdLoad has assigned it.
     */
    private lateinit var nativeADDataList: List<WMNativeAdData>

    /**
     * The size hints are the container's measured size capped by its parent's: a 1080×400
     * container inside a 720×1200 parent requests 720×400, and before layout both read 0. The
     * parent must be a ViewGroup or the cast throws. The size is computed on every call but is
     * used only when the ad object is first created.
     */
    fun adInit(): ToBidNative {
        val hashMap = HashMap<String, Any>()
        hashMap["ad_key_width"] = container.width.coerceAtMost((container.parent as ViewGroup).width)
        hashMap["ad_key_height"] = container.height.coerceAtMost((container.parent as ViewGroup).height)
        if (windNativeAd == null) {
            windNativeAd = WMNativeAd(context, WMNativeAdRequest(placementId, null, 1, hashMap))
        }
        return this
    }

    /**
     * Does nothing until adInit has created the ad.
     */
    fun adLoad(){
        windNativeAd?.loadAd(object : WMNativeAd.NativeAdLoadListener {
            override fun onError(p0: WindMillError, p1: String) {
            }

            // Only the first item of the list is bound and displayed. The context is cast to
            // Activity here and again in bindListener, so it must be one.
            override fun onFeedAdLoad(p0: String) {
                val nativeADDataList  = windNativeAd!!.nativeADDataList
                if (nativeADDataList != null) {
                    this@ToBidNative.nativeADDataList = nativeADDataList
                    bindListener()
                    //此步骤非必须，也可以用自己的渲染View
                    val nativeAdContainer = WMNativeAdContainer(context)
                    val render: WMNativeAdRender<View> =
                        NativeToBidRender()
                    this@ToBidNative.nativeADDataList[0].connectAdToView(
                        context as Activity?,
                        nativeAdContainer,
                        render
                    )
                    // Clearing the container first keeps a single ad view in it across repeated
                    // loads.
                    container.visibility = View.VISIBLE
                    container.removeAllViews()
                    //此步骤必须，要将WMNativeAdContainer作为父View，才能完成Sdk内部渲染流程
                    nativeAdContainer.layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    container.addView(nativeAdContainer)
                }
            }
        })
    }

    /**
     * Binds listeners to the first data item only; an empty list skips all of them.
     */
    private fun bindListener(){
        if (nativeADDataList != null && !nativeADDataList.isEmpty()) {
            //设置互动监听回调
            nativeADDataList[0].setInteractionListener(object : WMNativeAdData.NativeAdInteractionListener {
                override fun onADExposed(p0: AdInfo?) {
                }

                // Swaps whatever the container holds, including the WMNativeAdContainer added on
                // load, for the view the SDK reports; that view is given full width and wrapped
                // height before it is added.
                override fun onADRenderSuccess(p0: AdInfo?, p1: View?, p2: Float, p3: Float) {
                    container.visibility = View.VISIBLE
                    container.removeAllViews()
                    //此步骤必须，要将返回view作为父View，才能完成Sdk内部渲染流程
                    if (p1 != null) {
                        p1.layoutParams = ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                    }
                    container.addView(p1)
                }

                override fun onADError(p0: AdInfo?, p1: WindMillError?) {
                }

                override fun onADClicked(p0: AdInfo?) {
                }
            })
            //设置视频监听回调（广告类型为视频时）
            if (nativeADDataList[0].adPatternType == 4) {
                nativeADDataList[0].setMediaListener(object : WMNativeAdData.NativeADMediaListener {
                    override fun onVideoLoad() {
                        //视频素材加载完成
                    }

                    override fun onVideoError(p0: WindMillError) {
                        //视频素材加载失败或播放失败
                    }

                    override fun onVideoStart() {
                        //视频开始播放
                    }

                    override fun onVideoPause() {
                        //视频停止播放
                    }

                    override fun onVideoResume() {
                        //视频恢复播放
                    }

                    override fun onVideoCompleted() {
                        //视频播放结束
                    }
                })
            }

            //设置文件下载回调（交互类型为下载时）
            if (nativeADDataList[0].interactionType == 1) {
                nativeADDataList[0].setDownloadListener(object : WMNativeAdData.AppDownloadListener {
                    override fun onIdle() {
                        //空闲状态
                    }

                    override fun onDownloadActive(p0: Long, p1: Long, p2: String, p3: String) {
                        //文件下载中
                    }

                    override fun onDownloadPaused(p0: Long, p1: Long, p2: String, p3: String) {
                        //文件停止下载
                    }

                    override fun onDownloadFinished(p0: Long, p1: String, p2: String) {
                        //文件下载完成
                    }

                    override fun onInstalled(p0: String, p1: String) {
                        //文件下载安装完成
                    }

                    override fun onDownloadFailed(p0: Long, p1: Long, p2: String, p3: String) {
                        //文件下载失败
                    }
                })
            }

            //设置点击dislike响应事件
            nativeADDataList[0].setDislikeInteractionCallback(context as Activity,
                object : WMNativeAdData.DislikeInteractionCallback {
                    override fun onShow() {}
                    // Choosing any dislike option empties the container, while the ad object and
                    // the data list are kept.
                    override fun onSelected(p0: Int, p1: String, p2: Boolean) {
                        container.removeAllViews()
                        //根据广告数据反馈，移除广告组件
                    }

                    override fun onCancel() {}
                })
        }
    }

}
