// STAND-IN SERVER, support part: tickets (work orders) with their chat messages, images, reactions
// and hand-over to a human, plus the file store behind the signed upload/download URLs. Part of
// the local backend replacement. While a ticket is with the "AI", replies come from the plain
// stand-in answer (see AiRoutes.kt); there are no human agents, so a handed-over ticket waits.
package stubs.server

import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import kotlinx.serialization.json.JsonPrimitive

private val CLOSED_STATES = setOf("CLOSED", "CANCELLED")

fun ticketRoutes(r: Router, state: StubState) {
    val cat = state.catalog

    r.on("POST", "/ticket") { req -> json(ticketMap(createTicket(state, req, req.str("ticketTitle") ?: req.str("title")))) }

    r.on("GET", "/ticket/query") { req ->
        val filter = (req.str("status") ?: req.str("filter"))?.uppercase()
        val all = state.tickets.filter { it.user === req.user }.sortedByDescending { it.updatedAt }
        val chosen = when (filter) {
            null, "", "ALL" -> all
            "ACTIVE" -> all.filter { it.replyStatus !in CLOSED_STATES }
            else -> all.filter { it.replyStatus == filter }
        }
        val pageNo = req.int("page") ?: 0
        val size = req.int("size") ?: 10
        val p = page(chosen.map { ticketMap(it) }, pageNo, size)
        json(p + mapOf("workOrders" to p["content"], "totalItems" to chosen.size, "currentPage" to pageNo))
    }

    r.on("GET", "/ticket/quick-messages") { _ ->
        json(cat.data.quickMessages.sortedBy { it.quickMessageOrder }.map {
            mapOf(
                "quickMessageId" to it.quickMessageId, "quickMessageOrder" to it.quickMessageOrder,
                "chineseMessage" to it.chineseMessage, "englishMessage" to it.englishMessage
            )
        })
    }

    r.on("PATCH,PUT", "/ticket/{ticketId}") { req ->
        val t = ownTicket(state, req)
        val o = req.bodyObject
        if (o.isEmpty()) throw badRequest("Nothing to update")
        for ((k, v) in o) {
            val value = (v as? JsonPrimitive)?.content ?: throw badRequest("Bad value for '$k'")
            when (k) {
                "replyStatus" -> {
                    if (value !in CLOSED_STATES) throw badRequest("A ticket can only be set CANCELLED or CLOSED")
                    if (t.replyStatus in CLOSED_STATES) throw badRequest("Ticket is already ${t.replyStatus}")
                    t.replyStatus = value
                }
                else -> throw badRequest("Field '$k' cannot be changed")
            }
        }
        t.updatedAt = now()
        json(true)
    }

    r.on("GET,POST", "/ticket/messages/image-upload-url") { req -> uploadUrl(state, req, "ticket-image") }
    r.on("GET", "/ticket/messages/images/{imageUuid}") { req -> json(mapOf("downloadUrl" to downloadUrl(state, req, req.need("imageUuid")))) }

    r.on("POST", "/ticket/{ticketId}/messages") { req ->
        val t = ownTicket(state, req)
        if (t.replyStatus in CLOSED_STATES) throw badRequest("Ticket is ${t.replyStatus}")
        val text = req.str("messageText").orEmpty()
        val images = checkImages(state, req, req.strings("images"))
        if (text.isBlank() && images.isEmpty()) throw badRequest("Empty message")
        val user = req.user
        // Message ids are unique across tickets: the client caches messages by id.
        val msg = ChatMessage(state.nextId().toInt(), "USER", user.id, user.username, text, images, now(), req.bool("isFunctionCalled") ?: false)
        t.messages += msg
        if (t.replyStatus.startsWith("AI_")) {
            t.messages += ChatMessage(state.nextId().toInt(), "AI", "ai-assistant", "AI assistant", standInAnswer(text, images.size), emptyList(), msg.createdAt + 1, false)
            t.replyStatus = "AI_REPLIED"
        } else {
            t.replyStatus = "UNREPLIED"
        }
        t.updatedAt = now()
        json(ticketMessageMap(msg))
    }

    r.on("GET", "/ticket/{ticketId}/messages") { req ->
        val t = ownTicket(state, req)
        json(cursorPage(t.messages, req, 50) { ticketMessageMap(it) })
    }

    r.on("PUT,PATCH,POST", "/ticket/{ticketId}/messages/{messageId}/reaction") { req ->
        val m = ownMessage(ownTicket(state, req).messages, req)
        m.userReaction = reaction(req)
        json(true)
    }

    r.on("PUT,PATCH,POST", "/ticket/{ticketId}/messages/{messageId}/function-status") { req ->
        val m = ownMessage(ownTicket(state, req).messages, req)
        m.functionStatus = req.need("functionStatus")
        json(true)
    }

    r.on("POST,PUT", "/ticket/{ticketId}/human-interaction") { req ->
        val t = ownTicket(state, req)
        if (t.replyStatus in CLOSED_STATES) throw badRequest("Ticket is ${t.replyStatus}")
        if (t.replyStatus.startsWith("AI_")) {
            t.replyStatus = "UNREPLIED"
            t.messages += ChatMessage(state.nextId().toInt(), "SYSTEM", "system", "System", "A support agent has been requested.", emptyList(), now(), false)
            t.updatedAt = now()
        }
        json(true)
    }

    r.on("GET", "/v1/alert/check-unseen-message-alert") { req ->
        val u = req.user
        json(state.tickets.any { t -> t.user === u && t.messages.any { it.senderType != "USER" && it.createdAt > u.ticketMessagesSeenAt } })
    }

    r.on("GET", "/v1/alert/polling-interval") { _ -> json(mapOf("pollingIntervalInMs" to cat.data.ticketPollingIntervalMs.toString())) }

    // Older work-order form of the same tickets.
    r.on("POST", "/workOrder") { req ->
        val t = createTicket(state, req, req.str("title") ?: req.str("ticketTitle"))
        json(ticketMap(t))
    }

    r.on("GET", "/workOrder/{workOrderId}/messages") { req ->
        val t = ownTicket(state, req, "workOrderId")
        val msgs = t.messages.map { m ->
            mapOf(
                "type" to if (m.images.isEmpty()) "text" else "image", "data" to m.text, "createdAt" to m.createdAt,
                "isUserMessage" to (m.senderType == "USER"), "imageUrl" to m.images.firstOrNull(),
                "senderId" to m.senderId, "isSystemNotice" to (m.senderType == "SYSTEM")
            )
        }
        json(page(msgs, req.int("page") ?: 0, req.int("size") ?: 20))
    }

    r.on("GET", "/workOrder/{workOrderId}/images/{uuid}") { req ->
        ownTicket(state, req, "workOrderId")
        text(downloadUrl(state, req, req.need("uuid")))
    }

    // The file store behind signed URLs (no Authorization header: the signature is the permission).
    r.on("PUT,POST", "/objects/{uuid}", auth = false) { req ->
        val uuid = req.need("uuid")
        val o = state.objects[uuid] ?: throw notFound("Unknown object")
        if (!state.checkSignature("put", uuid, req.query["expires"]?.toLongOrNull(), req.query["signature"])) throw forbidden("Bad or expired signature")
        if (req.rawBody.isEmpty()) throw badRequest("Empty upload")
        if (req.rawBody.size > 10 * 1024 * 1024) throw ApiError(HttpStatusCode.PayloadTooLarge, "File too large")
        o.bytes = req.rawBody
        o.contentType = req.headers["Content-Type"] ?: "application/octet-stream"
        text("")
    }

    r.on("GET", "/objects/{uuid}", auth = false) { req ->
        val uuid = req.need("uuid")
        if (!state.checkSignature("get", uuid, req.query["expires"]?.toLongOrNull(), req.query["signature"])) throw forbidden("Bad or expired signature")
        val o = state.objects[uuid] ?: throw notFound("Unknown object")
        val b = o.bytes ?: throw notFound("Object has no content yet")
        bytes(b, runCatching { ContentType.parse(o.contentType) }.getOrDefault(ContentType.Application.OctetStream))
    }
}

