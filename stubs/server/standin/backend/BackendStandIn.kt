/*
 * Stand-in for the app's backend, which can't be reached from here: a plain HTTP server and a
 * WebSocket server on this machine (127.0.0.1). start() points the app at them through the
 * system properties that Constant reads (wawaji.url, wawaji.ws). It answers the Api paths that
 * the built screens call, in the JSON shapes their beans parse, from the request and a little
 * in-memory state: one user per token, with coins. The token ADMIN_TOKEN is the admin account
 * (hasSilencePermission 1: it may open any user's info); ownerToken(roomId) is the account that
 * owns a room (its join answers myRoom true).
 */
package standin.backend

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import org.java_websocket.WebSocket
import org.java_websocket.handshake.ClientHandshake
import org.java_websocket.server.WebSocketServer

class BackendStandIn : AutoCloseable {

    /** What the server keeps of one user. */
    data class Account(val id: String, var nickname: String, var coins: Int) {
        /** 1 for the admin account (ADMIN_TOKEN), 0 for everyone else. */
        var hasSilencePermission = 0
    }

    companion object {
        const val ADMIN_TOKEN = "admin-token"

        /** The token of the account that owns the room (claw or excavator) with this id. */
        fun ownerToken(roomId: String) = "owner-$roomId"
    }

    /** One HTTP request as a route sees it. */
    class Call(
        val method: String,
        val path: String,
        val query: Map<String, String>,
        val headers: Map<String, String>,
        val body: JsonObject?
    ) {
        val token: String? get() = headers["authorization"]?.removePrefix("Bearer ")

        /** A parameter of the request: a plain value of the JSON body, else the query's. */
        fun arg(name: String): String? = body?.get(name)?.takeIf { it.isJsonPrimitive }?.asString ?: query[name]
    }

    private class Failure(val status: Int, message: String) : Exception(message)

    private val gson = Gson()
    private val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val routes = mutableMapOf<String, (Call) -> Any?>()
    private val accounts = ConcurrentHashMap<String, Account>()
    private val sockets = ConcurrentHashMap<String, WebSocket>()
    private val frameRoutes = CopyOnWriteArrayList<(String, String) -> Unit>()

    /** Every request the server answered, oldest first. */
    val calls = CopyOnWriteArrayList<Call>()

    /** Every WebSocket text frame received, as token to text, oldest first. */
    val frames = CopyOnWriteArrayList<Pair<String, String>>()

    /** The H5 bundle version the update check offers, and where it is downloaded from. */
    @Volatile var h5Version = 30
    @Volatile var h5DownloadUrl = ""

    private val ws = object : WebSocketServer(InetSocketAddress("127.0.0.1", 0)) {
        override fun onOpen(conn: WebSocket, handshake: ClientHandshake) {
            sockets[handshake.resourceDescriptor.substringAfterLast('/')] = conn
        }

        override fun onMessage(conn: WebSocket, message: String) {
            val token = sockets.entries.firstOrNull { it.value === conn }?.key ?: return
            frames.add(token to message)
            if (message == "ok") conn.send("pong") else frameRoutes.forEach { it(token, message) }
        }

        override fun onClose(conn: WebSocket, code: Int, reason: String?, remote: Boolean) {
            sockets.values.remove(conn)
        }

        override fun onError(conn: WebSocket?, ex: Exception) {}

        override fun onStart() {}
    }

    init {
        route("GET", "/api/userinfo") { call -> user(call).let { mapOf("id" to it.id, "userId" to it.id, "uid" to it.id,
            "nickname" to it.nickname, "name" to it.nickname, "zegoName" to it.nickname, "nowMoney" to it.coins.toString(),
            "avatar" to "", "hasSilencePermission" to it.hasSilencePermission, "role" to 0) } }
        route("GET", "/api/system/config/checkForUpdate") {
            mapOf("serverCurrentVersion" to h5Version, "downloadUrl" to h5DownloadUrl, "type" to 0,
                "forceUpdate" to false, "updateNotes" to "", "indexParams" to "?key=value")
        }
        http.createContext("/") { exchange -> answer(exchange) }
        roomRoutes()
        excavatorRoutes()
        mediaRoutes(http)
        mapRoutes()
        matchRoutes()
        game4Routes()
        timerRoutes()
        startRoutes(http)
    }

    /** Adds or replaces the answer to one method and path; the route returns the response's data. */
    fun route(method: String, path: String, handler: (Call) -> Any?) {
        routes["$method $path"] = handler
    }

    /** Adds an answer for the calls [owns] picks out; the others keep the answer registered before. */
    fun routeIf(method: String, path: String, owns: (Call) -> Boolean, handler: (Call) -> Any?) {
        val other = routes["$method $path"]
        route(method, path) { call -> if (other == null || owns(call)) handler(call) else other(call) }
    }

    /** Adds an answer to the WebSocket text frames; it gets the sender's token and the frame. */
    fun onFrame(handler: (token: String, text: String) -> Unit) {
        frameRoutes.add(handler)
    }

    /** The account that a token stands for, made on first sight. */
    fun account(token: String): Account = accounts.getOrPut(token) {
        Account(token.hashCode().toUInt().toString(), "玩家$token", 100).apply { if (token == ADMIN_TOKEN) hasSilencePermission = 1 }
    }

    /** The caller's account; a request without a token is refused. */
    fun user(call: Call): Account = account(call.token ?: throw Failure(401, "请先登录"))

    fun fail(status: Int, message: String): Nothing = throw Failure(status, message)

    /** Sends a text frame to the WebSocket connected with this token. */
    fun push(token: String, text: String) {
        sockets[token]?.send(text)
    }

    /** Drops the connection of this token without a closing handshake, as a lost network does. */
    fun drop(token: String) {
        sockets.remove(token)?.closeConnection(1006, "dropped")
    }

    fun isConnected(token: String): Boolean = sockets[token]?.isOpen == true

    val url: String get() = "http://127.0.0.1:${http.address.port}"

    fun start(): BackendStandIn {
        http.start()
        ws.isReuseAddr = true
        ws.start()
        while (ws.port == 0) Thread.sleep(5)
        System.setProperty("wawaji.url", url)
        System.setProperty("wawaji.ws", "ws://127.0.0.1:${ws.port}/ws")
        return this
    }

    override fun close() {
        System.clearProperty("wawaji.url")
        System.clearProperty("wawaji.ws")
        http.stop(0)
        ws.stop(1000)
    }

    private fun answer(exchange: HttpExchange) {
        val uri = exchange.requestURI
        val query = uri.rawQuery.orEmpty().split('&').filter { it.contains('=') }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
        }
        val text = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val body = if (text.startsWith("{")) gson.fromJson(text, JsonObject::class.java) else null
        val headers = exchange.requestHeaders.entries.associate { it.key.lowercase() to it.value.first() }
        val call = Call(exchange.requestMethod, uri.path, query, headers, body)
        calls.add(call)
        val handler = routes["${call.method} ${call.path}"]
        val response = try {
            if (handler == null) mapOf("status" to 404, "msg" to "no such path", "data" to null)
            else mapOf("status" to 200, "msg" to "success", "data" to handler(call))
        } catch (e: Failure) {
            mapOf("status" to e.status, "msg" to e.message, "data" to null)
        }
        val bytes = gson.toJson(response).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}
