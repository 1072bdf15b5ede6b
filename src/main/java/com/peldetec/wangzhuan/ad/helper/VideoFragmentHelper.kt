/*
 * Runs a short-video content page and pays a reward after enough watch time, with a daily cap.
 * init loads the page and asks the server for today's status. Unless the cap is already reached,
 * that reply shows a circular progress view and starts a one-second handler loop. The video
 * listener sets the shared mPlaying flag, and the loop counts ticks only while it is true. When
 * the count reaches Constants.TIME_VIDEO_AWARD, a reward request is sent, and a reply at or over
 * the cap hides the view and stops the loop.
 */
package com.peldetec.wangzhuan.ad.helper

import android.app.Activity
import android.os.Handler
import android.os.Message
import android.view.View
import androidx.fragment.app.Fragment
import com.quarelix.modulebase.common.Constants
import com.quarelix.modulebase.net.Api
import com.quarelix.modulebase.net.model.BaseObserver
import com.quarelix.modulebase.net.model.VideoAtos
import com.quarelix.modulebase.utils.SPTool
import com.quarelix.modulebase.view.CircularProgressView
import com.quarelix.modulegame.R
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsContentPage
import com.kwad.sdk.api.KsScene
import com.kwad.sdk.api.SdkConfig
import com.socks.library.KLog
import com.yilan.sdk.common.util.ToastUtil
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import java.lang.ref.WeakReference

object VideoFragmentHelper {
    /**
     * Written by the video listener and read on each handler tick, so it decides whether the
     * current second counts toward the reward.
     */
    var mPlaying = false
    /**
     * Stays null until the status reply starts the progress loop, and is set back to null once the
     * daily cap is hit.
     */
    private var mMyHandler: Handler? = null
    private const val CODE_PROGRESS = 100


    fun init(activity: Activity, view: View): Fragment {
        // Asynchronous: the progress view appears only when this reply arrives, which can be after
        // the fragment is returned.
        getLimitStatus(activity, view)
        val config = SdkConfig.Builder()
            .appId("YOUR_KS_APP_ID")
            .appName("Games")
            .showNotification(true)
            .debug(false)
            .build()
        val isInit = KsAdSDK.init(activity, config)
        KLog.d(
            "",
            "isInit: ${isInit}, YOUR_KS_APP_ID, YOUR_KS_POS_ID"
        )
        // placeholder content-page position id
        val scene = KsScene.Builder(0L)
            .build()
        val ksContentPage: KsContentPage = KsAdSDK.getLoadManager().loadContentPage(scene)
        // The listener is attached before the fragment is handed out, so playback events from the
        // first video are caught.
        setCallBack(ksContentPage)
        return ksContentPage.fragment
    }

    //设置KsContentPage中的回调函数，获取播放信息，详细信息也可以在 KsContentPage.VideoListener 看到
    private fun setCallBack(ksContentPage: KsContentPage) {
        ksContentPage.videoListener = object : KsContentPage.VideoListener {
            // Position of the last fully played item. The starting value of -1 matches no item, so
            // the first video can count.
            private var currentPosition = -1

            override fun onVideoPlayStart(item: KsContentPage.ContentItem) {
                //视频开始播放
                KLog.d("", "${item}, $currentPosition, ${item.position}")
                // Replaying a finished item does not count. For example, after item 3 completes, a
                // restart at position 3 leaves mPlaying false. Items whose materialType is 2 never
                // count.
                if (currentPosition == item.position) {
                    mPlaying = false
                } else
                    mPlaying = item.materialType != 2
            }

            override fun onVideoPlayPaused(item: KsContentPage.ContentItem) {
                KLog.d("", item.toString())
                mPlaying = false
            }

            override fun onVideoPlayResume(item: KsContentPage.ContentItem) {
                //视频播放暂停后恢复播放
                KLog.d("", item.toString())
                if (currentPosition == item.position) {
                    mPlaying = false
                } else
                    mPlaying = item.materialType != 2
            }

            override fun onVideoPlayCompleted(item: KsContentPage.ContentItem) {
                KLog.d("", item.toString())
                currentPosition = item.position
                mPlaying = false
            }

            override fun onVideoPlayError(item: KsContentPage.ContentItem, what: Int, extra: Int) {
                //视频播放错误
                mPlaying = false
                KLog.d("", "$what, $extra, $item")

            }
        }
    }