private fun createTicket(state: StubState, req: Req, title: String?): Ticket {
    val t = title?.trim()?.takeIf { it.isNotEmpty() } ?: throw badRequest("Missing 'ticketTitle'")
    if (t.length > 200) throw badRequest("Title is too long")
    val device = listOf("deviceModel", "deviceType", "deviceOS", "osVersion", "appVersion", "version")
        .associateWith { req.str(it).orEmpty() }
    val ticket = Ticket(state.nextId(), req.user, t, now(), device, req.clientIp, state.role(req.user))
    state.tickets += ticket
    return ticket
}

private fun ownTicket(state: StubState, req: Req, param: String = "ticketId"): Ticket {
    val id = req.long(param) ?: throw badRequest("Bad ticket id")
    return state.tickets.firstOrNull { it.ticketId == id && it.user === req.user } ?: throw notFound("Unknown ticket $id")
}

fun ownMessage(messages: List<ChatMessage>, req: Req): ChatMessage {
    val id = req.int("messageId") ?: throw badRequest("Bad message id")
    return messages.firstOrNull { it.id == id } ?: throw notFound("Unknown message $id")
}

fun reaction(req: Req): String {
    val v = req.need("userReaction").uppercase()
    if (v !in setOf("LIKE", "DISLIKE", "NONE")) throw badRequest("userReaction must be LIKE, DISLIKE or NONE")
    return v
}

