// Stand-in for the licence server the app checks at start (api/v1/check.php, api/v1/activate.php).
// It listens on 127.0.0.1 only, holds no key and signs nothing: it refuses every device and every
// key, so the app treats its replies as it treats any reply without a valid signature.
package com.dorrilin.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.UUID
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

class LicenseServer(port: Int = 0) : AutoCloseable {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    /** The base URL to point the app's licence setting at. */
    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}/"

    /** Each request's path and body, in order. */
    val requests: MutableList<Pair<String, JsonObject>> = java.util.Collections.synchronizedList(mutableListOf())

    init {
        server.createContext("/api/v1/check.php") { reply(it) { body ->
            // No device holds a trial or a licence here.
            put("status", "expired")
            put("reason", "license_expired")
            put("device_id", body["device_id"]?.jsonPrimitive?.content.orEmpty())
        } }
        server.createContext("/api/v1/activate.php") { reply(it) { body ->
            // No key is known here.
            put("status", "invalid")
            put("reason", "unknown_key")
            put("device_id", body["device_id"]?.jsonPrimitive?.content.orEmpty())
        } }
        server.start()
    }

    private fun reply(ex: HttpExchange, fill: kotlinx.serialization.json.JsonObjectBuilder.(JsonObject) -> Unit) {
        val body = runCatching { Json.parseToJsonElement(ex.requestBody.readBytes().decodeToString()).jsonObject }
            .getOrDefault(JsonObject(emptyMap()))
        requests += ex.requestURI.path to body
        println("licence stand-in: ${ex.requestMethod} ${ex.requestURI.path} $body")
        val out = buildJsonObject {
            fill(body)
            put("issued_at", System.currentTimeMillis() / 1000)
            put("nonce", UUID.randomUUID().toString())
            put("signature", "") // it has no key to sign with
        }.toString().toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json")
        ex.sendResponseHeaders(200, out.size.toLong())
        ex.responseBody.use { it.write(out) }
    }

    override fun close() = server.stop(0)
}

/** Runs the licence stand-in alone: port from the first argument, 8701 by default. */
fun main(args: Array<String>) {
    val s = LicenseServer(args.firstOrNull()?.toInt() ?: 8701)
    println("licence stand-in on ${s.baseUrl}")
}
