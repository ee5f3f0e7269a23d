// STAND-IN SERVER, content part: announcements (paged, active) and their files, FAQ, feedback,
// app version / changelog / update download, and the connectivity probes (header test, a
// DNS-over-HTTPS style answer, trace). Part of the local backend replacement. The DoH answer
// names this server for every TXT query; the update download is a small placeholder file; an
// announcement image named by its file key goes out as a signed URL of this server's file store;
// the header test answers 403 to the client addresses the catalog lists as blocked.
package stubs.server

import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import java.awt.Color
import java.awt.Font
import java.awt.RenderingHints
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.time.Instant
import java.util.UUID
import javax.imageio.ImageIO

private val PLATFORMS = setOf("WINDOWS", "MACOS", "LINUX")

fun contentRoutes(r: Router, state: StubState) {
    val cat = state.catalog

    // --- connectivity

    r.on("GET", "/", auth = false) { _ -> text("stand-in backend") }
    r.on("GET", "/api/header-test", auth = false) { req ->
        if (req.clientIp in state.blockedAddresses) throw forbidden("Not available from ${req.clientIp}", "REGION_BLOCKED")
        text("OK")
    }
    // Unlike the public trace endpoint this path imitates, which reports the visitor's real
    // location and the scheme actually used, this stub always gives fl=stub, loc=ZZ and
    // visit_scheme=http, and takes the ip from the request's client address.
    r.on("GET", "/cdn-cgi/trace", auth = false) { req ->
        text("fl=stub\nh=${req.headers["Host"].orEmpty()}\nip=${req.clientIp}\nts=${now() / 1000.0}\nvisit_scheme=http\nloc=ZZ\n")
    }
    r.on("GET", "/resolve", auth = false) { req ->
        val name = req.need("name").trimEnd('.')
        val type = req.str("type")?.uppercase() ?: "A"
        val answer = when (type) {
            "TXT", "16" -> mapOf("name" to "$name.", "TTL" to 60, "type" to 16, "data" to "\"${req.baseUrl}\"")
            "A", "1" -> mapOf("name" to "$name.", "TTL" to 60, "type" to 1, "data" to "127.0.0.1")
            else -> null
        }
        json(mapOf("Status" to 0, "TC" to false, "Question" to listOf(mapOf("name" to "$name.", "type" to type)), "Answer" to listOfNotNull(answer)))
    }

    // --- announcements

    r.on("GET", "/announcements") { req ->
        val items = cat.data.announcements.sortedBy { it.announcementOrder }.map { announcementMap(it, withCategory = true, state, req) }
        json(page(items, req.int("page") ?: 0, req.int("size") ?: 100))
    }

    r.on("GET", "/announcements/active") { req ->
        json(mapOf("content" to cat.data.announcements.filter { it.announcementStatus }.sortedBy { it.announcementOrder }
            .map { announcementMap(it, withCategory = false, state, req) }))
    }

    r.on("GET", "/announcements/files/download-url") { req ->
        val key = req.str("key") ?: req.single() ?: throw badRequest("Missing 'key'")
        val file = cat.data.announcementFiles.firstOrNull { it.key == key } ?: throw notFound("Unknown file $key")
        // The client's announcement cache reads {"downloadUrl": ...} from this answer.
        json(mapOf("downloadUrl" to state.signedUrl(req.baseUrl, "get", announcementFile(state, file).uuid)))
    }

    // --- FAQ and feedback

    r.on("GET", "/faq", auth = false) { _ ->
        json(cat.data.faq.sortedBy { it.order }.map {
            mapOf(
                "faqId" to it.faqId, "categoryId" to it.categoryId, "englishCategory" to it.englishCategory,
                "chineseCategory" to it.chineseCategory, "englishTitle" to it.englishTitle, "englishContent" to it.englishContent,
                "chineseTitle" to it.chineseTitle, "chineseContent" to it.chineseContent, "order" to it.order
            )
        })
    }

    r.on("POST", "/feedback") { req ->
        val user = req.user
        val stars = req.int("starRating") ?: throw badRequest("Missing 'starRating'")
        if (stars !in 1..5) throw badRequest("starRating must be 1 to 5")
        val cooldown = cat.data.feedback.cooldownHours * 3_600_000L
        if (user.lastFeedbackTime > 0 && now() - user.lastFeedbackTime < cooldown) {
            throw ApiError(HttpStatusCode.TooManyRequests, "Feedback was already sent recently", "FEEDBACK_COOLDOWN")
        }
        val fields = listOf("sourceFlow", "feedback", "appVersion", "deviceId", "deviceModel", "deviceDetails").associateWith { req.str(it).orEmpty() }
        val entry = FeedbackEntry(UUID.randomUUID().toString(), user, now(), fields + ("starRating" to stars))
        state.feedback += entry
        user.lastFeedbackTime = entry.createdTime
        val deviceType = user.devices[fields["deviceId"]]?.deviceType ?: "DESKTOP"
        json(
            mapOf("userFeedbackId" to entry.id, "userId" to user.id, "createdTime" to entry.createdTime, "starRating" to stars,
                "deviceType" to deviceType, "username" to user.username) + fields
        )
    }

    r.on("GET", "/config/feedback") { req ->
        val f = cat.data.feedback
        json(
            mapOf(
                "enabled" to f.enabled, "cooldownHours" to f.cooldownHours, "trafficThresholdMB" to f.trafficThresholdMB,
                "sessionDurationMinutes" to f.sessionDurationMinutes, "lastFeedbackTime" to req.user.lastFeedbackTime
            )
        )
    }

    // --- app version and update

    r.on("GET", "/applicationVersion/min", auth = false) { _ ->
        val v = cat.data.appVersion
        json(mapOf("latestVersion" to v.latestVersion, "minSupportedVersion" to v.minSupportedVersion, "rollingOutVersion" to v.rollingOutVersion))
    }

    r.on("GET", "/applicationVersion/changelog", auth = false) { req ->
        val platform = req.str("platform")?.uppercase().orEmpty()
        if (platform.isNotEmpty() && platform !in PLATFORMS) throw badRequest("Unknown platform '$platform'")
        val since = req.headers["X-App-Version"]
        json(cat.data.changelog.filter { since == null || compareVersions(it.version, since) >= 0 || compareVersions(since, "0") < 0 }
            .sortedWith { a, b -> compareVersions(b.version, a.version) }
            .map { mapOf("version" to it.version, "englishChangelog" to it.englishChangelog, "chineseChangelog" to it.chineseChangelog) })
    }

    r.on("GET", "/applicationVersion/download/{platform}") { req ->
        val platform = req.need("platform").uppercase()
        if (platform !in PLATFORMS) throw badRequest("Unknown platform '$platform'")
        val latest = cat.data.appVersion.latestVersion
        val current = req.headers["X-App-Version"]
        val newer = current != null && compareVersions(current, "0") >= 0 && compareVersions(latest, current) > 0
        val link = "${req.baseUrl}/files/app/$platform/$latest"
        val paid = state.role(req.user) != "FREE"
        json(
            mapOf(
                "regularLink" to link, "paidLink" to if (paid) link else null,
                "kafkaEventId" to UUID.randomUUID().toString(), "status" to if (newer) "ELIGIBLE" else "DEFAULT"
            )
        )
    }

    r.on("GET", "/applicationVersion/download", auth = false) { req ->
        text("${req.baseUrl}/files/app/${(req.str("platform") ?: "LINUX").uppercase()}/${cat.data.appVersion.latestVersion}")
    }

    r.on("GET", "/files/app/{platform}/{version}", auth = false) { req ->
        val platform = req.need("platform").uppercase()
        if (platform !in PLATFORMS) throw notFound("Unknown platform")
        val v = req.need("version")
        if (cat.data.changelog.none { it.version == v } && cat.data.appVersion.latestVersion != v) throw notFound("Unknown version $v")
        Reply(
            HttpStatusCode.OK, "Placeholder update file for $platform $v from the stand-in server; not an installer.\n".toByteArray(),
            ContentType.Application.OctetStream, listOf("Content-Disposition" to "attachment; filename=\"update-$platform-$v.bin\"")
        )
    }

    r.on("POST", "/applicationVersion/v1/update/confirmation") { req ->
        val version = req.need("updatedToVersion")
        state.updateConfirmations += mapOf(
            "user" to req.user.id, "version" to version, "kafkaEventId" to req.str("kafkaEventId"),
            "deviceId" to req.str("deviceId"), "platform" to req.str("platform"), "downloadMethod" to req.str("downloadMethod"),
            "at" to Instant.now().toString()
        )
        json(true)
    }
}

