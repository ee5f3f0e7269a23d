// STAND-IN SERVER state: the in-memory records of the local backend replacement (users, sessions,
// devices, tickets, chats, payments, referrals, stored files). Nothing is written to disk.
// Roles come only from payments with status COMPLETED (and credit redemptions paid with points
// earned from such payments); nothing in the server sets a payment COMPLETED. Tests in the same
// process may change [Payment.status] themselves.
package stubs.server

import java.security.SecureRandom
import java.util.Base64
import java.util.UUID
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

class Device(
    val deviceId: String,
    var deviceVersion: String,
    var deviceModel: String,
    var deviceBrand: String,
    var deviceType: String,
    var deviceOS: String,
    var appVersion: String,
    var keycloakLayer: String? = null,
    var keycloakDomain: String? = null,
    var backendLayer: String? = null,
    var backendDomain: String? = null,
    var lastLoginAt: Long = now()
)

class Alert(val alertId: Long, val userId: String, val alertType: String, val createdAt: Long)

class Referral(val referralId: Long, val referrer: User, val referee: User, val code: String, val timeApplied: Long)

class Redemption(val seq: Long, val item: CreditItemDef, val at: Long)

class User(
    val id: String,
    var username: String,
    var password: String,
    var email: String?,
    val firstName: String?,
    val lastName: String?,
    val registeredAt: Long,
    val referralCode: String,
    val registeredDeviceId: String?
) {
    var emailVerified = false
    var fullName: String? = listOfNotNull(firstName, lastName).joinToString(" ").ifBlank { null }
    var accountStatus: String? = null
    var scheduledDeletionTime: Long? = null
    var deregistrationReason: String? = null
    val devices = linkedMapOf<String, Device>()
    val removedDevices = mutableSetOf<String>()
    val favourites = linkedSetOf<Long>()
    var usedBytes = 0L
    /** calendar month (UTC, "yyyy-MM") that usedBytes counts */
    var usageMonth = ""
    val connectionHistory = mutableListOf<Map<String, Any?>>()
    val pingResults = mutableListOf<Map<String, Any?>>()
    var appliedReferral: Referral? = null
    val redemptions = mutableListOf<Redemption>()
    val alerts = mutableListOf<Alert>()
    /** alert type -> time the user last dismissed it */
    val dismissed = mutableMapOf<String, Long>()
    var ticketMessagesSeenAt = 0L
    var lastFeedbackTime = 0L
    var lastProxyInfo: String? = null
    var trackingEvents = 0
    var passwordChangeFailures = 0
    var passwordChangeLockedUntil = 0L
    val vpnUserId: String = UUID.randomUUID().toString()
}

class Session(val id: String, val user: User, val clientId: String) {
    var accessToken = ""
    var accessExpiresAt = 0L
    var refreshToken = ""
    var refreshExpiresAt = 0L
    var idToken = ""
    var deviceId: String? = null
    var ended = false
}

class Payment(
    val transactionId: Long,
    val user: User,
    val plan: PlanDef,
    val method: String,
    val createdAt: Long
) {
    /** PENDING until something outside the server changes it (only tests do). */
    @Volatile var status: String = "PENDING"
    @Volatile var completedAt: Long? = null
}

class ChatMessage(
    val id: Int,
    val senderType: String,
    val senderId: String,
    val senderUsername: String,
    val text: String,
    var images: List<String>,
    val createdAt: Long,
    val isFunctionCalled: Boolean
) {
    var userReaction = "NONE"
    /** "NONE" also while a tool call waits for the user's answer (as the client reads it), then "CALLED" or "CANCELLED". */
    var functionStatus = "NONE"
}

class Ticket(
    val ticketId: Long,
    val user: User,
    val title: String,
    val createdAt: Long,
    val device: Map<String, String>,
    val deviceIp: String,
    val membershipLevel: String
) {
    var replyStatus = "AI_UNREPLIED"
    var updatedAt = createdAt
    val messages = mutableListOf<ChatMessage>()
}

class AiChat(
    val chatId: Int,
    val user: User,
    val createdAt: Long,
    val device: Map<String, String>,
    val deviceIp: String,
    val membershipLevel: String
) {
    var title = "New chat"
    var updatedAt = createdAt
    var deleted = false
    val messages = mutableListOf<ChatMessage>()
}

class StoredObject(val uuid: String, val ownerId: String, val kind: String) {
    var bytes: ByteArray? = null
    var contentType: String = "application/octet-stream"
}

class FeedbackEntry(val id: String, val user: User, val createdTime: Long, val fields: Map<String, Any?>)

class PointEntry(
    val id: Long, val title: String, val referralTier: String?, val category: String,
    val description: String, val points: Long, val createdAt: Long
)

class Grant(val role: String, val start: Long, val days: Int)

