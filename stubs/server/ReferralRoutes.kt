// STAND-IN SERVER, referral and credits part: referral codes, referees, leaderboard, posters with
// QR codes, credit points (earned only from completed payments, so none while billing stays
// unpaid), redemption, refund amount, tiers, alerts and banners. Part of the local backend
// replacement.
package stubs.server

import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset

private const val DAY = 86_400_000L

fun referralRoutes(r: Router, state: StubState) {
    val cat = state.catalog
    val ref = cat.data.referral

    fun deepLink(code: String) = ref.deepLinkTemplate.replace("{code}", code)

    r.on("GET", "/v1/referral/my-referral") { req -> json(mapOf("referralCode" to req.user.referralCode)) }

    r.on("GET", "/v1/referral/eligibility") { req -> json(req.user.appliedReferral == null) }

    r.on("POST", "/v1/referral/submit-referral") { req ->
        val user = req.user
        val code = (req.str("promoCode") ?: req.str("referralCode") ?: req.single())?.trim().orEmpty()
        val referrer = state.userByReferralCode(code)
        fun refuse(status: String, message: String) = json(mapOf("status" to status, "message" to message), HttpStatusCode.BadRequest)
        when {
            code.isEmpty() || referrer == null -> refuse("error", "Invalid referral code")
            referrer === user -> refuse("self", "You cannot use your own referral code")
            user.appliedReferral != null -> refuse("used", "A referral code was already applied")
            user in state.referralChain(referrer) -> refuse("error", "This code belongs to someone you invited")
            else -> {
                applyReferral(state, user, referrer, code)
                json(mapOf("status" to "success", "message" to "Referral code applied"))
            }
        }
    }

    r.on("GET", "/v1/referral/my-referees") { req ->
        json(state.referees(req.user, 1).sortedByDescending { it.timeApplied }.map {
            mapOf("refereeUsername" to it.referee.username, "refereeId" to it.referee.id, "timeApplied" to it.timeApplied)
        })
    }

    r.on("GET", "/v1/alert/get-referrer-alerts") { req -> json(alerts(req.user, "REFERRER")) }
    // The welcome for a code used at sign-up is told once: reading the referee alert consumes it.
    r.on("GET", "/v1/alert/get-referee-alert") { req ->
        json(alerts(req.user, "REFEREE").also { req.user.alerts.removeAll { it.alertType == "REFEREE" } })
    }

    r.on("GET", "/v1/referral/my-referral-share") { req ->
        val code = req.user.referralCode
        val link = deepLink(code)
        val template = if (req.str("language")?.endsWith("ZH") == true) ref.shareMessageZh else ref.shareMessageEn
        json(mapOf("message" to template.replace("{code}", code).replace("{link}", link), "deepLink" to link))
    }

    r.on("GET", "/v1/referral/config/template/{name}") { req ->
        val name = req.need("name")
        val value = if (name == "REFERRAL_DEEP_LINK_TEMPLATE") ref.deepLinkTemplate else ref.config[name] ?: throw notFound("Unknown template $name")
        json(mapOf("currentTemplate" to value))
    }
    r.on("GET", "/v1/referral/config/template") { _ -> json(mapOf("currentTemplate" to ref.deepLinkTemplate)) }
    r.on("GET", "/v1/referral/config/simple/all") { _ -> json(ref.config + ("REFERRAL_DEEP_LINK_TEMPLATE" to ref.deepLinkTemplate)) }

    r.on("GET", "/v1/referral/my-applied-referral") { req ->
        val a = req.user.appliedReferral ?: throw notFound("No referral code applied")
        json(
            mapOf(
                "referralId" to a.referralId, "appliedReferralCode" to mapOf("referralCode" to a.code),
                "referrerUserId" to a.referrer.id, "refereeUserId" to a.referee.id,
                "referrerUsername" to a.referrer.username, "refereeUsername" to a.referee.username, "timeApplied" to a.timeApplied
            )
        )
    }

    // --- posters

    r.on("GET", "/v1/posters/list") { _ -> json(cat.data.posters.map { mapOf("posterId" to it.posterId, "posterName" to it.posterName) }) }
    r.on("GET", "/v1/posters/names") { _ -> json(cat.data.posters.map { it.posterName }) }

    fun poster(req: Req): Pair<PosterDef, ByteArray> {
        val name = req.str("posterName") ?: throw badRequest("Missing 'posterName'")
        val p = cat.data.posters.firstOrNull { it.posterName == name || it.posterId == name } ?: throw notFound("Unknown poster $name")
        val code = req.user.referralCode
        return p to png(p.title, listOf("Invitation code: $code", deepLink(code)), deepLink(code))
    }

    r.on("GET", "/v1/referral/v1.2/referral-poster") { req ->
        val (p, image) = poster(req)
        val o = state.newObject(req.user, "poster")
        o.bytes = image
        o.contentType = "image/png"
        json(
            mapOf(
                "posterUrl" to state.signedUrl(req.baseUrl, "get", o.uuid), "referralUrl" to deepLink(req.user.referralCode),
                "referralCode" to req.user.referralCode, "posterId" to p.posterId
            )
        )
    }

    r.on("GET", "/v1/referral/my-referral-qr") { req -> bytes(poster(req).second, ContentType.Image.PNG) }

    // --- leaderboard

    // Only users with at least one referee are ranked; /leaderboard/me answers rank 0 for the others.
    fun ranking(): List<Pair<User, Int>> =
        state.users.map { u -> u to state.referees(u, 1).size }.filter { it.second > 0 }
            .sortedWith(compareByDescending<Pair<User, Int>> { it.second }.thenBy { it.first.registeredAt })

    r.on("GET", "/leaderboard/top") { req ->
        val limit = (req.int("limit") ?: 10).coerceIn(1, 100)
        json(ranking().take(limit).mapIndexed { i, (u, n) ->
            mapOf("userId" to u.id, "username" to state.mask(u.username), "rank" to i + 1, "referralCount" to n)
        })
    }

    r.on("GET", "/leaderboard/me") { req ->
        val i = ranking().indexOfFirst { it.first === req.user }
        json(mapOf("userId" to req.user.id, "username" to req.user.username, "rank" to i + 1, "referralCount" to state.referees(req.user, 1).size))
    }

    // --- credits

    r.on("GET", "/v1/credits/balance/check") { req ->
        val u = req.user
        json(mapOf("pointId" to (u.id.hashCode().toLong() and 0x7fffffff), "userId" to u.id, "username" to u.username,
            "currentBalance" to state.balance(u), "createdAt" to u.registeredAt))
    }

    r.onEach("GET", "/v1/credits/redeem/me", "/v1/credits/redeem/all") { _ ->
        json(cat.data.creditItems.filter { it.isEnabled }.sortedBy { it.redemptionOrder }.map {
            mapOf(
                "redemptionId" to it.redemptionId, "title" to it.title, "chineseTitle" to it.chineseTitle,
                "pointsRequired" to it.pointsRequired, "role" to it.role, "duration" to it.duration,
                "isEnabled" to it.isEnabled, "redemptionOrder" to it.redemptionOrder
            )
        })
    }

    r.on("POST", "/v1/credits/redeem") { req ->
        val user = req.user
        val id = req.long("redemptionId") ?: req.single()?.toLongOrNull() ?: throw badRequest("Missing 'redemptionId'")
        val item = cat.data.creditItems.firstOrNull { it.redemptionId == id && it.isEnabled } ?: throw notFound("Unknown item $id")
        val current = state.role(user)
        if (cat.rank(current) > cat.rank(item.role)) throw badRequest("Your role $current is above ${item.role}", "NOT_ELIGIBLE")
        if (state.balance(user) < item.pointsRequired) throw badRequest("Not enough points", "INSUFFICIENT_POINTS")
        user.redemptions += Redemption(state.nextId(), item, now())
        json(mapOf("redemptionId" to item.redemptionId, "userId" to user.id, "role" to item.role, "expiryDate" to state.roleEnds(user)[item.role]))
    }

    r.on("GET", "/v1/credits/refund") { req ->
        val t = now()
        val total = state.payments.filter { it.user === req.user && it.status == "COMPLETED" }.sumOf { p ->
            val end = (p.completedAt ?: p.createdAt) + p.plan.duration * DAY
            if (end <= t) 0.0 else p.plan.price * ((end - t).toDouble() / (p.plan.duration * DAY))
        }
        json(mapOf("totalAmount" to Math.round(total * 100) / 100.0))
    }

    r.on("GET", "/v1/credits/history") { req ->
        val cn = isChinese(req.str("language"))
        json(window(state.ledger(req.user), req, "lastPointHistoryId", { it.createdAt }, { it.id }).map { historyMap(it, cn) })
    }

    r.on("GET", "/v1/credits/history/spent") { req -> json(mapOf("totalSpentPoints" to -state.ledger(req.user).filter { it.points < 0 }.sumOf { it.points })) }
    r.on("GET", "/v1/credits/history/earned") { req -> json(mapOf("totalEarnedPoints" to state.ledger(req.user).filter { it.points > 0 }.sumOf { it.points })) }
    r.on("GET", "/v1/limits/me") { req -> json(mapOf("userPointLimit" to cat.role(state.role(req.user)).pointLimit)) }

    r.on("GET", "/v1/alert/get-point-history-alert") { req ->
        val seen = req.user.dismissed["POINT_HISTORY"] ?: 0L
        json(state.ledger(req.user).any { it.createdAt > seen })
    }

    // --- tiers

    r.on("GET", "/v1/tier/fans") { req -> json((1..3).sumOf { state.referees(req.user, it).size }.toLong()) }

    for (n in 1..3) {
        r.on("GET", "/v1/tier/T$n/metrics") { req ->
            val start = LocalDate.now(ZoneOffset.UTC).atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli()
            val fans = state.referees(req.user, n)
            val earned = state.ledger(req.user).filter { it.referralTier == "T$n" }
            json(
                mapOf(
                    "totalFans" to fans.size.toLong(), "todayFans" to fans.count { it.timeApplied >= start }.toLong(),
                    "totalPoints" to earned.sumOf { it.points }, "todayPoints" to earned.filter { it.createdAt >= start }.sumOf { it.points }
                )
            )
        }
        r.on("GET", "/v1/tier/T$n/invitation") { req ->
            val list = state.referees(req.user, n).sortedByDescending { it.timeApplied }
            json(window(list, req, "lastReferralId", { it.timeApplied }, { it.referralId }).map {
                mapOf("referralId" to it.referralId, "refereeUserId" to it.referee.id,
                    "maskedRefereeUsername" to state.mask(it.referee.username), "createdAt" to it.timeApplied)
            })
        }
        r.on("GET", "/v1/tier/T$n/earnings") { req ->
            val list = state.ledger(req.user).filter { it.referralTier == "T$n" }
            json(window(list, req, "lastPointEarningId", { it.createdAt }, { it.id }).map {
                mapOf("pointEarningId" to it.id, "maskedRefereeUsername" to it.description.substringAfter("Purchase by "),
                    "pointsEarned" to it.points, "createdAt" to it.createdAt)
            })
        }
    }

    // --- alerts and banners

    r.on("GET", "/v1/alert/check-expired-role-alert") { req ->
        val expired = state.roleExpiredAt(req.user)
        json(expired != null && expired > (req.user.dismissed["EXPIRED_ROLE"] ?: 0L))
    }

    r.on("GET", "/api/v1/banners/expired-role") { req ->
        val expired = state.roleExpiredAt(req.user)
        json(expired != null && now() - expired < 7 * DAY && expired > (req.user.dismissed["EXPIRED_ROLE_BANNER"] ?: 0L))
    }

    r.on("DELETE", "/v1/alert/{alertType}") { req ->
        val user = req.user
        val type = req.need("alertType")
        when (type) {
            "UNSEEN_MESSAGE" -> user.ticketMessagesSeenAt = now()
            else -> user.dismissed[type] = now()
        }
        user.alerts.removeAll { it.alertType == type }
        json(true)
    }

    r.on("GET", "/api/v1/banners/user") { req ->
        val user = req.user
        val banners = mutableListOf<Map<String, String>>()
        user.scheduledDeletionTime?.let {
            val day = Instant.ofEpochMilli(it).toString().take(10)
            banners += mapOf("englishBannerContent" to "Your account is scheduled for deletion on $day.", "chineseBannerContent" to "您的账户将于 $day 删除。")
        }
        state.roleExpiredAt(user)?.let {
            val day = Instant.ofEpochMilli(it).toString().take(10)
            banners += mapOf("englishBannerContent" to "Your membership expired on $day.", "chineseBannerContent" to "您的会员已于 $day 到期。")
        }
        val max = cat.role(state.role(user)).dataLimitMB * 1024L * 1024L
        if (max > 0 && user.usedBytes * 10 >= max * 8) {
            val pct = user.usedBytes * 100 / max
            banners += mapOf("englishBannerContent" to "You have used $pct% of this month's data.", "chineseBannerContent" to "本月流量已使用 $pct%。")
        }
        json(banners)
    }
}

