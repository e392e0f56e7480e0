/*
 * Part of the backend stand-in (BackendStandIn): the paths the app's start calls, which the real
 * service answers. checkForUpdate answers the release that the stand-in holds (the H5 bundle
 * version `h5Version`, or an app release published with publishApp), with the index params;
 * recordAppLogin and recordDeviceInfo keep what they were sent (logins, deviceTokens). Under
 * /download/, `h5-<version>.zip` is an H5 bundle built on request (its h5/index.html names the
 * version) and `app-<version>.apk` the bytes of an app package (not an installable one); other
 * names, and versions never published, are 404. Each download is recorded in `calls`.
 */
package standin.backend

import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** What the start paths keep, per stand-in. */
class StartState {
    /** An app release offered instead of the H5 bundle: type 1, its APK version and forced flag. */
    data class AppRelease(val version: Int, val forceUpdate: Boolean, val notes: String)

    @Volatile var app: AppRelease? = null
    @Volatile var h5ForceUpdate = false
    @Volatile var h5Notes = "新版本"
    @Volatile var indexParams: String? = "?key=value"

    /** H5 bundle versions that can be downloaded (the current one and each one published). */
    val h5Versions: MutableSet<Int> = ConcurrentHashMap.newKeySet()

    /** Each recordAppLogin body, as code to sign, oldest first. */
    val logins = CopyOnWriteArrayList<Pair<String, String>>()

    /** Each device's last recorded token, by the app's uuid. */
    val deviceTokens = ConcurrentHashMap<String, String>()
}

private val states: MutableMap<BackendStandIn, StartState> = Collections.synchronizedMap(WeakHashMap())

val BackendStandIn.startState: StartState get() = states.getOrPut(this) { StartState() }

/** Offers a newer H5 bundle: the update check answers it and its zip can be downloaded. */
fun BackendStandIn.publishH5(version: Int, forceUpdate: Boolean = false) {
    startState.h5Versions.add(version)
    startState.h5ForceUpdate = forceUpdate
    startState.app = null
    h5Version = version
    h5DownloadUrl = "$url/download/h5-$version.zip"
}

/** Offers an app release: the update check answers type 1 with its APK's address. */
fun BackendStandIn.publishApp(version: Int, forceUpdate: Boolean = false) {
    startState.app = StartState.AppRelease(version, forceUpdate, "新版本 $version")
}

/** The H5 bundle of one version, as the update download serves it. */
fun h5Bundle(version: Int): ByteArray {
    val bytes = ByteArrayOutputStream()
    ZipOutputStream(bytes).use { zip ->
        zip.putNextEntry(ZipEntry("h5/index.html"))
        zip.write("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Stand-in page v$version</title></head><body><h1>Stand-in page v$version</h1></body></html>".toByteArray())
        zip.closeEntry()
        zip.putNextEntry(ZipEntry("h5/static/js/app.js"))
        zip.write("/* Stand-in page v$version */".toByteArray())
        zip.closeEntry()
    }
    return bytes.toByteArray()
}

internal fun BackendStandIn.startRoutes(http: HttpServer) {
    route("GET", "/api/system/config/checkForUpdate") {
        val state = startState
        val app = state.app
        if (app != null) {
            mapOf("serverCurrentVersion" to app.version, "downloadUrl" to "$url/download/app-${app.version}.apk",
                "type" to 1, "forceUpdate" to app.forceUpdate, "updateNotes" to app.notes, "indexParams" to state.indexParams)
        } else {
            mapOf("serverCurrentVersion" to h5Version, "downloadUrl" to h5DownloadUrl, "type" to 0,
                "forceUpdate" to state.h5ForceUpdate, "updateNotes" to state.h5Notes, "indexParams" to state.indexParams)
        }
    }
    route("POST", "/api/app/recordAppLogin") { call ->
        val code = call.body?.get("code")?.asString ?: fail(400, "缺少 code")
        startState.logins.add(code to (call.body.get("sign")?.asString ?: ""))
        null
    }
    route("POST", "/api/app/recordDeviceInfo") { call ->
        val uuid = call.body?.get("appUuid")?.asString?.takeIf { it.isNotEmpty() } ?: fail(400, "缺少 appUuid")
        startState.deviceTokens[uuid] = call.body.get("token")?.asString ?: fail(400, "缺少 token")
        null
    }
    http.createContext("/download/") { exchange ->
        val path = exchange.requestURI.path
        calls.add(BackendStandIn.Call(exchange.requestMethod, path, emptyMap(),
            exchange.requestHeaders.entries.associate { it.key.lowercase() to it.value.first() }, null))
        val name = path.substringAfterLast('/')
        val h5 = Regex("h5-(\\d+)\\.zip").matchEntire(name)?.groupValues?.get(1)?.toInt()
        val apk = Regex("app-(\\d+)\\.apk").matchEntire(name)?.groupValues?.get(1)?.toInt()
        val (type, bytes) = when {
            h5 != null && h5 in startState.h5Versions -> "application/zip" to h5Bundle(h5)
            apk != null && apk == startState.app?.version -> "application/vnd.android.package-archive" to
                ("PK-standin-app-$apk".toByteArray() + ByteArray(4096))
            else -> null to null
        }
        if (bytes == null) {
            exchange.sendResponseHeaders(404, -1)
        } else {
            exchange.responseHeaders.add("Content-Type", type)
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        exchange.close()
    }
}
