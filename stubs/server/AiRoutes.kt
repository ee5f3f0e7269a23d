// STAND-IN SERVER, AI chat part: chats and messages are stored for real; the "AI" answer itself is a
// plain stand-in built from the user's message (no model behind it). Part of the local backend
// replacement. The stand-in never asks for image generation, so confirming one is refused.
package stubs.server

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
        chat.messages += ChatMessage(state.nextId().toInt(), "AI", "ai-assistant", "AI assistant", standInAnswer(text, images.size), emptyList(), asked.createdAt + 1, false)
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
        state.aiChats.filter { it.user === req.user && !it.deleted }.flatMap { it.messages }.firstOrNull { it.id == id }
            ?: throw notFound("Unknown message $id")
        throw badRequest("Message $id has no image generation request", "NO_IMAGE_REQUEST")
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
