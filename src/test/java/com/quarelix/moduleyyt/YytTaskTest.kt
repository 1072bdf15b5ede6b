/*
 * Robolectric tests that drive MainYytActivity's task screen against a YytTaskServer started fresh
 * for each test, covering the loaded list, the row buttons, a download up to the installer, a
 * failed download, installs found by broadcast or on resume, the leave dialog and the storage
 * permission request. setUp clears two pieces of static state, FileProvider's root cache and
 * MobclickAgent.events, so that one test cannot affect the next. The helpers build on each other:
 * openLoaded waits for a non-empty adapter, button idles the main looper before it finds a row,
 * and download taps row 0 and then waits for the ACTION_VIEW intent that opens the installer.
 * Assertions read the server's reports, the analytics events, toasts, dialogs and started intents.
 */
package com.quarelix.moduleyyt

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Environment
import android.provider.Settings
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.quarelix.stubs.YytTaskServer
import com.quarelix.testing.idleMain
import com.quarelix.testing.waitFor
import com.quarelix.testing.yytServer
import com.umeng.analytics.MobclickAgent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowUsageStatsManager

@RunWith(RobolectricTestRunner::class)
class YytTaskTest {
    /**
     * Made anew in setUp and closed in tearDown; the failed-download test closes it early, so
     * tearDown closes it a second time.
     */
    private lateinit var server: YytTaskServer
    private val app = RuntimeEnvironment.getApplication()
    /**
     * installPuzzle installs this package, and after that the install tests expect reports for
     * apkid 101.
     */
    private val puzzle = "com.example.puzzle"

    @Before
    fun setUp() {
        // yytServer takes its port from R.string.yyt_base_url, so the activity's requests reach
        // this server.
        server = yytServer()
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // FileProvider keeps its roots in a static cache, made before storage was mounted and per test's folders
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // MobclickAgent is a JVM-wide object, so without this the exposure and task_ok counts
        // would include events from earlier tests.
        MobclickAgent.events.clear()
    }

    @After
    fun tearDown() = server.close()

    /**
     * setup() takes the activity through create, start and resume, so it has already made its
     * first request and shown the loading dialog.
     */
    private fun open(): ActivityController<MainYytActivity> = Robolectric.buildActivity(MainYytActivity::class.java).setup()

    private val MainYytActivity.adapter get() = findViewById<RecyclerView>(R.id.rv_task).adapter as MainYytActivity.TaskAdapter

    /**
     * Tests that tap row 0 need at least one task bound, hence the wait for non-empty data rather
     * than for a fixed size.
     */
    private fun openLoaded(): ActivityController<MainYytActivity> =
        open().also { c -> waitFor("the task list") { c.get().adapter.data.isNotEmpty() } }

    private fun MainYytActivity.button(row: Int): TextView {
        // Pending binds from notifyItemChanged or notifyDataSetChanged only take effect once the
        // looper runs; a row that is not laid out gives a null holder, and the !! then throws.
        idleMain()
        return findViewById<RecyclerView>(R.id.rv_task).findViewHolderForAdapterPosition(row)!!.itemView.findViewById(R.id.ivStatus)
    }

    /**
     * Statuses come back in the order the server received them, as strings, for example
     * listOf("0", "1", "2") after a download.
     */
    private fun statuses(apkid: String) = server.reports.filter { it["apkid"] == apkid }.map { it["status"] }

    private fun installerStarted(): Intent {
        var started: Intent? = null
        // nextStartedActivity removes each intent it returns, so any earlier non-VIEW intents are
        // used up and dropped while this waits.
        waitFor("the installer") { shadowOf(app).nextStartedActivity?.takeIf { it.action == Intent.ACTION_VIEW }?.also { started = it } != null }
        return started!!
    }

    /** Taps the first task and waits for its download to open the installer. */
    private fun MainYytActivity.download(): Intent {
        button(0).performClick()
        return installerStarted()
    }

    /**
     * Matches only the event id "task" with the label in brackets, so exposures("101_0") counts
     * ("task", "[101_0]").
     */
    private fun exposures(label: String) = MobclickAgent.events.count { it == ("task" to "[$label]") }

