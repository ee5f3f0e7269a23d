// STAND-IN SERVER, not the real backend. A local replacement for the program's backend HTTP API,
// its sign-in server (Keycloak-style, plain stand-in) and its billing provider (plain stand-in:
// payments stay pending, roles stay FREE), for local runs and tests.
// All state is held in memory and lost when the server stops. It binds to 127.0.0.1 only.
// Start: mvn -q exec:java -Dexec.mainClass=stubs.server.StubServerKt -Dexec.args=8080
// In tests: val s = startStubServer(); ... s.baseUrl ...; s.stop()
// This file: start/stop, the request router and small JSON helpers.
package stubs.server

import io.ktor.http.ContentType
import io.ktor.http.Headers
import io.ktor.http.HttpStatusCode
import io.ktor.http.Parameters
import io.ktor.http.parseQueryString
import io.ktor.server.application.ApplicationCall
import io.ktor.server.application.ApplicationCallPipeline
import io.ktor.server.application.call
import io.ktor.server.cio.CIO
import io.ktor.server.engine.EmbeddedServer
import io.ktor.server.engine.embeddedServer
import io.ktor.server.plugins.origin
import io.ktor.server.request.contentType
import io.ktor.server.request.httpMethod
import io.ktor.server.request.path
import io.ktor.server.request.receive
import io.ktor.server.response.respondBytes
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import java.io.File
import java.time.Instant
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/** A running stand-in server. [state] is the in-memory data, open to tests in the same process. */
class StubServer internal constructor(
    private val engine: EmbeddedServer<*, *>,
    val port: Int,
    val state: StubState
) {
    val baseUrl: String get() = "http://127.0.0.1:$port"

    fun stop() {
        engine.stop(200, 2000)
        log("stopped (port $port)")
    }
}

/**
 * Starts the server on 127.0.0.1. Port 0 picks a free port (see [StubServer.port]).
 * [catalogFile] is the data file with nodes, plans and texts; by default stubs/server/catalog.json
 * looked up from the working directory upwards, or the file named by env STUB_CATALOG.
 */
fun startStubServer(port: Int = 0, catalogFile: File? = null): StubServer {
    val catalog = Catalog.load(catalogFile ?: Catalog.findDefaultFile())
    val state = StubState(catalog)
    val router = Router()
    signInRoutes(router, state)
    billingRoutes(router, state)
    accountRoutes(router, state)
    nodeRoutes(router, state)
    ticketRoutes(router, state)
    aiRoutes(router, state)
    contentRoutes(router, state)
    referralRoutes(router, state)
    statusProbeRoute(router)
    val lock = ReentrantLock()
    val engine = embeddedServer(CIO, host = "127.0.0.1", port = port) {
        intercept(ApplicationCallPipeline.Call) {
            router.handle(call, state, lock)
            finish()
        }
    }
    engine.start(wait = false)
    val actualPort = runBlocking { engine.engine.resolvedConnectors().first().port }
    log("listening on http://127.0.0.1:$actualPort (catalog: ${catalog.source})")
    return StubServer(engine, actualPort, state)
}

/** Port from the first argument, else env STUB_SERVER_PORT, else 8080. */
fun main(args: Array<String>) {
    val port = args.firstOrNull()?.toIntOrNull()
        ?: System.getenv("STUB_SERVER_PORT")?.toIntOrNull()
        ?: 8080
    val server = startStubServer(port)
    Runtime.getRuntime().addShutdownHook(Thread { server.stop() })
    log("backend base URL and sign-in URL: ${server.baseUrl}")
    Thread.currentThread().join()
}

internal fun log(message: String) {
    println("[stub-server ${Instant.now()}] $message")
}

// ---------------------------------------------------------------------------------------------
// Requests, replies, errors

class ApiError(val status: HttpStatusCode, message: String, val errorCode: String? = null) : Exception(message)

fun badRequest(message: String, code: String? = null) = ApiError(HttpStatusCode.BadRequest, message, code)
fun notFound(message: String) = ApiError(HttpStatusCode.NotFound, message, "NOT_FOUND")
fun forbidden(message: String, code: String? = null) = ApiError(HttpStatusCode.Forbidden, message, code)
fun conflict(message: String) = ApiError(HttpStatusCode.Conflict, message, "CONFLICT")

