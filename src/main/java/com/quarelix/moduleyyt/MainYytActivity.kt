/*
 * Shows a list of app-install tasks, lets the user download one APK at a time, install it, and
 * reports each stage through report() with status codes 0 (row shown), 1 (download started), 2
 * (download finished), 4 (installed) and 5 (from the running-check callback). Rows come from
 * YNet.getAdsTask, downloads run in DownloadApp, and progress is written into the clicked task and
 * TaskAdapter.mCurrDownTask, which also locks the other rows. Installs are detected both by
 * PackageReceiver and by onResume, and the shared canReport flag lets only one of them send status
 * 4. The receiver is registered in onCreate and must be unregistered in onDestroy.
 */
package com.quarelix.moduleyyt

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.AsyncTask
import android.os.Bundle
import android.view.KeyEvent
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.RecyclerView
import com.quarelix.modulebase.library.arout.ARoutTable
import com.quarelix.modulebase.utils.AppLifeManager
import com.quarelix.modulebase.utils.UmUtil
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.socks.library.KLog
import java.io.File
import java.util.HashMap
import org.greenrobot.eventbus.EventBus

@Route(path = ARoutTable.ADS_ACT_YYT)
class MainYytActivity : AppCompatActivity() {

    /**
     * Lets onRequestPermissionsResult ignore results from any other permission request.
     */
    private val REQUEST_CODE = 10001

    private val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /**
     * Kept so finish() can cancel a download that is still running.
     */
    private var mDownLoadAsyncTask: AsyncTask<YNet.Task, Int, File?>? = null

    /**
     * Holds the raw dataString of the last package broadcast, still with its "package:" prefix.
     */
    var pkName = ""

    /**
     * Shared by onResume and PackageReceiver so the install report and the running check start
     * once; this class only ever clears it.
     */
    var canReport = true
    /**
     * Limits the permission re-request to one extra attempt.
     */
    private var askedAgain = false
    /**
     * The most recently tapped row; onResume does nothing with it until its pkg is non-empty.
     */
    var task = YNet.Task()