/** Only uploaded images of the same user may be attached. */
fun checkImages(state: StubState, req: Req, uuids: List<String>): List<String> {
    uuids.forEach { u ->
        val o = state.objects[u]
        if (o == null || o.ownerId != req.user.id || o.bytes == null) throw badRequest("Image $u was not uploaded")
    }
    return uuids
}

fun uploadUrl(state: StubState, req: Req, kind: String): Reply {
    val o = state.newObject(req.user, kind)
    return json(mapOf("uploadUrl" to state.signedUrl(req.baseUrl, "put", o.uuid), "imageUUID" to o.uuid))
}

fun downloadUrl(state: StubState, req: Req, uuid: String): String {
    val o = state.objects[uuid] ?: throw notFound("Unknown image $uuid")
    if (o.ownerId != req.user.id) throw forbidden("Not your image")
    if (o.bytes == null) throw notFound("Image $uuid has no content yet")
    return state.signedUrl(req.baseUrl, "get", uuid)
}

/** Newest first; the cursor is the id of the last message of the previous page. */
fun <T : Any> cursorPage(messages: List<ChatMessage>, req: Req, defaultLimit: Int, map: (ChatMessage) -> T): Map<String, Any?> {
    val limit = (req.int("limit") ?: defaultLimit).coerceIn(1, 200)
    val before = req.str("cursor")?.toIntOrNull() ?: Int.MAX_VALUE
    val older = messages.filter { it.id < before }.sortedByDescending { it.id }
    val pageItems = older.take(limit)
    val hasMore = older.size > limit
    return mapOf(
        "messages" to pageItems.map(map),
        "nextCursor" to if (hasMore) pageItems.last().id.toString() else "",
        "hasMore" to hasMore
    )
}

private fun ticketMap(t: Ticket): Map<String, Any?> = mapOf(
    "ticketId" to t.ticketId, "userId" to t.user.id, "ticketTitle" to t.title, "replyStatus" to t.replyStatus,
    "createdAt" to t.createdAt, "updatedAt" to t.updatedAt, "jsonVersion" to "1", "membershipLevel" to t.membershipLevel,
    "deviceIp" to t.deviceIp, "deviceModel" to t.device["deviceModel"], "deviceType" to t.device["deviceType"],
    "appVersion" to (t.device["appVersion"]?.ifEmpty { null } ?: t.device["version"]), "osVersion" to t.device["osVersion"],
    "deviceOS" to t.device["deviceOS"], "username" to t.user.username, "email" to t.user.email.orEmpty(),
    "createdBy" to t.user.username,
    // older work-order names of the same fields
    "workOrderId" to t.ticketId.toString(), "title" to t.title, "submissionTime" to t.createdAt,
    "version" to (t.device["version"]?.ifEmpty { null } ?: t.device["appVersion"]), "userEmail" to t.user.email,
    "membershipType" to t.membershipLevel
)

private fun ticketMessageMap(m: ChatMessage): Map<String, Any?> = mapOf(
    "messageText" to m.text, "images" to m.images, "senderType" to m.senderType, "userReaction" to m.userReaction,
    "ticketMessageId" to m.id, "senderId" to m.senderId, "createdAt" to m.createdAt, "senderUsername" to m.senderUsername,
    "isFunctionCalled" to m.isFunctionCalled, "functionStatus" to m.functionStatus
)