    /**
     * Drops all pending ticks. sendMessageForLoop and removeMessageForLoop do nothing until
     * initProgress makes a new handler.
     */
    fun destory() {
        mMyHandler?.removeCallbacksAndMessages(null)
        mMyHandler = null
    }

    private fun initProgress(activity: Activity, view: View) {
        view.visibility = View.VISIBLE
        val mProgress = view.findViewById<CircularProgressView>(R.id.mProgress)
        // The ring's maximum equals the tick threshold, so it is full at the moment the reward
        // request fires.
        mProgress.setMaxProgress(Constants.TIME_VIDEO_AWARD)
        mMyHandler = MyHandler(activity, view, mProgress)
        sendMessageForLoop()
    }

    fun sendMessageForLoop() {
        // Each tick schedules the next one, giving a loop of roughly one second that runs until
        // the handler is cleared.
        mMyHandler?.sendEmptyMessageDelayed(CODE_PROGRESS, 1000)
    }

    fun removeMessageForLoop() {
        mMyHandler?.removeMessages(CODE_PROGRESS)
    }

    class MyHandler(val activity: Activity, val view: View, progress: CircularProgressView) :
        Handler() {
        /**
         * The count is kept across pauses and goes back to 0 only after a reward request.
         */
        var progressCount = 0
        var mProgress = WeakReference(progress)
        var mActivity = WeakReference(activity)
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            KLog.d("", "handleMessage: ${mPlaying}, ${mProgress.get()?.progress}")
            // Ticks while paused still reschedule but add nothing. With a threshold of 30, the
            // request fires on the 30th playing second.
            if (mPlaying) {
                mProgress.get()?.progress = ++progressCount
                if (progressCount >= Constants.TIME_VIDEO_AWARD) {
                    if (mActivity.get() != null) {
                        getVideoQuarelix(activity, view)
                    }
                    progressCount = 0
                }
            }
            // This goes through the object's current handler field, so if checkLimit has cleared
            // it during the request, the loop ends here.
            sendMessageForLoop()
        }
    }


    private fun getVideoQuarelix(activity: Activity, view: View) {
        Api.service.videoAtos(SPTool.getString("app_user_token"))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<VideoAtos>() {
                override fun onSuccess(data: VideoAtos) {
                    KLog.d("", "onSuccess: $data")
                    // With a cap of 5: a count of 4 shows the reward toast only; a count of 5
                    // shows the toast and then hides the view; a count of 6 hides the view with no
                    // toast.
                    if (data.count <= data.dayMax) {
                        ToastUtil.show(activity, "奖励${data.coinNum}个ATOS")
                        if (data.count == data.dayMax) {
                            checkLimit(activity, view, true)
                        }
                    } else {
                        checkLimit(activity, view, true)
                    }
                }

                override fun onError(errCode: Int, errMsg: String) {
                    super.onError(errCode, errMsg)
                    ToastUtil.show(activity, errMsg)
                    // Error code 4006 is handled the same way as reaching the cap. Other errors
                    // only show their message.
                    if (errCode == 4006) {
                        checkLimit(activity, view, true)
                    }
                }
            })
    }

    private fun getLimitStatus(activity: Activity, view: View) {
        Api.service.videoStatus(SPTool.getString("app_user_token"))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<VideoAtos>() {
                override fun onSuccess(data: VideoAtos) {
                    KLog.d("", "onSuccess: $data")
                    // A count of 5 against a cap of 5 counts as limited, so the view stays hidden.
                    checkLimit(activity, view, data.count >= data.dayMax)
                }

                override fun onError(errCode: Int, errMsg: String) {
                    super.onError(errCode, errMsg)
                    // If the status check fails, progress starts anyway.
                    checkLimit(activity, view, false)
                }
            })
    }

    /**
     * Hides the progress view once the daily limit is reached, otherwise starts the progress loop.
     */
    private fun checkLimit(activity: Activity, view: View, isLimit: Boolean) {
        if (isLimit) {
            // Pending ticks are removed before the handler is dropped, because afterwards no
            // reference remains to cancel them.
            removeMessageForLoop()
            mMyHandler = null
            view.visibility = View.GONE
        } else {
            initProgress(activity, view)
        }
    }

}
