/*
 * Tests the game module's routes and its JavaScript bridge. Helpers build the game page
 * (GameWebActivity with the test URL) and the game centre (MainActivityGame). They also read the
 * next started activity from the application shadow and pull GameWebActivity's private
 * topOnCallback by reflection. The tests follow what reaches the screen: each bridge call either
 * starts an activity or ends as a javascript: URL loaded into the WebView.
 */
package com.quarelix.modulegame

import android.content.Intent
import android.webkit.WebView
import com.quarelix.moduleads.TopOnHelper
import com.quarelix.moduleads.XNWebActivity
import com.quarelix.moduleads.tobid.ToBidReward
import com.quarelix.modulebase.base.BaseWebActivity
import com.quarelix.modulebase.library.arout.ARoutTable
import com.quarelix.modulebase.library.arout.IModuleGameService
import com.quarelix.modulebase.library.arout.RoutHelper
import com.quarelix.modulegame.webview.JsInterface
import com.quarelix.moduleyyt.MainYytActivity
import com.quarelix.moduleyyt.Params
import com.quarelix.testing.idleMain
import com.windmill.sdk.models.AdInfo
import com.windmill.sdk.reward.WMRewardAd
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class GameTest {
    private val url = "http://127.0.0.1:18082/game/index.html"
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())
    /**
     * A getter, so each use makes a fresh provider lookup through RoutHelper.
     */
    private val service get() = RoutHelper.navigation(IModuleGameService::class.java)

    /**
     * nextStartedActivity removes the intent it returns, so each call sees the next start, or null
     * when there is none.
     */
    private fun startedClass() = app.nextStartedActivity?.component?.className

    private fun gamePage(): GameWebActivity = Robolectric.buildActivity(GameWebActivity::class.java,
        Intent().putExtra(BaseWebActivity.EXTRA_LOAD_URL, url)).setup().get()

    private fun mainPage(): MainActivityGame = Robolectric.buildActivity(MainActivityGame::class.java).setup().get()

    private fun pageUrl(activity: BaseWebActivity) = shadowOf(activity.mWebView).lastLoadedUrl

    private fun topOnCallback(game: GameWebActivity) = GameWebActivity::class.java.getDeclaredField("topOnCallback")
        .apply { isAccessible = true }.get(game) as TopOnHelper.ListenerCallback

    @Test
    fun routesOpenTheirScreensAndTheGameProvider() {
        RoutHelper.navigation(ARoutTable.ADS_ACT_YYT)
        assertEquals(MainYytActivity::class.java.name, startedClass())
        RoutHelper.navigation(ARoutTable.ADS_ACT_XN_WEB)
        assertEquals(XNWebActivity::class.java.name, startedClass())
        assertTrue(service is ModuleGameService)
    }

    @Test
    fun startGameOpensTheGamePageOrTheHybridPage() {
        val main = mainPage()
        (shadowOf(main.mWebView).getJavascriptInterface(BaseWebActivity.JS_NAME) as JsInterface)
            .startGame(url, "拼图", null)
        // The bridge's startGame with no appId opened GameWebActivity; building that screen from
        // the intent carries over the title and the URL.
        val intent = app.nextStartedActivity
        val game = Robolectric.buildActivity(GameWebActivity::class.java, intent).setup().get()
        assertEquals("拼图", game.title)
        assertEquals(url, pageUrl(game))

        // With an appId, no activity starts and no toast shows; a blank address instead shows the
        // blank-page toast.
        service.startGame(main, url, "拼图", "1101")
        assertNull(app.nextStartedActivity)
        assertNull(ShadowToast.getLatestToast())
        service.startGame(main, " ", "拼图", "1101")
        assertEquals("the page address is blank", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun backWalksTheWebHistoryBeforeLeaving() {
        val adsPage = Robolectric.buildActivity(XNWebActivity::class.java).setup().get()
        // For each of the three web screens, with two history entries, the first back goes back
        // one page and the second finishes the screen.
        for (page in listOf(mainPage(), gamePage(), adsPage)) {
            val web = shadowOf(page.mWebView)
            web.pushEntryToHistory(url)
            web.pushEntryToHistory("$url#level2")
            page.onBackPressed()
            assertEquals(1, web.goBackInvocations)
            assertTrue(!page.isFinishing)
            page.onBackPressed()
            assertTrue(page.isFinishing)
        }
    }

    @Test
    fun rewardVideoAskedByThePageReportsStartThenSuccess() {
        val game = gamePage()
        val bridge = shadowOf(game.mWebView).getJavascriptInterface(BaseWebActivity.JS_NAME) as JsInterface
        val loaded = mutableListOf<String>()
        // Swaps in a WebView that records loadUrl calls, so the bridge's later reports land in
        // loaded.
        game.mWebView = object : WebView(game) {
            override fun loadUrl(url: String) {
                loaded += url
            }
        }
        bridge.showRewardVideo("r1")
        idleMain()
        // A reward placement reports start with its id, then success with no arguments, both as
        // javascript: calls.
        assertEquals(listOf("javascript:adsShowStart(\"r1\")", "javascript:adsShowSuccess()"), loaded)
    }

    @Test
    fun rewardVideoClosedBeforeTheRewardReportsAnError() {
        val game = gamePage()
        val ad = ToBidReward(game, "r1", topOnCallback(game)).adInit()
        // Reaches the private reward field to fire the SDK listener by hand: a start, then a close
        // before any reward.
        val reward = ToBidReward::class.java.getDeclaredField("reward").apply { isAccessible = true }.get(ad) as WMRewardAd
        reward.rewardedAdListener!!.onVideoAdPlayStart(AdInfo("r1"))
        reward.rewardedAdListener!!.onVideoAdClosed(AdInfo("r1"))
        idleMain()
        // Closing early sends an error call that carries the id and a message, joined by a comma.
        assertEquals("javascript:adsShowError(\"r1, 视频未播放完成\")", pageUrl(game))
    }

    @Test
    fun onlyRewardEventsReachThePageAndErrorsCarryIdAndMessage() {
        val game = gamePage()
        val callback = topOnCallback(game)
        // This callback ignores interstitial events, so the page keeps its first URL.
        callback.start("type_inters", "i1")
        callback.error("type_inters", "i1", "timeout")
        assertEquals(url, pageUrl(game))

        (shadowOf(game.mWebView).getJavascriptInterface(BaseWebActivity.JS_NAME) as JsInterface).showRewardVideo("")
        // An empty placement id reaches the page as an error, with nothing before the comma.
        idleMain()
        assertEquals("javascript:adsShowError(\", 600100msg=the placement id is empty\")", pageUrl(game))
    }

    @Test
    fun downloadAppOpensTheTaskScreenFromTheGameCentreOnly() {
        // From the game page downloadApp does nothing; only from the game centre does it store the
        // account id and open MainYytActivity.
        service.downloadApp(gamePage(), "acc-1")
        assertNull(app.nextStartedActivity)
        service.downloadApp(mainPage(), "acc-7")
        assertEquals("acc-7", Params.accountId)
        assertEquals(MainYytActivity::class.java.name, startedClass())
    }
}
