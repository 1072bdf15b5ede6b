// Stand-in for the game-box server, which can't be had here. On loopback: the game centre page, and per token
// and day the video views against a daily maximum (video/status), each atos adding one until error 4006.
package com.quarelix.stubs

import com.sun.net.httpserver.HttpExchange
import java.time.LocalDate
import java.util.concurrent.ConcurrentHashMap

class GameBoxServer(port: Int, private val dayMax: Int = 3, private val coinNum: Double = 10.0) : StubServer(port) {
    private val counts = ConcurrentHashMap<String, Int>()

    init {
        route("/game/gamebox/video/status") { ex, _ ->
            withToken(ex) { key -> answer(200, "ok", status(counts[key] ?: 0)) }
        }
        route("/game/gamebox/video/atos") { ex, _ ->
            withToken(ex) { key ->
                val count = counts[key] ?: 0
                if (count >= dayMax) answer(4006, "今日奖励已达上限")
                else answer(200, "ok", status(count + 1).also { counts[key] = count + 1 })
            }
        }
        server.createContext("/game/index.html") { ex -> send(ex, "text/html; charset=utf-8", PAGE.toByteArray()) }
    }

    private fun status(count: Int) = mapOf("dayMax" to dayMax, "count" to count, "coinNum" to coinNum)

    private fun withToken(ex: HttpExchange, handle: (String) -> Map<String, Any?>): Map<String, Any?> {
        val token = ex.requestHeaders.getFirst("token")
        return if (token.isNullOrEmpty()) answer(401, "no token") else handle("$token@${LocalDate.now()}")
    }

    companion object {
        private const val PAGE = """<!DOCTYPE html><html><head><meta charset="utf-8"><title>游戏中心</title></head><body>
<button onclick="android.downloadApp('demo')">下载任务</button>
<button onclick="android.startGame(location.href, '游戏', '')">开始游戏</button>
<button onclick="android.showRewardVideo('reward_demo')">看视频</button>
</body></html>"""
    }
}
