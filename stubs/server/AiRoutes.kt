// STAND-IN SERVER, AI chat part: chats and messages are stored for real; the "AI" answer itself is a
// plain stand-in built from the user's message (no model behind it). Part of the local backend
// replacement. Plain keyword rules on the user's words may turn the answer into a tool call
// (open a page, connect to a node, generate an image); a generated image is a plain colour square.
package stubs.server

import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

fun aiRoutes(r: Router, state: StubState) {
    val cat = state.catalog

    r.on("GET", "/ai-chat/preset-prompts") { _ ->
        json(cat.data.presetPrompts.sortedBy { it.displayOrder }.map {
            mapOf(
                "promptMessageId" to it.promptMessageId, "promptMessageText" to it.promptMessageText,
                "chinesePromptMessageText" to it.chinesePromptMessageText, "displayOrder" to it.displayOrder
            )
        })
    }

    r.on("POST", "/ai-chat") { req ->
        val device = listOf("deviceModel", "deviceType", "appVersion", "osVersion", "deviceOS").associateWith { req.str(it).orEmpty() }
        val chat = AiChat(state.nextId().toInt(), req.user, now(), device, req.clientIp, state.role(req.user))
        state.aiChats += chat
        json(chatMap(chat))
    }

    r.on("GET", "/ai-chat") { req ->
        val limit = (req.int("limit") ?: 20).coerceIn(1, 100)
        val before = req.str("cursor")?.toIntOrNull() ?: Int.MAX_VALUE
        val older = state.aiChats.filter { it.user === req.user && !it.deleted && it.chatId < before }.sortedByDescending { it.chatId }
        val items = older.take(limit)
        val hasMore = older.size > limit
        json(mapOf("chats" to items.map { chatMap(it) }, "nextCursor" to if (hasMore) items.last().chatId.toString() else "", "hasMore" to hasMore))
    }

    r.on("GET,POST", "/ai-chat/messages/image-upload-url") { req -> uploadUrl(state, req, "ai-image") }
    r.on("GET", "/ai-chat/messages/images/{imageUuid}") { req -> json(mapOf("downloadUrl" to downloadUrl(state, req, req.need("imageUuid")))) }

    r.on("DELETE", "/ai-chat/{chatId}") { req ->
        ownChat(state, req).deleted = true
        json(true)
    }

    r.on("POST", "/ai-chat/{chatId}/messages") { req ->
        val chat = ownChat(state, req)
        val text = req.str("messageText").orEmpty()
        val images = checkImages(state, req, req.strings("images"))
        if (text.isBlank() && images.isEmpty()) throw badRequest("Empty message")
        val user = req.user
        if (chat.messages.isEmpty() && text.isNotBlank()) chat.title = text.trim().lines().first().take(40)
        // Message ids are unique across chats (the client caches messages by id). The reply is
        // the stored user message; the answer (a moment later) is read with the chat's messages.
        val asked = ChatMessage(state.nextId().toInt(), "USER", user.id, user.username, text, images, now(), req.bool("isFunctionCalled") ?: false)
        chat.messages += asked
        val call = standInToolCall(text, cat.data.regions)
        val answer = if (call == null) standInAnswer(text, images.size)
        else "(Stand-in assistant, no AI behind it.) ${call.note}\n<tool_call>${toJson(mapOf("name" to call.name, "arguments" to call.arguments))}</tool_call>"
        // An image request shows a pale preview first; the full image comes on confirm.
        val preview = if (call?.name == "image_generation") listOf(imageObject(state, user, squarePng(text, pale = true)).uuid) else emptyList()
        chat.messages += ChatMessage(state.nextId().toInt(), "AI", "ai-assistant", "AI assistant", answer, preview, asked.createdAt + 1, call != null)
        chat.updatedAt = now()
        json(aiMessageMap(asked))
    }

    r.on("GET", "/ai-chat/{chatId}/messages") { req -> json(cursorPage(ownChat(state, req).messages, req, 50) { aiMessageMap(it) }) }

    r.on("PUT,PATCH,POST", "/ai-chat/{chatId}/messages/{messageId}/reaction") { req ->
        val m = ownMessage(ownChat(state, req).messages, req)
        m.userReaction = reaction(req)
        json(aiMessageMap(m))
    }

    r.on("PUT,PATCH,POST", "/ai-chat/{chatId}/messages/{messageId}/function-status") { req ->
        val m = ownMessage(ownChat(state, req).messages, req)
        m.functionStatus = req.need("functionStatus")
        json(true)
    }

    r.on("POST", "/api/imageGen/confirm") { req ->
        val id = req.str("messageId")?.toIntOrNull() ?: throw badRequest("Missing 'messageId'")
        val chat = state.aiChats.firstOrNull { c -> c.user === req.user && !c.deleted && c.messages.any { it.id == id } }
            ?: throw notFound("Unknown message $id")
        val m = chat.messages.first { it.id == id }
        if (m.senderType != "AI" || !m.isFunctionCalled || "\"image_generation\"" !in m.text) throw badRequest("Message $id has no image generation request", "NO_IMAGE_REQUEST")
        if (m.functionStatus != "CALLED") {
            // The image is drawn from the user's message the request answered.
            val prompt = chat.messages.lastOrNull { it.id < id && it.senderType == "USER" }?.text.orEmpty()
            m.images = listOf(imageObject(state, req.user, squarePng(prompt, pale = false)).uuid)
            m.functionStatus = "CALLED"
        }
        json("READY")
    }
}