/** Status-code probe (GET /200 answers 200). Registered last: it matches any one-segment path. */
fun statusProbeRoute(r: Router) {
    r.on("GET", "/{code}", auth = false) { req ->
        val code = req.int("code")?.takeIf { it in 200..599 } ?: throw notFound("No endpoint GET ${req.path}")
        text("$code ${HttpStatusCode.fromValue(code).description}", HttpStatusCode.fromValue(code))
    }
}

/** The stored image of an announcement file, made on first use. */
private fun announcementFile(state: StubState, file: FileDef): StoredObject =
    state.objects.getOrPut("announcement-${file.key}") {
        StoredObject("announcement-${file.key}", "system", "announcement").also {
            it.bytes = png(file.title, listOf(file.key), null)
            it.contentType = "image/png"
        }
    }

/** [html] with each `src="<file key>"` made a download URL of this server's file store (the client fetches src as a URL). */
private fun withFileUrls(html: String, state: StubState, req: Req): String =
    state.catalog.data.announcementFiles.filter { "src=\"${it.key}\"" in html }.fold(html) { h, f ->
        h.replace("src=\"${f.key}\"", "src=\"${state.signedUrl(req.baseUrl, "get", announcementFile(state, f).uuid)}\"")
    }

private fun announcementMap(a: AnnouncementDef, withCategory: Boolean, state: StubState, req: Req): Map<String, Any?> {
    val m = mutableMapOf<String, Any?>(
        "announcementId" to a.announcementId, "announcementTitle" to a.announcementTitle,
        "announcementContent" to withFileUrls(a.announcementContent, state, req), "announcementTitleZh" to a.announcementTitleZh,
        "announcementContentZh" to withFileUrls(a.announcementContentZh, state, req), "modifiedTime" to a.modifiedTime, "createdTime" to a.createdTime,
        "announcementStatus" to a.announcementStatus, "announcementOrder" to a.announcementOrder
    )
    if (withCategory) m["category"] = a.category?.let {
        mapOf("categoryId" to it.categoryId, "categoryName" to it.categoryName, "categoryChineseName" to it.categoryChineseName)
    }
    return m
}

