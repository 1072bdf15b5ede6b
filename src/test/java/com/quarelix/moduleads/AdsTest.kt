/*
 * Tests the ads module: the XN web page, the interstitial loader and the native ad loader. Calls
 * records each ListenerCallback event as a string, and Received collects EventBus MessageEvents,
 * so the tests compare both what was reported and in what order. idleMain runs the posted
 * main-thread work before each check.
 */
package com.quarelix.moduleads

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.quarelix.moduleads.tobid.ToBidInters
import com.quarelix.moduleads.tobid.ToBidNative
import com.quarelix.modulebase.base.BaseWebActivity
import com.quarelix.modulebase.library.eventbus.MessageEvent
import com.quarelix.testing.idleMain
import com.windmill.sdk.natives.WMNativeAd
import com.windmill.sdk.natives.WMNativeAdData
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdsTest {
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    class Calls : TopOnHelper.ListenerCallback {
        val calls = mutableListOf<String>()
        override fun start(adType: String, placementId: String) { calls += "start $adType $placementId" }
        override fun success(adType: String, placementId: String) { calls += "success $adType $placementId" }
        override fun error(adType: String, placementId: String, error: String) { calls += "error $adType $placementId $error" }
    }

    class Received {
        val events = mutableListOf<MessageEvent>()

        @Subscribe
        fun on(event: MessageEvent) {
            events += event
        }
    }

    @Test
    fun xnWebPageShowsTheGameCentreAndTellsTheGames() {
        // Registers before the page is built, so the event posted while the page is created is
        // caught; it unregisters before asserting, so nothing added later enters the list.
        val received = Received().also { EventBus.getDefault().register(it) }
        val url = "http://127.0.0.1:18082/game/index.html"
        val page = Robolectric.buildActivity(XNWebActivity::class.java,
            Intent().putExtra(BaseWebActivity.EXTRA_LOAD_URL, url)).setup().get()
        EventBus.getDefault().unregister(received)
        assertEquals("游戏中心", page.title)
        assertEquals(url, shadowOf(page.mWebView).lastLoadedUrl)
        assertEquals(listOf("game_notify_common" to 1), received.events.map { it.msg to it.obj })
    }

    @Test
    fun interstitialLoadsThenShowsAndSucceedsOnClose() {
        val callback = Calls()
        ToBidInters(activity, "i1", callback).adInit().adLoad()
        // An empty placement id reports only an error: there is no start, and the id field is
        // empty, which puts two spaces in the expected string.
        ToBidInters(activity, "", callback).adInit().adLoad()
        idleMain()
        assertEquals(listOf("start type_inters i1", "success type_inters i1",
            "error type_inters  the placement id is empty"), callback.calls)
    }

    /**
     * Collects every TextView's text depth-first, in child order, so the assertion also checks the
     * order: title, description, dislike.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun nativeAdRendersIntoItsContainerAtMostTheParentsSizeAndDislikeEmptiesIt() {
        val parent = FrameLayout(activity)
        val container = FrameLayout(activity)
        parent.addView(container)
        activity.setContentView(parent)
        // The parent is 720 wide and the container 1080 by 400, so the request asks for width
        // min(720, 1080) = 720 and height 400.
        parent.layout(0, 0, 720, 1280)
        container.layout(0, 0, 1080, 400)

        val ad = ToBidNative(activity, "n1", container, null).adInit()
        // Reads the private windNativeAd field by reflection, to see the request's size options
        // before anything loads.
        val request = (ToBidNative::class.java.getDeclaredField("windNativeAd").apply { isAccessible = true }
            .get(ad) as WMNativeAd).request
        assertEquals(mapOf("ad_key_width" to 720, "ad_key_height" to 400), request.options)
        ad.adLoad()
        idleMain()
        assertEquals(listOf("n1 ad 1", "native ad of n1", WMNativeAdData.DISLIKE), texts(container))

        val dislike = ArrayList<View>()
        container.findViewsWithText(dislike, WMNativeAdData.DISLIKE, View.FIND_VIEWS_WITH_TEXT)
        // Clicking the only dislike view removes the ad from its container.
        dislike.single().performClick()
        assertEquals(0, container.childCount)
    }
}