class Reply(
    val status: HttpStatusCode,
    val body: ByteArray,
    val contentType: ContentType,
    val headers: List<Pair<String, String>> = emptyList()
)

fun json(value: Any?, status: HttpStatusCode = HttpStatusCode.OK): Reply =
    Reply(status, toJson(value).toString().toByteArray(), ContentType.Application.Json)

fun text(value: String, status: HttpStatusCode = HttpStatusCode.OK): Reply =
    Reply(status, value.toByteArray(), ContentType.Text.Plain.withParameter("charset", "utf-8"))

fun html(value: String, status: HttpStatusCode = HttpStatusCode.OK): Reply =
    Reply(status, value.toByteArray(), ContentType.Text.Html.withParameter("charset", "utf-8"))

fun bytes(value: ByteArray, type: ContentType): Reply = Reply(HttpStatusCode.OK, value, type)

class Req(
    val call: ApplicationCall,
    val method: String,
    val path: String,
    val pathParams: Map<String, String>,
    val query: Parameters,
    val headers: Headers,
    val rawBody: ByteArray,
    val contentType: ContentType,
    val baseUrl: String,
    val clientIp: String
) {
    /** Set for routes that need a signed-in user. */
    var session: Session? = null
    val user: User get() = session?.user ?: throw ApiError(HttpStatusCode.Unauthorized, "Unauthorized")

    val bodyText: String by lazy { String(rawBody) }

    val bodyJson: JsonElement? by lazy {
        val t = bodyText.trim()
        if (t.isEmpty() || contentType.match(ContentType.Application.FormUrlEncoded)) null
        else runCatching { Json.parseToJsonElement(t) }.getOrNull()
    }

    val form: Parameters? by lazy {
        if (contentType.match(ContentType.Application.FormUrlEncoded)) parseQueryString(bodyText) else null
    }

    val bodyObject: JsonObject get() = bodyJson as? JsonObject ?: JsonObject(emptyMap())

    /** A value by name from the path, the query, a JSON object body or a form body. */
    fun str(name: String): String? =
        pathParams[name] ?: query[name] ?: (bodyJson as? JsonObject)?.get(name)?.let { el ->
            when (el) {
                is JsonNull -> null
                is JsonPrimitive -> el.content
                else -> el.toString()
            }
        } ?: form?.get(name)

    fun need(name: String): String = str(name)?.takeIf { it.isNotBlank() } ?: throw badRequest("Missing '$name'")
    fun int(name: String): Int? = str(name)?.trim()?.toIntOrNull()
    fun long(name: String): Long? = str(name)?.trim()?.toLongOrNull()
    fun bool(name: String): Boolean? = str(name)?.trim()?.toBooleanStrictOrNull()

    /** A body that is a bare JSON value or plain text (e.g. `123` or `"CODE"`). */
    fun single(): String? = when (val b = bodyJson) {
        is JsonPrimitive -> b.content
        null -> bodyText.trim().takeIf { it.isNotEmpty() && form == null }
        else -> null
    }

    fun strings(name: String): List<String> =
        ((bodyJson as? JsonObject)?.get(name) as? JsonArray)?.mapNotNull { (it as? JsonPrimitive)?.content } ?: emptyList()
}

typealias Handler = (Req) -> Reply

private class RouteDef(val methods: Set<String>, val segments: List<String>, val auth: Boolean, val handler: Handler)

class Router {
    private val routes = mutableListOf<RouteDef>()

    /** [methods] like "GET" or "PUT,PATCH"; [pattern] like "/ticket/{ticketId}/messages". */
    fun on(methods: String, pattern: String, auth: Boolean = true, handler: Handler) {
        routes += RouteDef(
            methods.split(',').map { it.trim().uppercase() }.toSet(),
            pattern.trim('/').split('/').filter { it.isNotEmpty() },
            auth,
            handler
        )
    }

    private fun match(def: RouteDef, parts: List<String>): Map<String, String>? {
        if (def.segments.size != parts.size) return null
        val params = mutableMapOf<String, String>()
        for (i in parts.indices) {
            val seg = def.segments[i]
            if (seg.startsWith("{") && seg.endsWith("}")) params[seg.substring(1, seg.length - 1)] = parts[i]
            else if (seg != parts[i]) return null
        }
        return params
    }