    @Test
    fun taskListLoadsWhileLoadingShowsAndReportsEachExposureOnce() {
        val activity = open().get()
        // single() fails unless exactly one dialog is up, which is the loading dialog shown while
        // the list is fetched.
        val loading = ShadowDialog.getShownDialogs().single()
        waitFor("the task list") { activity.adapter.data.size == 3 }
        idleMain()
        assertFalse(loading.isShowing)
        val row = activity.findViewById<RecyclerView>(R.id.rv_task).findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("拼图乐园", row.findViewById<TextView>(R.id.tvTitle).text)
        assertEquals("安装并体验30秒", row.findViewById<TextView>(R.id.tvDesc).text)
        assertEquals("下载", activity.button(0).text)
        assertTrue(app.packageName in server.installed)

        // Rebinding every row must not report the exposures again, so each count below must still
        // be 1 afterwards.
        activity.adapter.notifyDataSetChanged()
        idleMain()
        assertEquals(1, exposures("101_0"))
        assertEquals(1, exposures("102_0"))
        assertEquals(0, exposures("0_0"))
        // Only two exposure reports are expected, one for apkid 101 and one for 102, even though
        // the list has three rows.
        waitFor("exposure reports") { server.reports.size == 2 }
        assertEquals(setOf("101", "102"), server.reports.map { it["apkid"] }.toSet())

        // Once the server counts all three task packages as installed, a second screen gets no
        // tasks and shows the "暂无任务" toast.
        server.installed += listOf(puzzle, "com.example.reader", "com.example.weather")
        val empty = open().get()
        waitFor("the empty list toast") { ShadowToast.getTextOfLatestToast() == "暂无任务" }
        assertTrue(empty.adapter.data.isEmpty())
    }

    @Test
    fun buttonsFollowTheTaskStatusAndTheRunningTask() {
        val activity = openLoaded().get()
        val task = activity.adapter.data[0]
        // Status-to-text table: -1 gives the failure text, 0 gives download, any value from 1 to
        // 99 shows as a percentage (42 gives "42%"), 100 gives install and 200 gives installed.
        for ((status, text) in listOf(-1 to "下载失败", 0 to "下载", 42 to "42%", 100 to "安装", 200 to "安装成功")) {
            task.mStatus = status
            activity.adapter.notifyItemChanged(0)
            assertEquals(text, activity.button(0).text)
        }
        task.mStatus = 42
        // Setting mCurrDownTask marks a download as running, so the other rows are disabled and
        // tapping row 0 only shows a toast.
        activity.adapter.mCurrDownTask = task
        activity.adapter.notifyDataSetChanged()
        assertFalse(activity.button(1).isEnabled)
        activity.button(0).performClick()
        assertEquals("任务正在下载中...", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun downloadReportsOpensTheInstallerAndHoldsTheOtherRows() {
        val activity = openLoaded().get()
        val installer = activity.download()
        assertEquals(Intent.ACTION_VIEW, installer.action)
        assertEquals("application/vnd.android.package-archive", installer.type)
        // The authority is the app package plus ".yyt.fileprovider"; resolving it depends on the
        // FileProvider cache being cleared in setUp.
        assertEquals("${app.packageName}.yyt.fileprovider", installer.data!!.authority)
        assertEquals("安装", activity.button(0).text)
        assertEquals(YytTaskServer.APK_SIZE.toLong(), activity.adapter.data[0].mFile!!.length())
        // Task 101 must report statuses 0, 1 and 2 in that order over the course of the download.
        waitFor("reports 1 and 2") { statuses("101") == listOf("0", "1", "2") }

        // In the install state a second tap opens the installer again, and row 1 stays disabled
        // because the task still counts as current.
        activity.button(0).performClick()
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).nextStartedActivity.action)
        assertFalse(activity.button(1).isEnabled)
    }

    @Test
    fun failedDownloadFreesTheRowsAndLeavesWithoutAsking() {
        val activity = openLoaded().get()
        // With the server closed the download request fails, so the task's status becomes -1.
        server.close()
        activity.button(0).performClick()
        waitFor("the failure") { activity.adapter.data[0].mStatus == -1 }
        assertEquals("下载失败", activity.button(0).text)
        assertTrue(activity.button(1).isEnabled)
        // The back key is sent as a down and up pair; with no unfinished download the activity
        // finishes without showing the leave dialog.
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertTrue(activity.isFinishing)
    }