/** Compares dotted versions numerically; a version with no number sorts below "0". */
fun compareVersions(a: String, b: String): Int {
    val pa = Regex("\\d+").findAll(a).map { it.value.toInt() }.toList()
    val pb = Regex("\\d+").findAll(b).map { it.value.toInt() }.toList()
    if (pa.isEmpty() || pb.isEmpty()) return pa.size.compareTo(pb.size)
    for (i in 0 until maxOf(pa.size, pb.size)) {
        val c = pa.getOrElse(i) { 0 }.compareTo(pb.getOrElse(i) { 0 })
        if (c != 0) return c
    }
    return 0
}

/** A small PNG with a title, text lines and, if given, a QR code of [qr]. */
fun png(title: String, lines: List<String>, qr: String?): ByteArray {
    val w = 360
    val h = if (qr != null) 520 else 200
    val img = BufferedImage(w, h, BufferedImage.TYPE_INT_RGB)
    val g = img.createGraphics()
    g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON)
    g.color = Color(245, 247, 250)
    g.fillRect(0, 0, w, h)
    g.color = Color(30, 60, 120)
    g.font = Font(Font.SANS_SERIF, Font.BOLD, 24)
    g.drawString(title, 20, 45)
    g.font = Font(Font.SANS_SERIF, Font.PLAIN, 14)
    g.color = Color(40, 40, 40)
    lines.forEachIndexed { i, line -> g.drawString(line.take(44), 20, 80 + i * 22) }
    if (qr != null) {
        val size = 280
        val matrix = QRCodeWriter().encode(qr, BarcodeFormat.QR_CODE, size, size)
        val x0 = (w - size) / 2
        val y0 = h - size - 20
        for (y in 0 until size) for (x in 0 until size) {
            img.setRGB(x0 + x, y0 + y, if (matrix.get(x, y)) 0x000000 else 0xFFFFFF)
        }
    }
    g.dispose()
    val out = ByteArrayOutputStream()
    ImageIO.write(img, "png", out)
    return out.toByteArray()
}
