/*
 * Checks that the launch intent names MainActivityGame and that startup wires everything the
 * screen needs. Both local servers run for the whole test and are closed by the nested use blocks.
 * The test asserts that both application singletons hold the same app, that a device id was found,
 * and that the title, page and bridge are the game centre's.
 */
package com.quarelix.modulegame

import android.webkit.JavascriptInterface
import com.quarelix.modulebase.base.BaseApplication
import com.quarelix.modulebase.base.BaseWebActivity
import com.quarelix.modulegame.webview.JsInterface
import com.quarelix.moduleyyt.AppYyt
import com.quarelix.moduleyyt.Params
import com.quarelix.testing.gameBoxServer
import com.quarelix.testing.yytServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Starts the app as a launcher does, with the stand-in servers on loopback, and prints the screen. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun appStartsOnTheGameCentreWithItsBridge() = yytServer().use { gameBoxServer().use {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(MainActivityGame::class.java.name, launch.component!!.className)
        val activity = Robolectric.buildActivity(MainActivityGame::class.java, launch).setup().get()

        val web = shadowOf(activity.mWebView)
        val bridge = web.getJavascriptInterface(BaseWebActivity.JS_NAME)
        // Keeps only the methods marked @JavascriptInterface, which are the only ones a page can
        // call.
        val calls = bridge.javaClass.methods.filter { it.isAnnotationPresent(JavascriptInterface::class.java) }
        println("title: ${activity.title}\npage: ${web.lastLoadedUrl}\n" +
            "bridge: window.${BaseWebActivity.JS_NAME} = ${bridge.javaClass.simpleName} ${calls.map { it.name }.sorted()}")

        assertSame(app, BaseApplication.mInstance)
        assertSame(app, AppYyt.mInstance)
        // A non-empty id shows that Params.init ran, since only its MiitUtil callback sets
        // deviceId.
        assertTrue("device id from MiitUtil", Params.deviceId.isNotEmpty())
        assertEquals("游戏中心", activity.title)
        assertEquals(activity.getString(R.string.game_center_url), web.lastLoadedUrl)
        assertTrue(bridge is JsInterface)
    } }
}
