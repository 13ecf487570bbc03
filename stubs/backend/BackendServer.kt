// Replacement for the app's backend, which cannot be had here: a small HTTP server on this machine
// (127.0.0.1) serving exactly the calls of the app's network package. Bonuses and config come from
// its data files by locale (an unknown locale fails, the plain paths serve the default files);
// transactions, each with a new promocode, and log lines are kept per device while it runs.
package backend

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.ConcurrentHashMap

class BackendServer(private val dataDir: File = File("stubs/backend/data"), port: Int = 0) {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    private val gson = Gson()
    private val random = SecureRandom()

    /** Transactions by device id, oldest first. */
    val transactions = ConcurrentHashMap<String, MutableList<Map<String, Any>>>()

    /** Log lines by device id. */
    val logs = ConcurrentHashMap<String, MutableList<String>>()

    val url: String get() = "http://127.0.0.1:${server.address.port}/"

    init {
        server.createContext("/") { exchange ->
            exchange.use { handle(it) }
        }
    }

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val data = Regex("/(bonuses|config)(?:/([a-z]{2,3}))?").matchEntire(path)
        when {
            data != null && exchange.requestMethod == "GET" -> {
                val file = File(dataDir, "${data.groupValues[1]}-${data.groupValues[2].ifEmpty { "default" }}.json")
                if (file.isFile) reply(exchange, 200, file.readText()) else reply(exchange, 404, "{\"success\":0,\"message\":\"no data for $path\"}")
            }
            path == "/transactions" && exchange.requestMethod == "GET" -> {
                val deviceId = params(exchange.requestURI.rawQuery)["device_id"].orEmpty()
                val list = transactions[deviceId].orEmpty().let { synchronized(it) { it.toList() } }
                reply(exchange, 200, mapOf("success" to 1, "message" to "${list.size} transactions", "moneyList" to list))
            }
            path == "/transactions" && exchange.requestMethod == "POST" -> reply(exchange, 200, create(params(exchange.requestBody.reader().readText())))
            path == "/log" && exchange.requestMethod == "POST" -> {
                val form = params(exchange.requestBody.reader().readText())
                logs.computeIfAbsent(form["device_id"].orEmpty()) { java.util.Collections.synchronizedList(ArrayList()) }.add(form["message"].orEmpty())
                reply(exchange, 200, mapOf("success" to 1, "message" to "logged"))
            }
            else -> reply(exchange, 404, "{\"success\":0,\"message\":\"unknown call $path\"}")
        }
    }

    private fun create(form: Map<String, String>): Map<String, Any> {
        val deviceId = form["device_id"]
        if (deviceId.isNullOrEmpty()) return mapOf("success" to 0, "message" to "device_id is required")
        val promocode = (1..10).map { "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"[random.nextInt(32)] }.joinToString("")
        val now = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())
        val transaction = mapOf(
            "creation_time" to now, "server_time" to now, "value" to (form["value"]?.toFloatOrNull() ?: 0f),
            "source" to form["source"].orEmpty(), "email" to "", "promocode" to promocode, "status" to 0
        )
        transactions.computeIfAbsent(deviceId) { java.util.Collections.synchronizedList(ArrayList()) }.add(transaction)
        return mapOf("success" to 1, "message" to "transaction created", "promocode" to promocode)
    }

    private fun params(text: String?): Map<String, String> = text.orEmpty().split("&").filter { "=" in it }.associate {
        val (key, value) = it.split("=", limit = 2)
        URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
    }

    private fun reply(exchange: HttpExchange, status: Int, body: Any) {
        val bytes = (body as? String ?: gson.toJson(body)).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }
}
