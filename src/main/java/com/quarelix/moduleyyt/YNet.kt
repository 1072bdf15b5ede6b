/*
 * Sends every request through post. post merges Params.common() with the call's body into one JSON
 * object, posts it to the path under the base URL, and hands the reply to the parser as a
 * JsonObject. getAdsTask reads the task list from the reply's data field; monitor and
 * filterPackagesReport parse the whole reply as a Check. A non-2xx status, an unreadable body and
 * a parse exception all answer null, the same as a network failure.
 */
package com.quarelix.moduleyyt

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Dispatcher
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import java.io.File
import java.io.IOException

/** JSON over HTTP to the YYT task server (setting yyt_base_url). Answers come on the main thread; a failed call answers null. */
object YNet {

    class Task {
        var apkid: Int? = null
        var source: Int? = null
        var is_qiandao: Int? = null
        var pkg = ""
        var name = ""
        var description = ""
        var logo = ""
        var download_link = ""

        /** Kept by the app: -1 failed, 0 not started, 1..99 progress, 100 downloaded, 200 installed. */
        @Transient
        var mStatus = 0
        /**
         * Gson skips transient fields, so server replies never set mStatus or mFile and never
         * carry them.
         */
        @Transient
        var mFile: File? = null

        override fun toString() = "Task(apkid=$apkid, pkg=$pkg, name=$name, mStatus=$mStatus)"
    }

    class Check(val code: Int, val msg: String?)

    interface RespCall<T> {
        fun call(result: T?)
    }

    /** One call at a time, so that the server gets the reports in the order they are made. */
    private val client = OkHttpClient.Builder().dispatcher(Dispatcher().apply { maxRequestsPerHost = 1 }).build()
    private val gson = Gson()
    private val main = Handler(Looper.getMainLooper())

    /** Shows Loading while it waits. */
    fun getAdsTask(ctx: Context, cb: RespCall<List<Task>?>) {
        Loading.show(ctx)
        // A reply with no data field gives Gson a null element, which parses to null.
        post("yyt/tasks", emptyMap(), { gson.fromJson<List<Task>>(it.get("data"), object : TypeToken<List<Task>>() {}.type) }) {
            // Runs on every outcome, because failures also answer through this lambda, so Loading
            // is always hidden.
            Loading.hide()
            cb.call(it)
        }
    }

    fun monitor(params: Map<String, String?>, cb: RespCall<Check>) {
        post("yyt/monitor", params, { gson.fromJson(it, Check::class.java) }, cb::call)
    }

    /** Sends the installed packages' names. */
    fun filterPackagesReport(ctx: Context, cb: RespCall<Check>) {
        // Flag 0 asks for no extra package details; only the names are sent, as a JSON array under
        // "packages".
        val packages = ctx.packageManager.getInstalledPackages(0).map { it.packageName }
        post("yyt/packages", mapOf("packages" to packages), { gson.fromJson(it, Check::class.java) }, cb::call)
    }

    private fun <T> post(path: String, body: Map<String, Any?>, parse: (JsonObject) -> T?, answer: (T?) -> Unit) {
        // Map plus puts the body's entries after the common ones, so a body key that matches a
        // common key, such as "device_id", replaces it.
        val request = Request.Builder()
            .url(AppYyt.mInstance.getString(R.string.yyt_base_url) + path)
            .post(RequestBody.create(MediaType.get("application/json; charset=utf-8"), gson.toJson(Params.common() + body)))
            .build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                main.post { answer(null) }
            }

            override fun onResponse(call: Call, response: Response) {
                val result = try {
                    // use closes the response on every path, including when parse throws.
                    response.use { if (it.isSuccessful) parse(gson.fromJson(it.body()!!.string(), JsonObject::class.java)) else null }
                } catch (e: Exception) {
                    null
                }
                main.post { answer(result) }
            }
        })
    }
}
