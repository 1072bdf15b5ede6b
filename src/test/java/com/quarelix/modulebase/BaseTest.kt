/*
 * Tests the base module's shared pieces: BaseObserver routing, the CommonAlertDialog builder,
 * WxLoginReceiver, device id lookup through MiitUtil, and the UmUtil reporting wrappers. Each test
 * builds its own inputs and reads the effects through Robolectric shadows, recording fakes, or the
 * lists kept on MobclickAgent and UMCrash.
 */
package com.quarelix.modulebase

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.telephony.TelephonyManager
import android.view.View
import android.widget.TextView
import com.quarelix.modulebase.net.Api
import com.quarelix.modulebase.net.model.BaseObserver
import com.quarelix.modulebase.net.model.VideoAtos
import com.quarelix.modulebase.utils.MiitUtil
import com.quarelix.modulebase.utils.UmUtil
import com.quarelix.modulebase.view.CommonAlertDialog
import com.quarelix.modulebase.wx.IWxApi
import com.quarelix.modulebase.wx.WxLoginReceiver
import com.quarelix.testing.gameBoxServer
import com.umeng.analytics.MobclickAgent
import com.umeng.umcrash.UMCrash
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class BaseTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun apiAnswersGoToOnSuccessOrOnError() {
        val seen = mutableListOf<String>()
        val observer = object : BaseObserver<VideoAtos>() {
            override fun onSuccess(data: VideoAtos) { seen += "ok ${data.count}/${data.dayMax}" }
            override fun onError(errCode: Int, errMsg: String) { seen += "error $errCode $errMsg" }
        }
        // While the server runs, token t1 gets count 0 with dayMax 3, and an empty token gets code
        // 401. Once use has closed it, the third call has no server to reach and ends in onError
        // with CODE_NETWORK.
        gameBoxServer().use {
            Api.service.videoStatus("t1").blockingSubscribe(observer)
            Api.service.videoStatus("").blockingSubscribe(observer)
        }
        Api.service.videoStatus("t1").blockingSubscribe(observer)
        // Checks the first two messages exactly; the third message varies, so only its prefix is
        // checked.
        assertEquals(listOf("ok 0/3", "error 401 no token"), seen.take(2))
        assertTrue(seen[2], seen[2].startsWith("error ${BaseObserver.CODE_NETWORK} "))
    }

    @Test
    fun alertDialogShowsItsTextsAtFourFifthsWidthAndCallsItsListeners() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var confirmed = false
        // Two-text init with setCancelVisibility(false) hides the cancel icon and leaves the
        // confirm button with its default label.
        val dialog = CommonAlertDialog.Builder(activity).init("标题", "内容")
            .setCancelVisibility(false).setOnConfirmClickListener { confirmed = true }.create()
        dialog.show()
        assertEquals(listOf("标题", "内容", "确定"),
            listOf(R.id.tvTitle, R.id.tvContent, R.id.tvConfirm).map { dialog.findViewById<TextView>(it).text.toString() })
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.ivCancel).visibility)
        // Width is 80% of the screen width, truncated to an int; a 1080-pixel screen gives 864.
        assertEquals((activity.resources.displayMetrics.widthPixels * 0.8f).toInt(), dialog.window!!.attributes.width)
        dialog.findViewById<View>(R.id.tvConfirm).performClick()
        assertTrue(confirmed && !dialog.isShowing)

        var cancelled = false
        // The three-text init sets the confirm label; clicking the cancel icon calls the cancel
        // listener and dismisses the dialog.
        val cancellable = CommonAlertDialog.Builder(activity).init("标题", "内容", "好")
            .setOnCancelListener { cancelled = true }.create()
        cancellable.show()
        cancellable.findViewById<View>(R.id.ivCancel).performClick()
        assertTrue(cancelled && !cancellable.isShowing)
    }

    @Test
    fun wxLoginReceiverHandsOnANonEmptyCodeOfItsAction() {
        val codes = mutableListOf<String>()
        val receiver = WxLoginReceiver(object : IWxApi {
            override fun getAccessToken(code: String) { codes += code }
        }, "wx_login")
        // Of the four broadcasts only the first counts; another action, an empty code and a
        // missing code are all ignored.
        receiver.onReceive(app, Intent("wx_login").putExtra("code", "c1"))
        receiver.onReceive(app, Intent("other").putExtra("code", "c2"))
        receiver.onReceive(app, Intent("wx_login").putExtra("code", ""))
        receiver.onReceive(app, Intent("wx_login"))
        assertEquals(listOf("c1"), codes)
    }

    @Test
    fun deviceIdIsTheKeptOaidOrBelowApi28TheImei() {
        val ids = mutableListOf<Pair<Boolean, String?>>()
        // On the current SDK, the calls with and without the second argument true give the same
        // successful, non-empty id.
        MiitUtil().getDeviceIds(app) { ok, id -> ids += ok to id }
        MiitUtil().getDeviceIds(app, true) { ok, id -> ids += ok to id }
        assertTrue(ids[0].first && !ids[0].second.isNullOrEmpty())
        assertEquals(ids[0], ids[1])

        // Pretends to run on API 26 to take the IMEI path; finally sets the level back to 35 even
        // if a call throws.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 26)
        try {
            MiitUtil().getDeviceIds(app) { ok, id -> ids += ok to id }
            shadowOf(app.getSystemService(TelephonyManager::class.java)).setImei("864000000000001")
            MiitUtil().getDeviceIds(app) { ok, id -> ids += ok to id }
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 35)
        }
        // Without an IMEI the API 26 lookup fails with null; once the shadow has an IMEI, that
        // IMEI is the id.
        assertEquals(listOf(false to null, true to "864000000000001"), ids.drop(2))
    }

    @Test
    fun umUtilReachesUmengAndDropsBlankMessagesAndNullExceptions() {
        // Clears the recorded MobclickAgent and UMCrash lists first, because these lists outlive a
        // single test.
        MobclickAgent.events.clear()
        MobclickAgent.errors.clear()
        UMCrash.customLogs.clear()
        UmUtil.post("x", 1, "a")
        UmUtil.post("y")
        // post joins its extra arguments into a list string, "[1, a]"; a call with no extra
        // arguments records null.
        assertEquals(listOf("x" to "[1, a]", "y" to null), MobclickAgent.events)
        UmUtil.postError("t", " ")
        UmUtil.postError("t", null)
        UmUtil.postError("t", "m")
        // Blank and null messages are dropped; a kept message is recorded as tag, colon and
        // message.
        assertEquals(listOf("t: m"), MobclickAgent.errors)
        val e = IllegalStateException("boom")
        UmUtil.postException("t", null)
        UmUtil.postException("t", e)
        // A null exception is dropped; a real one is logged with its tag and toString.
        assertEquals(listOf(e to "t: $e"), UMCrash.customLogs)
        assertFalse(MobclickAgent.events.isEmpty())
    }
}
