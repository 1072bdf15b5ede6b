/*
 * Tests VideoFragmentHelper's watch-and-earn loop against a local game-box server; each test sets
 * the server's daily maximum. show lays out the game video screen, adds the helper's content
 * fragment and waits for the ring. Each played second adds one to the ring's progress, and play
 * advances the main looper's clock to drive this.
 */
package com.peldetec.wangzhuan.ad.helper

import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.kwad.sdk.api.KsContentPage
import com.quarelix.modulebase.net.Api
import com.quarelix.modulebase.view.CircularProgressView
import com.quarelix.modulegame.R
import com.quarelix.stubs.GameBoxServer
import com.quarelix.testing.gameBoxServer
import com.quarelix.testing.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class VideoFragmentHelperTest {
    private lateinit var server: GameBoxServer
    private lateinit var activity: FragmentActivity
    private lateinit var ring: View
    private lateinit var page: KsContentPage

    @After
    fun tearDown() {
        // tearDown clears the helper's static state, so no test sees another test's loop or
        // mPlaying flag.
        VideoFragmentHelper.destory()
        VideoFragmentHelper.mPlaying = false
        server.close()
    }

    /** Shows the helper's fragment beside its ring, as a screen of the game does, and waits for the status. */
    private fun show(dayMax: Int) {
        server = gameBoxServer(dayMax)
        // Writes to the same "sp_tool" file, in mode 0 (MODE_PRIVATE), that SPTool reads; commit
        // writes at once, before init runs.
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_tool", 0).edit().putString("app_user_token", "t1").commit()
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.setContentView(R.layout.game_video_content)
        ring = activity.findViewById(R.id.fl_video_progress)
        val fragment = VideoFragmentHelper.init(activity, ring)
        page = (fragment as KsContentPage.ContentFragment).page
        activity.supportFragmentManager.beginTransaction().add(R.id.fl_video_content, fragment).commitNow()
        waitFor("the ring") { ring.visibility == View.VISIBLE }
    }

    private fun play(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    private val progress get() = activity.findViewById<CircularProgressView>(R.id.mProgress).progress

    @Test
    fun thirtyPlayedSecondsEarnAtosUntilTheDailyMaximumHidesTheRing() {
        show(dayMax = 1)
        assertTrue(VideoFragmentHelper.mPlaying)
        // Twenty-nine seconds fill the ring to 29. The thirtieth earns the reward, and with dayMax
        // 1 the ring is then hidden.
        play(29)
        assertEquals(29, progress)
        play(1)
        waitFor("the reward toast") { ShadowToast.getTextOfLatestToast() == "奖励10.0个ATOS" }
        assertEquals(View.GONE, ring.visibility)

        // Shows the ring again and re-inits to check that a fresh status at the limit hides it
        // once more.
        ring.visibility = View.VISIBLE
        VideoFragmentHelper.init(activity, ring)
        waitFor("the status at the limit") { ring.visibility == View.GONE }
    }

    @Test
    fun replaysAndMaterialType2DoNotCountAndDestoryEndsTheLoop() {
        show(dayMax = 3)
        val listener = page.videoListener!!
        play(5)
        // Completing an item and then starting that same item again counts as a replay, so
        // mPlaying turns false.
        listener.onVideoPlayCompleted(KsContentPage.ContentItem(0, 1))
        listener.onVideoPlayStart(KsContentPage.ContentItem(0, 1))
        assertFalse(VideoFragmentHelper.mPlaying)
        // An item whose second argument is 2, material type 2 by the test's name, does not start
        // counting either.
        listener.onVideoPlayStart(KsContentPage.ContentItem(1, 2))
        assertFalse(VideoFragmentHelper.mPlaying)
        play(5)
        assertEquals(5, progress)
        listener.onVideoPlayStart(KsContentPage.ContentItem(1, 1))
        play(1)
        assertEquals(6, progress)
        VideoFragmentHelper.destory()
        play(5)
        // After destory, five more seconds leave the progress at 6, so the loop has stopped.
        assertEquals(6, progress)
    }

    @Test
    fun error4006StopsTheLoop() {
        show(dayMax = 1)
        // Claims the one daily reward directly, so the helper's own claim at 30 seconds meets
        // error 4006.
        Api.service.videoAtos("t1").blockingFirst()
        play(30)
        waitFor("the error toast") { ShadowToast.getTextOfLatestToast() == "今日奖励已达上限" }
        assertEquals(View.GONE, ring.visibility)
    }
}
