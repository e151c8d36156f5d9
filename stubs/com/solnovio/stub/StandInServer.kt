// Stand-in for the game's server, NOT the real one: a small in-memory fake used to run and test
// the app on this machine. This file holds the HTTP side: routing, the envelope, start and stop.
package com.solnovio.stub

import com.solnovio.app.data.remote.dto.ApiEnvelope
import com.solnovio.app.data.remote.dto.ApiErrorDto
import com.solnovio.app.data.remote.dto.PageMeta
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.encodeToJsonElement

internal val stubJson = Json {
    encodeDefaults = true
    ignoreUnknownKeys = true
    explicitNulls = false
    coerceInputValues = true
}

/** A refusal: answered with HTTP [status] and the envelope's error.code / error.message. */
internal class ApiFailure(val status: Int, val code: String, message: String) : RuntimeException(message)

internal fun fail(status: Int, code: String, message: String): Nothing = throw ApiFailure(status, code, message)

/** The `data` (and optional `meta`) of a successful answer. */
internal class Reply(val data: JsonElement, val meta: PageMeta? = null, val status: Int = 200)

internal inline fun <reified T> reply(value: T, meta: PageMeta? = null, status: Int = 200) =
    Reply(stubJson.encodeToJsonElement(value), meta, status)

/** One API call as a handler sees it; [account] is set whenever a valid bearer token came with it. */
internal class Request(
    val account: Account?,
    val token: String?,
    val params: List<String>,
    val query: Map<String, String>,
    val rawBody: String,
) {
    val me: Account get() = account ?: fail(401, "UNAUTHENTICATED", "Tu sesión expiró. Inicia sesión de nuevo.")

    /** The body read with the app's own DTO class; a malformed one is a 400 BAD_REQUEST. */
    inline fun <reified T> body(): T = try {
        stubJson.decodeFromString<T>(rawBody)
    } catch (e: SerializationException) {
        fail(400, "BAD_REQUEST", "El cuerpo de la solicitud no es válido: ${e.message}")
    } catch (e: IllegalArgumentException) {
        fail(400, "BAD_REQUEST", "El cuerpo de la solicitud no es válido: ${e.message}")
    }
}

internal class Route(val method: String, pattern: String, val open: Boolean = false, val handle: (Request) -> Reply) {
    private val parts = pattern.split("/")

    /** The values of the `{}` segments when [method] and [segments] fit this route, else null. */
    fun match(method: String, segments: List<String>): List<String>? {
        if (method != this.method || segments.size != parts.size) return null
        val params = mutableListOf<String>()
        for (i in parts.indices) {
            if (parts[i] == "{}") params += segments[i] else if (parts[i] != segments[i]) return null
        }
        return params
    }
}

/**
 * In-memory stand-in for the game's server (not the real one). Serves the API under [basePath],
 * the release files under /downloads/, on the loopback address only. Port 0 picks a free port.
 */
class StandInServer(private val port: Int = 8787, basePath: String = "/api/v1") {
    private val basePath = "/" + basePath.trim('/')
    private var server: HttpServer? = null
    private var executor: ExecutorService? = null
    private lateinit var game: Game
    private lateinit var routes: List<Route>

    /** The port actually bound (the requested one before start). */
    val boundPort: Int get() = server?.address?.port ?: port

    /** Origin of the stand-in, e.g. http://localhost:8787 (used for publicWebUrl and download links). */
    val origin: String get() = "http://localhost:$boundPort"

    /** Base URL for the app's Retrofit, e.g. http://localhost:8787/api/v1/ */
    val baseUrl: String get() = "$origin$basePath/"

