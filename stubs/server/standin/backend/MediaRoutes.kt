/*
 * Part of the backend stand-in (BackendStandIn): the media files that web pages hand to the app by
 * URL (images to save, share covers, videos), which the real service serves from its CDN. Under
 * /media/, a name ending in .png answers MEDIA_PNG and one ending in .mp4 answers MEDIA_MP4, with
 * their content types; anything else is 404. Each request is recorded in `calls` like the Api's.
 */
package standin.backend

import com.sun.net.httpserver.HttpServer
import java.util.Base64

/** A plain 8×8 pink PNG. */
val MEDIA_PNG: ByteArray = Base64.getDecoder()
    .decode("iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR4nGP4n1aPFTEMLQkAZ4l5AQRExaAAAAAASUVORK5CYII=")

/** The 24-byte `ftyp` box that opens an MP4 file; the bytes stand for a video, not a playable one. */
val MEDIA_MP4: ByteArray = byteArrayOf(0, 0, 0, 24) + "ftypmp42".toByteArray() + byteArrayOf(0, 0, 0, 0) +
    "mp42isom".toByteArray()

internal fun BackendStandIn.mediaRoutes(http: HttpServer) {
    http.createContext("/media/") { exchange ->
        val path = exchange.requestURI.path
        calls.add(BackendStandIn.Call(exchange.requestMethod, path, emptyMap(),
            exchange.requestHeaders.entries.associate { it.key.lowercase() to it.value.first() }, null))
        val (type, bytes) = when {
            path.endsWith(".png") -> "image/png" to MEDIA_PNG
            path.endsWith(".mp4") -> "video/mp4" to MEDIA_MP4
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