class StubState(val catalog: Catalog) {
    private val random = SecureRandom()
    /** Token lifetimes of the sign-in stand-in; tests may shorten them. */
    @Volatile var accessTokenSeconds = 1200L
    @Volatile var refreshTokenSeconds = 3600L
    /** Client addresses the header test refuses with 403 (the region block); from the catalog, tests may change it. */
    @Volatile var blockedAddresses: Set<String> = catalog.data.blockedAddresses.toSet()
    private val urlKey = ByteArray(32).also { random.nextBytes(it) }

    val users = mutableListOf<User>()
    val sessions = mutableMapOf<String, Session>()
    /** token -> (session, expiry) */
    private val byAccess = mutableMapOf<String, Pair<Session, Long>>()
    private val byRefresh = mutableMapOf<String, Pair<Session, Long>>()
    val payments = mutableListOf<Payment>()
    val referrals = mutableListOf<Referral>()
    val tickets = mutableListOf<Ticket>()
    val aiChats = mutableListOf<AiChat>()
    val objects = mutableMapOf<String, StoredObject>()
    val feedback = mutableListOf<FeedbackEntry>()
    /** captchaId -> answer */
    val captchas = mutableMapOf<String, String>()
    /** captcha pass token -> expiry */
    val captchaTokens = mutableMapOf<String, Long>()
    /** e-mail (lower case) -> (code, purpose, expiry) */
    val otps = mutableMapOf<String, Triple<String, String, Long>>()
    /** verification token -> (e-mail lower case, purpose, expiry) */
    val verificationTokens = mutableMapOf<String, Triple<String, String, Long>>()
    /** password change token -> (user id, expiry) */
    val passwordChangeTokens = mutableMapOf<String, Pair<String, Long>>()
    val updateConfirmations = mutableListOf<Map<String, Any?>>()

    private var seq = 1000L
    fun nextId(): Long = ++seq