    suspend fun handle(call: ApplicationCall, state: StubState, lock: ReentrantLock) {
        val method = call.request.httpMethod.value.uppercase()
        val path = call.request.path()
        val parts = path.trim('/').split('/').filter { it.isNotEmpty() }.map { java.net.URLDecoder.decode(it, "UTF-8") }
        val body = runCatching { call.receive<ByteArray>() }.getOrDefault(ByteArray(0))
        val host = call.request.headers["Host"] ?: "127.0.0.1:${call.request.origin.localPort}"
        val reply: Reply = try {
            var pathMatched = false
            var found: Pair<RouteDef, Map<String, String>>? = null
            for (def in routes) {
                val params = match(def, parts) ?: continue
                pathMatched = true
                if (method in def.methods || (method == "HEAD" && "GET" in def.methods)) { found = def to params; break }
            }
            if (found == null) {
                if (pathMatched) throw ApiError(HttpStatusCode.MethodNotAllowed, "Method $method not allowed on $path")
                throw notFound("No endpoint $method $path")
            }
            val req = Req(
                call, method, path, found.second, call.request.queryParameters, call.request.headers, body,
                runCatching { call.request.contentType() }.getOrDefault(ContentType.Any),
                "http://$host", call.request.origin.remoteAddress
            )
            lock.withLock {
                state.purgeDueDeletions()
                if (found.first.auth) {
                    req.session = state.sessionForBearer(call.request.headers["Authorization"])
                        ?: throw ApiError(HttpStatusCode.Unauthorized, "Missing or invalid access token", "UNAUTHORIZED")
                    val s = req.session!!
                    if (s.deviceId?.let { it in s.user.removedDevices } == true && req.path != "/v1.1/blocking/devices") {
                        throw forbidden("This device was removed from the account", "DEVICE_BLOCKED")
                    }
                }
                found.first.handler(req)
            }
        } catch (e: ApiError) {
            json(
                mapOf(
                    "message" to e.message, "status" to e.status.value, "errorCode" to e.errorCode,
                    "timestamp" to Instant.now().toString(), "path" to path
                ),
                e.status
            )
        } catch (e: Exception) {
            log("error on $method $path: $e")
            json(mapOf("message" to (e.message ?: e.toString()), "status" to 500, "path" to path), HttpStatusCode.InternalServerError)
        }
        log("$method $path -> ${reply.status.value}")
        reply.headers.forEach { (k, v) -> call.response.headers.append(k, v) }
        call.respondBytes(reply.body, reply.contentType, reply.status)
    }
}

// ---------------------------------------------------------------------------------------------
// JSON helpers

/** Turns maps, lists, strings, numbers, booleans, enums and JsonElements into JSON. */
fun toJson(value: Any?): JsonElement = when (value) {
    null -> JsonNull
    is JsonElement -> value
    is String -> JsonPrimitive(value)
    is Number -> JsonPrimitive(value)
    is Boolean -> JsonPrimitive(value)
    is Enum<*> -> JsonPrimitive(value.name)
    is Map<*, *> -> JsonObject(value.entries.associate { (k, v) -> k.toString() to toJson(v) })
    is Iterable<*> -> JsonArray(value.map { toJson(it) })
    is Array<*> -> JsonArray(value.map { toJson(it) })
    else -> JsonPrimitive(value.toString())
}

/** A Spring-style page of [items]. */
fun page(items: List<Any?>, page: Int, size: Int, extra: Map<String, Any?> = emptyMap()): Map<String, Any?> {
    val s = if (size <= 0) 10 else size
    val total = items.size
    val totalPages = if (total == 0) 0 else (total + s - 1) / s
    val from = (page * s).coerceAtMost(total)
    val content = items.subList(from, (from + s).coerceAtMost(total))
    // The sort block always reports an unsorted page, whatever order the items are in; Spring
    // reports the Sort of the page request here.
    val sort = mapOf("sorted" to false, "empty" to true, "unsorted" to true)
    return mapOf(
        "content" to content, "totalElements" to total, "totalPages" to totalPages,
        "last" to (page >= totalPages - 1), "size" to s, "number" to page,
        "first" to (page == 0), "empty" to content.isEmpty(), "numberOfElements" to content.size,
        "sort" to sort,
        "pageable" to mapOf(
            "pageNumber" to page, "pageSize" to s, "sort" to sort, "offset" to page * s,
            "paged" to true, "unpaged" to false
        )
    ) + extra
}

fun now(): Long = System.currentTimeMillis()
