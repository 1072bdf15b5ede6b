/*
 * Checks whether packages are installed and whether this app holds usage access, sends the user to
 * the usage-access settings screen when access is missing, and polls recent foreground events to
 * see when a given package or class comes to the front. The access checks query UsageStatsManager
 * and treat a non-empty result as granted, since the query returns nothing without access.
 * startRunningCheck drives appIsRunning from a timer, which runs the caller's callback once a
 * match is seen.
 */
package com.quarelix.modulebase.utils

import android.app.Activity
import android.app.usage.UsageEvents
import android.app.usage.UsageStats
import android.app.usage.UsageStatsManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.CountDownTimer
import android.provider.Settings
import android.text.TextUtils

class AppLifeManager {

    val instance: AppLifeManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AppLifeManager() }

    /**
     * Returns the package's uid, or -1 when the lookup throws for any reason, such as an unknown
     * package name.
     */
    private fun getPackageUid(context: Context, packageName: String):Int{
        return try {
            val applicationInfo = context.packageManager.getApplicationInfo(packageName, 0)
            applicationInfo.uid
        }catch (e: Exception){
            -1
        }
    }

    /**
     * Empty names return false without a lookup; GET_UNINSTALLED_PACKAGES also matches packages
     * removed while their data was kept, so those count as installed.
     */
    fun isAppInstalled(context: Context, packageName:String): Boolean{
        if (TextUtils.isEmpty(packageName)){
            return false
        }
        return try {
            context.packageManager.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES)
            true
        }catch (e: PackageManager.NameNotFoundException){
            false
        }
    }

    /**
     * Opens the usage-access screen when a settings activity resolves but no stats come back since
     * time zero; otherwise it falls back to the one-minute check and the NEW_TASK request.
     */
    fun isUsagePermissionAceess(context: Activity){
        if (hasUsageOption(context) && !isSwitchOpen(context)){
            context.startActivity(Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS))
        }
        else if (!checkAppUsagePermission(context)){
            requestAppUsagePermission(context)
        }
    }

    fun checkAppUsagePermission(context: Context): Boolean {
        val usageStatsManager = context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
        val endTime = System.currentTimeMillis()
        // A one-minute window: an endTime of 120000 gives a startTime of 60000; only whether the
        // result is empty matters, not its content.
        val startTime = endTime - 60 * 1000
        val stats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, startTime, endTime)
        return stats.isNotEmpty()
    }

    fun requestAppUsagePermission(context: Context) {
        val intent = Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)
        // NEW_TASK lets this start from a non-Activity context such as the application context,
        // and a missing settings screen is silently ignored below.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {

        }
    }

    private fun hasUsageOption(context: Context):Boolean{
        // MATCH_DEFAULT_ONLY keeps only activities that handle the implicit intent, so an empty
        // list means the device offers no usage-access screen.
        val intentResolveInfoList = context.applicationContext.packageManager.queryIntentActivities(Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), PackageManager.MATCH_DEFAULT_ONLY)
        return intentResolveInfoList.isNotEmpty()
    }

    private fun isSwitchOpen(context: Context):Boolean{
        val endTime = System.currentTimeMillis()
        var stats: List<UsageStats>? = null
        try {
            val usageStatsManager = context.applicationContext.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
            // Queries from epoch 0, so any stored history counts; a thrown exception leaves stats
            // null, which reads as closed.
            stats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST,0, endTime)
        }catch (e: Exception){
            e.printStackTrace()
        }
        return !(stats == null || stats.isEmpty())
    }

    // Invokes method and returns true if pName came to the foreground within the last minute
    private fun appIsRunning(context: Context, pName: String, method: ()->Unit):Boolean{
        val endTime = System.currentTimeMillis()
        val startTime = endTime - 60 * 1000
        val usageStatsManager = context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
        val event = UsageEvents.Event()
        val usageEvents = usageStatsManager.queryEvents(startTime, endTime)
        while (usageEvents.hasNextEvent()){
            usageEvents.getNextEvent(event)
            if (event.eventType == UsageEvents.Event.MOVE_TO_FOREGROUND){
                val packageName = event.packageName
                val className = event.className
                if (packageName == pName || className == pName) {
                    method()
                    return true
                }
            }
        }
        return false
    }

    /**
     * An empty pName starts no timer, and the callback never runs.
     */
    fun startRunningCheck(context: Context, pName: String, method: ()->Unit){
        if (pName.isNotEmpty()){
            // Ticks every 2 s for 60 s, about 30 checks with the first at start; each check looks
            // back a full minute, so a foreground move just before the call still matches, and the
            // timer's callbacks are posted to the calling thread's Looper.
            object : CountDownTimer(60_000, 2000){
                override fun onTick(millisUntilFinished: Long) {
                    // Cancelling after the first match keeps method from running again on later
                    // ticks.
                    if (appIsRunning(context, pName, method)) cancel()
                }
                override fun onFinish() {
                    cancel()
                }
            }.start()
        }
    }
}
