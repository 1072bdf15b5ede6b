// Stand-in servers' shared part (the YYT task server and the game-box server can't be had here): a JDK HTTP
// server on loopback that reads a JSON body and answers JSON {code, msg, data}.
package com.quarelix.stubs

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress

abstract class StubServer(port: Int) : AutoCloseable {
    protected val gson = Gson()
    protected val server: HttpServer = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    protected fun route(path: String, handle: (HttpExchange, Map<String, Any?>) -> Map<String, Any?>) {
        server.createContext(path) { ex ->
            val text = ex.requestBody.readBytes().decodeToString()
            @Suppress("UNCHECKED_CAST")
            val body = if (text.isBlank()) emptyMap() else gson.fromJson(text, Map::class.java) as Map<String, Any?>
            send(ex, "application/json", gson.toJson(handle(ex, body)).toByteArray())
        }
    }

    protected fun send(ex: HttpExchange, type: String, bytes: ByteArray) {
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(200, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    protected fun answer(code: Int, msg: String, data: Any? = null) = mapOf("code" to code, "msg" to msg, "data" to data)

    fun start() = apply { server.start() }

    override fun close() = server.stop(0)
}