private fun Router.onEach(method: String, vararg patterns: String, handler: Handler) {
    patterns.forEach { on(method, it, handler = handler) }
}

private fun alerts(user: User, type: String): List<Map<String, Any?>> =
    user.alerts.filter { it.alertType == type }.sortedByDescending { it.createdAt }.map {
        mapOf("alertId" to it.alertId, "alertUserId" to it.userId, "alertType" to it.alertType, "createdAt" to it.createdAt)
    }

/** Items of the last `days` days (newest first), after the item with id [afterParam], at most `limit`. */
private fun <T> window(items: List<T>, req: Req, afterParam: String, time: (T) -> Long, id: (T) -> Long): List<T> {
    val days = req.int("days")
    val from = if (days == null || days <= 0) Long.MIN_VALUE else now() - days * DAY
    var list = items.filter { time(it) >= from }.sortedByDescending(time)
    req.str(afterParam)?.toLongOrNull()?.let { after ->
        val i = list.indexOfFirst { id(it) == after }
        if (i >= 0) list = list.drop(i + 1)
    }
    return list.take((req.int("limit") ?: 20).coerceIn(1, 200))
}

private fun historyMap(e: PointEntry, cn: Boolean): Map<String, Any?> {
    val title = if (!cn) e.title else when (e.category) {
        "PURCHASE" -> "购买套餐"
        "REFERRAL" -> "邀请奖励"
        "REDEEM" -> "积分兑换"
        else -> e.title
    }
    return mapOf(
        "pointHistoryId" to e.id, "title" to title, "referralTier" to e.referralTier, "pointHistoryCategory" to e.category,
        "description" to e.description, "relatedPoints" to e.points, "createdAt" to e.createdAt
    )
}