    @Synchronized
    fun start(): StandInServer {
        check(server == null) { "The stand-in is already running" }
        val s = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 64)
        val pool = Executors.newFixedThreadPool(8) { r -> Thread(r, "stand-in-http").apply { isDaemon = true } }
        server = s
        executor = pool
        game = Game(origin)
        routes = game.routes()
        s.executor = pool
        s.createContext("/") { handle(it) }
        s.start()
        return this
    }

    @Synchronized
    fun stop() {
        server?.stop(0)
        executor?.shutdownNow()
        server = null
        executor = null
    }

    private fun handle(ex: HttpExchange) {
        try {
            val path = ex.requestURI.path ?: "/"
            when {
                path == basePath || path.startsWith("$basePath/") -> api(ex, path.removePrefix(basePath).trim('/'))
                path.startsWith("/downloads/") -> download(ex, path.removePrefix("/downloads/"))
                else -> sendEnvelope(ex, 404, ApiEnvelope(ok = false, error = ApiErrorDto("NOT_FOUND", "Ruta desconocida.")))
            }
        } catch (e: Exception) {
            runCatching {
                sendEnvelope(ex, 500, ApiEnvelope(ok = false, error = ApiErrorDto("INTERNAL_ERROR", e.toString())))
            }
        } finally {
            ex.close()
        }
    }

    private fun api(ex: HttpExchange, rest: String) {
        val segments = if (rest.isEmpty()) emptyList() else rest.split("/")
        val method = ex.requestMethod.uppercase()
        val query = parseQuery(ex.requestURI.rawQuery)
        val body = ex.requestBody.readBytes().decodeToString()
        val token = ex.requestHeaders.getFirst("Authorization")?.trim()
            ?.takeIf { it.startsWith("Bearer ", ignoreCase = true) }?.substring(7)?.trim()
        val reply = try {
            synchronized(game) {
                var params: List<String>? = null
                val route = routes.firstOrNull { r -> r.match(method, segments)?.also { params = it } != null }
                    ?: fail(404, "NOT_FOUND", "Ruta desconocida: $method /$rest")
                val account = token?.let { game.accountFor(it) }
                if (!route.open && account == null) {
                    fail(401, "UNAUTHENTICATED", "Tu sesión expiró. Inicia sesión de nuevo.")
                }
                route.handle(Request(account, token, params!!, query, body))
            }
        } catch (f: ApiFailure) {
            sendEnvelope(ex, f.status, ApiEnvelope(ok = false, error = ApiErrorDto(f.code, f.message ?: "")))
            return
        }
        sendEnvelope(ex, reply.status, ApiEnvelope(ok = true, data = reply.data, meta = reply.meta))
    }

    private fun download(ex: HttpExchange, name: String) {
        val release = Catalogue.releases.firstOrNull { it.fileName == name }
        if (release == null) {
            send(ex, 404, "text/plain", "Archivo no encontrado.".toByteArray())
            return
        }
        ex.responseHeaders.set("Content-Disposition", "attachment; filename=\"${release.fileName}\"")
        send(ex, 200, "application/vnd.android.package-archive", release.bytes)
    }

    private fun sendEnvelope(ex: HttpExchange, status: Int, envelope: ApiEnvelope<JsonElement>) {
        val text = stubJson.encodeToString(ApiEnvelope.serializer(JsonElement.serializer()), envelope.copy(requestId = newToken("req_")))
        send(ex, status, "application/json", text.toByteArray())
    }

    private fun send(ex: HttpExchange, status: Int, type: String, bytes: ByteArray) {
        ex.responseHeaders.set("Content-Type", "$type; charset=utf-8".takeIf { type.startsWith("text") || type.endsWith("json") } ?: type)
        ex.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) ex.responseBody.use { it.write(bytes) }
    }

    private fun parseQuery(raw: String?): Map<String, String> =
        raw.orEmpty().split("&").filter { it.isNotEmpty() }.associate {
            val kv = it.split("=", limit = 2)
            URLDecoder.decode(kv[0], Charsets.UTF_8) to URLDecoder.decode(kv.getOrElse(1) { "" }, Charsets.UTF_8)
        }
}

/** One stand-in per JVM for tests: started on port 8787 on first use, then shared. */
object StandIn {
    private var server: StandInServer? = null

    /**
     * Starts the shared instance once. It is started from a daemon thread so the server's own
     * dispatcher thread (which inherits that flag) never keeps a test JVM alive.
     */
    @Synchronized
    fun ensureStarted(): StandInServer {
        server?.let { return it }
        val s = StandInServer()
        // Robolectric loads this object once per sandbox; a JVM-wide property keeps one server.
        if (System.getProperty("solnovio.standin.started") == null) {
            var error: Throwable? = null
            val starter = Thread { runCatching { s.start() }.onFailure { error = it } }
            starter.isDaemon = true
            starter.start()
            starter.join()
            error?.let { throw it }
            System.setProperty("solnovio.standin.started", "true")
        }
        server = s
        return s
    }
}

/** Runs the stand-in alone until the process is killed; args[0] is the port (default 8787). */
fun main(args: Array<String>) {
    val server = StandInServer(args.getOrNull(0)?.toIntOrNull() ?: 8787).start()
    println("Servidor sustituto (no es el real) escuchando en ${server.baseUrl}")
    Thread.currentThread().join()
}
