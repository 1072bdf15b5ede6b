package com.quarelix.testing

import android.net.Uri
import android.os.Looper
import com.quarelix.modulegame.R
import com.quarelix.stubs.GameBoxServer
import com.quarelix.stubs.YytTaskServer
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

fun idleMain() = shadowOf(Looper.getMainLooper()).idle()

/** Runs the main looper until [done] holds, while HTTP calls and AsyncTasks go on in the background. */
fun waitFor(what: String, done: () -> Boolean) {
    repeat(750) {
        idleMain()
        if (done()) return
        Thread.sleep(20)
    }
    throw AssertionError("timed out waiting for $what")
}

/** The stand-in servers, on the ports of the app's settings. */
fun yytServer() = YytTaskServer(port(R.string.yyt_base_url)).also { it.start() }

fun gameBoxServer(dayMax: Int = 3) = GameBoxServer(port(R.string.game_box_base_url), dayMax).also { it.start() }

private fun port(setting: Int) = Uri.parse(RuntimeEnvironment.getApplication().getString(setting)).port