    fun token(bytes: Int = 24): String {
        val b = ByteArray(bytes)
        random.nextBytes(b)
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b)
    }

    fun digits(n: Int): String = (1..n).joinToString("") { random.nextInt(10).toString() }

    fun randomInt(bound: Int): Int = random.nextInt(bound)

    // --- users and sessions

    fun findUser(login: String): User? {
        val l = login.trim()
        return users.firstOrNull { it.username == l } ?: users.firstOrNull { it.email?.equals(l, ignoreCase = true) == true }
    }

    fun userByReferralCode(code: String): User? = users.firstOrNull { it.referralCode.equals(code.trim(), ignoreCase = true) }

    fun newReferralCode(): String {
        val letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"
        while (true) {
            val c = (1..8).map { letters[random.nextInt(letters.length)] }.joinToString("")
            if (userByReferralCode(c) == null) return c
        }
    }

    fun openSession(user: User, clientId: String, accessSeconds: Long, refreshSeconds: Long): Session {
        val s = Session(UUID.randomUUID().toString(), user, clientId)
        sessions[s.id] = s
        rotate(s, accessSeconds, refreshSeconds)
        return s
    }

    /**
     * New tokens for the session. As in Keycloak's defaults, earlier access and refresh tokens of
     * the session stay valid until they expire or the session ends.
     */
    fun rotate(s: Session, accessSeconds: Long, refreshSeconds: Long) {
        val t = now()
        byAccess.entries.removeIf { it.value.second <= t }
        byRefresh.entries.removeIf { it.value.second <= t }
        // The tokens are random strings with a prefix, unlike Keycloak, whose access and ID tokens
        // are signed JWTs that carry claims. A client that decodes a token to read its claims gets
        // nothing from these. A token is valid here only while the lookup maps of this class hold
        // it.
        s.accessToken = "at." + token(32)
        s.refreshToken = "rt." + token(32)
        s.idToken = "id." + token(16)
        s.accessExpiresAt = t + accessSeconds * 1000
        s.refreshExpiresAt = t + refreshSeconds * 1000
        byAccess[s.accessToken] = s to s.accessExpiresAt
        byRefresh[s.refreshToken] = s to s.refreshExpiresAt
    }

    fun endSession(s: Session) {
        s.ended = true
        byAccess.entries.removeIf { it.value.first === s }
        byRefresh.entries.removeIf { it.value.first === s }
        sessions.remove(s.id)
    }

    fun endSessionsOf(user: User) {
        sessions.values.filter { it.user === user }.forEach { endSession(it) }
    }

    /** Deletes accounts whose scheduled deletion time has passed. */
    fun purgeDueDeletions() {
        val t = now()
        users.filter { it.scheduledDeletionTime?.let { d -> d <= t } == true }.forEach { u ->
            endSessionsOf(u)
            users.remove(u)
            log("account '${u.username}' deleted (deregistration came due)")
        }
    }

    fun sessionForRefresh(token: String): Session? =
        byRefresh[token]?.takeIf { !it.first.ended && it.second > now() && it.first.user in users }?.first

    fun sessionForBearer(header: String?): Session? {
        val t = header?.takeIf { it.startsWith("Bearer ", ignoreCase = true) }?.substring(7)?.trim() ?: return null
        return byAccess[t]?.takeIf { !it.first.ended && it.second > now() && it.first.user in users }?.first
    }

    // --- roles, derived from completed payments and redemptions

    fun grants(user: User): List<Grant> {
        val paid = payments.filter { it.user === user && it.status == "COMPLETED" }
            .map { Grant(it.plan.role, it.completedAt ?: it.createdAt, it.plan.duration) }
        val redeemed = user.redemptions.map { Grant(it.item.role, it.at, it.item.duration) }
        return (paid + redeemed).sortedBy { it.start }
    }

    /** role -> end of its membership; grants of one role follow each other. */
    fun roleEnds(user: User): Map<String, Long> {
        val ends = mutableMapOf<String, Long>()
        for (g in grants(user)) {
            val from = maxOf(ends[g.role] ?: 0L, g.start)
            ends[g.role] = from + g.days * 86_400_000L
        }
        return ends
    }

    fun role(user: User): String {
        val t = now()
        return roleEnds(user).filter { it.value > t }.keys.maxByOrNull { catalog.rank(it) } ?: "FREE"
    }

    fun membershipExpiry(user: User): Long? {
        val t = now()
        return roleEnds(user).filter { it.value > t }.maxByOrNull { catalog.rank(it.key) }?.value
    }

    /** When the last paid role ran out, if the user has none now. */
    fun roleExpiredAt(user: User): Long? {
        if (role(user) != "FREE") return null
        return roleEnds(user).values.maxOrNull()
    }

    // --- points ledger

    fun referralChain(user: User): List<User> {
        val chain = mutableListOf<User>()
        var cur = user.appliedReferral?.referrer
        while (cur != null && chain.size < 3 && cur !in chain && cur !== user) {
            chain += cur
            cur = cur.appliedReferral?.referrer
        }
        return chain
    }

    fun ledger(user: User): List<PointEntry> {
        val out = mutableListOf<PointEntry>()
        for (p in payments) {
            if (p.status != "COMPLETED") continue
            val at = p.completedAt ?: p.createdAt
            if (p.user === user) {
                out += PointEntry(p.transactionId * 4, "Plan purchase", null, "PURCHASE", p.plan.title, p.plan.gainedPoints, at)
            }
            val chain = referralChain(p.user)
            chain.forEachIndexed { i, referrer ->
                if (referrer === user) {
                    val pct = catalog.data.referral.tierPercent.getOrElse(i) { 0 }
                    val pts = p.plan.gainedPoints * pct / 100
                    if (pts > 0) out += PointEntry(
                        p.transactionId * 4 + i + 1, "Referral reward", "T${i + 1}", "REFERRAL",
                        "Purchase by ${mask(p.user.username)}", pts, at
                    )
                }
            }
        }
        for (r in user.redemptions) {
            out += PointEntry(1_000_000_000_000L + r.seq, "Redeemed ${r.item.title}", null, "REDEEM", r.item.chineseTitle, -r.item.pointsRequired, r.at)
        }
        return out.sortedByDescending { it.createdAt }
    }

    fun balance(user: User): Long = ledger(user).sumOf { it.points }

    // --- referrals

    fun referees(user: User, tier: Int): List<Referral> {
        var level = referrals.filter { it.referrer === user }
        repeat(tier - 1) { level = referrals.filter { r -> level.any { it.referee === r.referrer } } }
        return level
    }

    fun mask(name: String): String = when {
        name.length <= 2 -> name.first() + "*"
        else -> name.first() + "*".repeat(name.length - 2) + name.last()
    }

    fun addAlert(user: User, type: String) {
        user.alerts += Alert(nextId(), user.id, type, now())
    }

    // --- stored files with signed URLs served by this server

    private fun sign(op: String, uuid: String, expires: Long): String {
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(urlKey, "HmacSHA256"))
        return Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal("$op|$uuid|$expires".toByteArray()))
    }

    fun signedUrl(baseUrl: String, op: String, uuid: String, validSeconds: Long = 900): String {
        val exp = now() + validSeconds * 1000
        return "$baseUrl/objects/$uuid?op=$op&expires=$exp&signature=${sign(op, uuid, exp)}"
    }

    fun checkSignature(op: String, uuid: String, expires: Long?, signature: String?): Boolean =
        expires != null && signature != null && expires > now() && sign(op, uuid, expires) == signature

    fun newObject(owner: User, kind: String): StoredObject {
        val o = StoredObject(UUID.randomUUID().toString(), owner.id, kind)
        objects[o.uuid] = o
        return o
    }
}
