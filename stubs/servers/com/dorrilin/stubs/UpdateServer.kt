// Stand-in for the self-update server: serves the update manifest (manifest.json, in the app's
// UpdateManifest format) and the APK file it names (app.apk). It listens on 127.0.0.1 only. The
// version on offer and the APK's bytes are whatever the run gives it; nothing here is signed, and
// the bytes are not an installable package unless the run hands it one.
package com.dorrilin.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.util.Collections
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

class UpdateServer(
    /** The version the manifest offers. */
    @Volatile var versionName: String = "9.9.9",
    /** The version code the manifest offers; 0 leaves it out, so the app compares names only. */
    @Volatile var versionCode: Long = 0,
    /** The APK file's bytes. */
    @Volatile var apk: ByteArray = ByteArray(256 * 1024) { (it % 251).toByte() },
    port: Int = 0,
) : AutoCloseable {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    /** When set, the APK's full length is announced but the connection drops after this many bytes. */
    @Volatile var breakApkAfter: Int? = null

    /** When false, the manifest answers 503, as a server that is down for maintenance. */
    @Volatile var manifestUp: Boolean = true

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}/"

    /** The manifest address to point the app's update setting (tvx.update.url) at. */
    val manifestUrl: String get() = baseUrl + "manifest.json"

    /** Each request's path, in order. */
    val requests: MutableList<String> = Collections.synchronizedList(mutableListOf())

    init {
        server.createContext("/manifest.json") { ex -> log(ex); manifest(ex) }
        server.createContext("/app.apk") { ex -> log(ex); apkFile(ex) }
        server.start()
    }

    private fun log(ex: HttpExchange) {
        requests += ex.requestURI.path
        println("update stand-in: ${ex.requestMethod} ${ex.requestURI.path}")
    }

    private fun manifest(ex: HttpExchange) {
        if (!manifestUp) {
            ex.sendResponseHeaders(503, -1)
            ex.close()
            return
        }
        val out = buildJsonObject {
            put("versionName", versionName)
            if (versionCode > 0) put("versionCode", versionCode)
            put("apkUrl", baseUrl + "app.apk")
        }.toString().toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json")
        ex.sendResponseHeaders(200, out.size.toLong())
        ex.responseBody.use { it.write(out) }
    }

    private fun apkFile(ex: HttpExchange) {
        val bytes = apk
        val cut = breakApkAfter
        ex.responseHeaders.add("Content-Type", "application/vnd.android.package-archive")
        ex.sendResponseHeaders(200, bytes.size.toLong())
        if (cut == null) {
            ex.responseBody.use { it.write(bytes) }
        } else {
            // Half a file, then the connection goes away: the client sees a short body.
            runCatching {
                ex.responseBody.write(bytes, 0, cut.coerceIn(0, bytes.size))
                ex.responseBody.flush()
                ex.close() // throws on the missing bytes, after dropping the connection
            }
        }
    }

    override fun close() = server.stop(0)
}

/**
 * Runs the update stand-in alone: port from the first argument (8702 by default), the offered
 * version from the second (9.9.9 by default), the APK from the file named by the third (256 KiB
 * of filler bytes by default).
 */
fun main(args: Array<String>) {
    val s = UpdateServer(
        versionName = args.getOrNull(1) ?: "9.9.9",
        port = args.firstOrNull()?.toInt() ?: 8702,
    )
    args.getOrNull(2)?.let { s.apk = File(it).readBytes() }
    println("update stand-in on ${s.baseUrl}, manifest ${s.manifestUrl}")
}
