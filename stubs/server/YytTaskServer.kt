// Stand-in for the YYT task server, an ad-task service that can't be had here. On loopback it serves the tasks
// in yyt-tasks.json beside this file, less those whose package was reported installed; the APK each
// download_link names; and keeps the monitor reports it receives, in order.
package com.quarelix.stubs

import com.google.gson.JsonArray
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class YytTaskServer(port: Int) : StubServer(port) {
    val reports = CopyOnWriteArrayList<Map<String, Any?>>()
    val installed: MutableSet<String> = ConcurrentHashMap.newKeySet()

    init {
        route("/yyt/tasks") { ex, _ ->
            val base = "http://${ex.requestHeaders.getFirst("Host")}/"
            val tasks = gson.fromJson(File(DATA).readText(), JsonArray::class.java).map { it.asJsonObject }
                .filter { it.get("pkg").asString !in installed }
                .onEach { it.addProperty("download_link", base + it.get("download_link").asString) }
            answer(200, "ok", tasks)
        }
        route("/yyt/monitor") { _, body ->
            reports += body
            if (body["status"] == "4") installed += body["pkg"].toString()
            answer(200, "ok")
        }
        route("/yyt/packages") { _, body ->
            (body["packages"] as? List<*>)?.forEach { installed += it.toString() }
            answer(200, "ok")
        }
        server.createContext("/yyt/apk/") { ex ->
            send(ex, "application/vnd.android.package-archive", ByteArray(APK_SIZE) { (it % 251).toByte() })
        }
    }

    companion object {
        const val DATA = "stubs/server/yyt-tasks.json"
        const val APK_SIZE = 64 * 1024
    }
}