/** The stand-in "AI" answer: a plain reply made from the user's own words. */
fun standInAnswer(text: String, imageCount: Int): String {
    val words = text.split(Regex("\\s+")).filter { it.isNotBlank() }
    val sb = StringBuilder("(Stand-in assistant, no AI behind it.) ")
    if (words.isEmpty()) {
        sb.append("You sent no text.")
    } else {
        val quoted = text.trim().let { if (it.length > 160) it.take(157) + "..." else it }
        sb.append("You wrote ${words.size} word(s): \"").append(quoted).append("\".")
        val longest = words.maxByOrNull { it.length }!!.trim('.', ',', '?', '!', ';', ':')
        if (longest.length > 3) sb.append(" The longest word is \"").append(longest).append("\".")
        if (text.trim().endsWith("?")) sb.append(" That is a question; a real assistant would answer it here.")
    }
    if (imageCount > 0) sb.append(" You attached $imageCount image(s).")
    return sb.toString()
}

/** A tool call the stand-in makes: the client's tool name, its arguments and a short note shown before it. */
class StandInCall(val name: String, val arguments: Map<String, String>, val note: String)

/** Pages the client's navigate_to_page knows, with the words (English word starts, or Chinese) that ask for them. */
private val pageWords = listOf(
    "topup_page" to "upgrade|plan|top ?-?up|subscri|升级|套餐|充值|订阅",
    "share_page" to "invite|share|邀请|分享",
    "credit_point_redemption_page" to "redeem|points|兑换|积分",
    "change_password_page" to "password|密码",
    "verify_email_page" to "verify|验证邮箱",
    "ticket_page" to "ticket|工单",
    "check_update_page" to "update|new version|更新"
)

/** Picks a tool call from the user's own words; null means a plain answer. */
fun standInToolCall(text: String, regions: List<RegionDef>): StandInCall? {
    fun said(words: String) = Regex("(?<![a-z])($words)", RegexOption.IGNORE_CASE).containsMatchIn(text)
    if (said("draw|paint|画") || (said("generate|create|make|生成") && said("image|picture|photo|图"))) {
        return StandInCall("image_generation", emptyMap(), "Here is an image made from your words; confirm to see it in full.")
    }
    if (said("connect|连接|连上")) {
        val region = regions.firstOrNull { said(Regex.escape(it.nameEn)) || text.contains(it.nameCn) }
            ?: return StandInCall("node_connection_default", emptyMap(), "Pick a node to connect to.")
        return StandInCall("node_connection_by_region", mapOf("region" to region.nameEn), "Nodes in ${region.nameEn}:")
    }
    val page = pageWords.firstOrNull { said(it.second) }?.first ?: return null
    return StandInCall("navigate_to_page", mapOf("page" to page), "This page can help.")
}

/** A solid square PNG whose colour comes from [prompt]; [pale] mixes it with white (the preview). */
fun squarePng(prompt: String, pale: Boolean): ByteArray {
    val c = Color(prompt.trim().lowercase().hashCode() and 0xFFFFFF)
    val shown = if (pale) Color((c.red + 255) / 2, (c.green + 255) / 2, (c.blue + 255) / 2) else c
    val img = BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB)
    val g = img.createGraphics()
    g.color = shown
    g.fillRect(0, 0, 64, 64)
    g.dispose()
    val out = ByteArrayOutputStream()
    ImageIO.write(img, "png", out)
    return out.toByteArray()
}

private fun imageObject(state: StubState, owner: User, png: ByteArray): StoredObject =
    state.newObject(owner, "ai-image").also { it.bytes = png; it.contentType = "image/png" }

private fun ownChat(state: StubState, req: Req): AiChat {
    val id = req.int("chatId") ?: throw badRequest("Bad chat id")
    return state.aiChats.firstOrNull { it.chatId == id && it.user === req.user && !it.deleted } ?: throw notFound("Unknown chat $id")
}

private fun chatMap(c: AiChat): Map<String, Any?> = mapOf(
    "chatId" to c.chatId, "userId" to c.user.id, "chatTitle" to c.title, "createdAt" to c.createdAt,
    "updatedAt" to c.updatedAt, "isDeleted" to c.deleted, "jsonVersion" to "1", "membershipLevel" to c.membershipLevel,
    "deviceIp" to c.deviceIp, "deviceModel" to c.device["deviceModel"], "deviceType" to c.device["deviceType"],
    "appVersion" to c.device["appVersion"], "osVersion" to c.device["osVersion"], "deviceOS" to c.device["deviceOS"],
    "username" to c.user.username, "email" to c.user.email.orEmpty()
)

private fun aiMessageMap(m: ChatMessage): Map<String, Any?> = mapOf(
    "chatMessageId" to m.id, "senderType" to m.senderType, "senderId" to m.senderId, "senderUsername" to m.senderUsername,
    "messageText" to m.text, "createdAt" to m.createdAt, "userReaction" to m.userReaction,
    "isFunctionCalled" to m.isFunctionCalled, "functionStatus" to m.functionStatus, "images" to m.images
)