    private lateinit var receiver: PackageReceiver

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.v_activity_main)

        receiver = PackageReceiver()
        val filter = IntentFilter()//创建IntentFilter对象
        filter.addAction(Intent.ACTION_PACKAGE_ADDED)
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED)
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED)
        // Package broadcasts carry a package: URI, and a filter without this scheme would not
        // match them.
        filter.addDataScheme("package")
        // 注册Broadcast Receiver
        registerReceiver(receiver, filter)

        val hasPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        UmUtil.post("hasPermission", hasPermission)
        // 检查申请的权限
        if (hasPermission == PackageManager.PERMISSION_DENIED) {
            // 申请权限
            ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE)
        }

        findViewById<TextView>(R.id.tv_content).text = "任务说明：\n" +
                "1、请从以下APP中选择1个进行下载，需安装并体验30秒，即可领取一定的积分奖励。\n" +
                "2、请尽量选择近期未使用的APP，否则可能导致任务失败。"

        // Progress 1..100 counts as busy, so a finished but not yet installed download (100) also
        // asks for confirmation, while 0 exits directly.
        findViewById<FrameLayout>(R.id.iv_left_common).setOnClickListener {
            val adapter = findViewById<RecyclerView>(R.id.rv_task).adapter as? TaskAdapter

            if ((adapter?.mCurrDownTask?.mStatus ?: 0).let { it > 0 && it <= 100 }) {
                showFinishAlert()
            } else {
                finish()
            }
        }
        val rv: RecyclerView = findViewById(R.id.rv_task)
        val adapter = TaskAdapter()
        adapter.addChildClickViewIds(R.id.ivStatus)
        // Rows other than the current download are disabled in convert, so a tap here is either on
        // the current task or on any row when none is active. Status 200 ignores the tap, 100
        // installs the current file, and a repeat tap while downloading only shows a toast.
        adapter.setOnItemChildClickListener { _adapter, _, position ->
            task = (_adapter as TaskAdapter).data[position]
            KLog.i("", "item click: ${position}, $task, \n${_adapter.mCurrDownTask?.mStatus}")
            val currentTask = _adapter.mCurrDownTask
            if (currentTask != null) {
                if (currentTask.mStatus == 200) {
                    return@setOnItemChildClickListener
                }
                val apkFile = currentTask.mFile
                if (currentTask.mStatus == 100 && apkFile != null) {
                    // 安装
                    DownloadApp.installApk(this, apkFile)
                    return@setOnItemChildClickListener
                } else if (currentTask.apkid == task.apkid) {
                    Toast.makeText(this, "任务正在下载中...", Toast.LENGTH_SHORT).show()
                    return@setOnItemChildClickListener
                }
            }
            // Drops repeated progress values, so a callback sequence of 0, 0, 5 reports status 1
            // once and refreshes the list twice.
            var lastProgress = -1
            mDownLoadAsyncTask = DownloadApp(this) {
                if (lastProgress != it) {
                    lastProgress = it
                    task.mStatus = it
                    // A negative value such as -1 (failure) clears the current task, which
                    // re-enables every row.
                    _adapter.mCurrDownTask = if (it < 0) {
                        null
                    } else {
                        task
                    }
                    _adapter.notifyDataSetChanged()

                    // Maps download progress to report codes: 0 sends 1 and 100 sends 2.
                    when (it) {
                        100 -> {
                            report(task, 2)
                        }
                        0 -> {
                            report(task, 1) // 点击了下载按钮
                        }
                    }
                }
            }.execute(task)
        }
        rv.adapter = adapter

        this.let { ctx ->
            YNet.filterPackagesReport(ctx, object : YNet.RespCall<YNet.Check> {
                // The filter result is not used here.
                override fun call(result: YNet.Check?) {

                }
            })
            YNet.getAdsTask(ctx, object : YNet.RespCall<List<YNet.Task>?> {
                override fun call(result: List<YNet.Task>?) {
                    // A null result leaves the list as it is, while an empty list shows the
                    // no-task toast.
                    if (result != null) {
                        val taskList = result.toMutableList()
                        val adapter = findViewById<RecyclerView>(R.id.rv_task).adapter as TaskAdapter
                        adapter.setNewInstance(taskList)
                        UmUtil.post("hasTaskSize", taskList.size > 0)
                        if (taskList.size == 0) {
                            showToast(ctx, "暂无任务")
                        }
                    }
                }
            })
        }
    }

    /**
     * Uses the same busy test as the title-bar back button, 1..100, so both exit paths behave
     * alike.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            val currentTask = (findViewById<RecyclerView>(R.id.rv_task).adapter as TaskAdapter).mCurrDownTask
            if ((currentTask?.mStatus ?: 0).let { it > 0 && it <= 100 }) {
                showFinishAlert()
                true
            } else {
                super.onKeyDown(keyCode, event)
            }
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    private fun showFinishAlert() {
        AlertDialog.Builder(this)
            .setCancelable(false)
            .setMessage("还有任务正在下载，是否确认退出？")
            .setNegativeButton("取消", null)
            .setPositiveButton("确认退出") { _, _ ->
                finish()
            }.create().show()
    }

    /**
     * Runs for every exit path, including the dialog's confirm button, and interrupts the download
     * unless it is already cancelled.
     */
    override fun finish() {
        mDownLoadAsyncTask?.let {
            if (it.isCancelled) {
                null
            } else {
                it
            }
        }?.cancel(true)
        super.finish()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CODE) {
            // Checks each result by index, so permissions[index] names the permission that was
            // denied.
            grantResults.forEachIndexed { index, grantResult ->
                if (grantResult == PackageManager.PERMISSION_DENIED) {
                    // Asks again once, and only while the system still allows a rationale. Otherwise
                    // it only logs, so the dialog cannot loop.
                    if (!askedAgain && ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[index])) {
                        // 对于已经拒绝授权的权限，再次申请。
                        askedAgain = true
                        ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE)
                    } else {
                        KLog.e("", "没有权限")
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // On each return to the screen, checks whether the last tapped task's package is now
        // installed. Clearing canReport first keeps status 4 from being sent twice if
        // PackageReceiver sees the install too.
        if (task.pkg.length > 0 && canReport) {
            if (AppLifeManager().instance.isAppInstalled(this, task.pkg)) {
                canReport = false
                report(task, 4)
                AppLifeManager().instance.startRunningCheck(this, task.pkg) {
                    AppLifeManager().instance.isUsagePermissionAceess(this)
                    report(task, 5)
                }
            }
        }
    }

    /**
     * Records packages already reported as shown, because convert runs again on every rebind and
     * scroll. Each package therefore reports status 0 only once per activity instance.
     */
    private val exposureList: MutableList<String> = ArrayList<String>()
    fun addExposure(item: YNet.Task) {
        val pkg = item.pkg
        if (pkg.length > 0 && !exposureList.contains(pkg)) {
            exposureList.add(pkg)
            report(item, 0)
        }
    }


    inner class TaskAdapter : BaseQuickAdapter<YNet.Task, BaseViewHolder>(R.layout.v_item_down_task) {

        /**
         * The task being downloaded, or downloaded and waiting to install; null when none is
         * active or the last download failed.
         */
        var mCurrDownTask: YNet.Task? = null

        override fun convert(holder: BaseViewHolder, item: YNet.Task) {
            Glide.with(context).load(item.logo).transform(RoundedCorners(10)).into(holder.getView<ImageView>(R.id.ivIcon))
            holder.setText(R.id.tvTitle, item.name)
                .setText(R.id.tvDesc, item.description)

            addExposure(item)

            holder.getView<TextView>(R.id.ivStatus).let {
                // The 1..99 branch is checked before 0 and 100, so 45 shows "45%", and values
                // outside the listed ones also fall through to a percentage.
                it.text = when (item.mStatus) {
                    -1 -> "下载失败"
                    in 1..99 -> "${item.mStatus}%"
                    0 -> "下载"
                    100 -> "安装"
                    200 -> "安装成功"
                    else -> "${item.mStatus}%"
                }
                // Enabled when no download is active or this row is the active one, which keeps
                // two downloads from running at once.
                it.isEnabled = mCurrDownTask?.run { item.apkid == this.apkid } ?: true
            }
        }
    }

    internal fun report(task: YNet.Task, status: Int) {
        // Tasks with apkid 0 send nothing. Nullable fields go into the map as null rather than as
        // text.
        if (task.apkid != 0) {
            val params: MutableMap<String, String?> = HashMap()
            params["source"] = task.source?.toString()
            params["apkid"] = task.apkid?.toString()
            params["is_qiandao"] = task.is_qiandao?.toString()
            params["pkg"] = task.pkg
            params["status"] = status.toString()
            YNet.monitor(params, object : YNet.RespCall<YNet.Check> {
                override fun call(result: YNet.Check?) {

                }
            })
            UmUtil.post("task", "${task.apkid}_$status")
            // An install (4) also sends a separate task_ok event carrying only the apkid.
            if (status == 4) {
                UmUtil.post("task_ok", "${task.apkid}")
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        exposureList.clear()
        // Must match the registerReceiver call in onCreate, or the receiver outlives the activity.
        unregisterReceiver(receiver)
    }

    inner class PackageReceiver: BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent?) {
            KLog.d("", "------------------> ${intent?.action}, ${intent?.dataString}")
            // dataString carries the "package:" scheme prefix, which the match below strips.
            pkName = intent?.dataString ?: ""

            val adapter = findViewById<RecyclerView>(R.id.rv_task).adapter as TaskAdapter
            // REPLACED and REMOVED broadcasts match the filter but take no action here, so only
            // ACTION_PACKAGE_ADDED for a listed package changes state.
            adapter.data.forEachIndexed { index, task ->
                // 安装的 app 包名，跟 list 比较是否包含
                if (pkName.length > 0 && task.pkg.length > 0 &&
                    pkName.removePrefix("package:") == task.pkg) {

                    when (intent?.action) {
                        Intent.ACTION_PACKAGE_ADDED    -> {
                            if (canReport) {
                                canReport = false
                                KLog.i("", "安装成功： $pkName, ${task.pkg}")
                                // When this row is also mCurrDownTask, status 200 makes the tap
                                // handler ignore further taps and the row shows its installed
                                // text.
                                task.mStatus = 200
                                adapter.notifyItemChanged(index)

                                report(task, 4) // 安装成功上报一次
                                AppLifeManager().instance.isUsagePermissionAceess(this@MainYytActivity)

                                EventBus.getDefault().post("event_yyt_install_ok")
                                AppLifeManager().instance.startRunningCheck(context!!, task.pkg) {
                                    report(task, 5)
                                }
                            }
                            // Stops at the first matching row even when canReport was already
                            // cleared by onResume.
                            return
                        }
                    }
                }
            }
        }
    }
}