    class Received {
        val events = mutableListOf<String>()

        @Subscribe
        fun on(event: String) {
            events += event
        }
    }

    /**
     * Adds the package to the shadow package manager and a MOVE_TO_FOREGROUND usage event from one
     * second earlier, so a usage-stats query sees the puzzle app as having run.
     */
    private fun installPuzzle() {
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = puzzle
            applicationInfo = ApplicationInfo().apply { packageName = puzzle }
        })
        val usage = app.getSystemService(UsageStatsManager::class.java)
        shadowOf(usage).addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage(puzzle)
            .setTimeStamp(System.currentTimeMillis() - 1000).setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build())
    }

    @Test
    fun installFromTheBroadcastIsReportedOnceAndCheckedForRunning() {
        val controller = openLoaded()
        val activity = controller.get()
        activity.download()
        // Registered after the download, so the list only holds events caused by the install
        // broadcast.
        val received = Received().also { EventBus.getDefault().register(it) }
        installPuzzle()
        app.sendBroadcast(Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:$puzzle")))
        idleMain()
        // The default bus is static, so the subscriber is removed before the next test.
        EventBus.getDefault().unregister(received)

        assertEquals("安装成功", activity.button(0).text)
        assertEquals(listOf("event_yyt_install_ok"), received.events)
        // After the install the activity is expected to open the usage access settings.
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(app).nextStartedActivity.action)
        waitFor("reports 4 and 5") { statuses("101") == listOf("0", "1", "2", "4", "5") }
        // A pause and resume after the install has been reported must not log task_ok a second
        // time.
        controller.pause().resume()
        assertEquals(1, MobclickAgent.events.count { it.first == "task_ok" })
    }

    @Test
    fun installFoundOnResumeIsReportedOnce() {
        val controller = openLoaded()
        controller.get().download()
        installPuzzle()
        // Here the resume sees the install first, and the broadcast that follows must not repeat
        // reports 4 and 5 or the task_ok event.
        controller.pause().resume()
        app.sendBroadcast(Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:$puzzle")))
        idleMain()
        waitFor("reports 4 and 5") { statuses("101") == listOf("0", "1", "2", "4", "5") }
        assertEquals(1, MobclickAgent.events.count { it.first == "task_ok" })
    }

    @Test
    fun leavingAsksWhileADownloadIsUnfinishedAndConfirmingCancelsIt() {
        // With no download running, the back arrow finishes the activity at once.
        val fresh = openLoaded().get()
        fresh.findViewById<View>(R.id.iv_left_common).performClick()
        assertTrue(fresh.isFinishing)

        val activity = openLoaded().get()
        activity.download()
        activity.findViewById<View>(R.id.iv_left_common).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("还有任务正在下载，是否确认退出？", dialog.findViewById<TextView>(android.R.id.message)!!.text)
        assertFalse(activity.isFinishing)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleMain()
        assertTrue(activity.isFinishing)
        // mDownLoadAsyncTask is private, so it is read through reflection to check that confirming
        // cancelled the download.
        val task = MainYytActivity::class.java.getDeclaredField("mDownLoadAsyncTask").apply { isAccessible = true }
        assertTrue((task.get(activity) as android.os.AsyncTask<*, *, *>).isCancelled)
    }

    @Test
    fun storagePermissionIsAskedAgainOnlyWhileARationaleIsAllowed() {
        val activity = open().get()
        // Opening the activity asks for WRITE_EXTERNAL_STORAGE.
        val asked = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(WRITE_EXTERNAL_STORAGE), asked.requestedPermissions.toList())
        val denied = intArrayOf(PackageManager.PERMISSION_DENIED)
        // With the rationale turned off, a denial must not lead to a new request, so the last
        // request is still the same object.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, false)
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied)
        assertSame(asked, shadowOf(activity).lastRequestedPermission)
        // With the rationale allowed, a denial leads to a new request object.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true)
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied)
        assertNotSame(asked, shadowOf(activity).lastRequestedPermission)

        // With the permission already granted, a new screen makes no request at all.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE)
        assertEquals(null, shadowOf(open().get()).lastRequestedPermission)
    }
}
