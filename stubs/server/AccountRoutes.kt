// STAND-IN SERVER, accounts part: registration, e-mail codes (OTP) and password reset, user info,
// password change, devices and device blocking, deregistration, address lookup. Part of the local
// replacement for the backend. There is no mail: codes (sign-up check and password reset) are written to the log.
package stubs.server

import io.ktor.http.HttpStatusCode
import java.time.Instant
import java.util.UUID

private val USERNAME = Regex("[A-Za-z0-9_.\\-]{3,32}")
private val EMAIL = Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")
private const val DAY = 86_400_000L

fun accountRoutes(r: Router, state: StubState) {
    val cat = state.catalog

    /** "Mails" a one-time code for [purpose] to [address]: kept for verify-otp and written to the log. */
    fun mailCode(address: String, purpose: String) {
        val code = state.digits(6)
        state.otps[address.lowercase()] = Triple(code, purpose, now() + cat.data.otpValidMinutes * 60_000L)
        log("OTP for $address ($purpose): $code")
    }

    r.on("POST", "/users", auth = false) { req ->
        val token = req.headers["X-Captcha-Token"] ?: req.str("captchaToken")
        if (!state.useCaptchaToken(token)) throw forbidden("Captcha token missing, invalid or expired", "CAPTCHA_REQUIRED")
        val username = req.need("username").trim()
        val password = req.need("password")
        val email = req.str("email")?.trim()?.takeIf { it.isNotEmpty() }
        val deviceId = req.str("deviceId")?.takeIf { it.isNotBlank() }
        if (!USERNAME.matches(username)) throw badRequest("Username must be 3-32 letters, digits, '_', '.' or '-'")
        if (password.length < 6) throw badRequest("Password must be at least 6 characters")
        if (email != null && !EMAIL.matches(email)) throw badRequest("Invalid email address")
        if (state.users.any { it.username.equals(username, ignoreCase = true) }) throw conflict("Username already exists")
        if (email != null && state.users.any { it.email.equals(email, ignoreCase = true) }) throw conflict("Email already exists")
        if (deviceId != null && state.users.count { it.registeredDeviceId == deviceId } >= cat.data.maxAccountsPerDevice) {
            throw ApiError(HttpStatusCode.TooManyRequests, "Too many accounts registered on this device", "DEVICE_ACCOUNT_LIMIT")
        }
        val promo = req.str("promoCode")?.trim()?.takeIf { it.isNotEmpty() }
        val referrer = promo?.let { state.userByReferralCode(it) ?: throw badRequest("Invalid promo code", "INVALID_PROMO") }
        val user = User(
            UUID.randomUUID().toString(), username, password, email,
            req.str("firstName"), req.str("lastName"), now(), state.newReferralCode(), deviceId
        )
        state.users += user
        if (referrer != null) applyReferral(state, user, referrer, promo)
        log("registered '$username' (email ${email ?: "-"}, referral code ${user.referralCode})")
        json(true, HttpStatusCode.Created)
    }

    r.on("POST", "/users/send-otp", auth = false) { req ->
        val email = req.need("email").trim()
        if (!EMAIL.matches(email)) throw badRequest("Invalid email address")
        mailCode(email, req.str("purpose") ?: "email_verification")
        json(true)
    }

    r.on("POST", "/users/verify-otp", auth = false) { req ->
        val email = req.need("email").trim().lowercase()
        val entry = state.otps[email]
        if (entry == null || entry.third < now() || entry.first != req.str("otp")?.trim()) {
            json(mapOf("valid" to false, "message" to "Invalid or expired code", "verificationToken" to null))
        } else {
            state.otps.remove(email)
            val token = "vt." + state.token()
            state.verificationTokens[token] = Triple(email, entry.second, now() + 30 * 60_000L)
            json(mapOf("valid" to true, "message" to "Code verified", "verificationToken" to token))
        }
    }

    r.on("POST", "/users/reset-password", auth = false) { req ->
        val token = req.need("token")
        val newPassword = req.need("newPassword")
        val entry = state.verificationTokens[token]?.takeIf { it.third > now() } ?: throw badRequest("Reset token is invalid or expired")
        val user = state.users.firstOrNull { it.email.equals(entry.first, ignoreCase = true) } ?: throw notFound("No account for this e-mail")
        if (newPassword.length < 6) throw badRequest("Password must be at least 6 characters")
        state.verificationTokens.remove(token)
        user.password = newPassword
        log("password of '${user.username}' reset")
        text("Password reset successfully")
    }

    r.on("POST", "/users/verify-email") { req ->
        val token = req.need("token")
        val entry = state.verificationTokens[token]?.takeIf { it.third > now() } ?: throw badRequest("Verification token is invalid or expired")
        val user = req.user
        if (!user.email.equals(entry.first, ignoreCase = true)) throw badRequest("Token does not belong to this account's e-mail")
        state.verificationTokens.remove(token)
        user.emailVerified = true
        text("Email verified successfully")
    }

    r.on("POST", "/users/forgot-password", auth = false) { req ->
        val email = req.str("email")?.trim()
        val user = if (email != null) {
            state.users.firstOrNull { it.email.equals(email, ignoreCase = true) } ?: throw notFound("No account for this e-mail")
        } else {
            state.sessionForBearer(req.headers["Authorization"])?.user ?: throw badRequest("Missing 'email'")
        }
        val address = user.email ?: throw badRequest("The account has no e-mail address")
        // The mail carries a code; the program's code screen trades it for the reset token (verify-otp).
        log("password reset asked for '${user.username}'")
        mailCode(address, "reset_password")
        if (email != null) json(true) else text("Password reset e-mail sent")
    }

    r.on("GET", "/users/userDetailsInfo") { req -> json(userInfo(state, req.user, req.clientIp)) }

    r.on("PUT,POST", "/users/update-username") { req ->
        val name = req.need("fullName").trim()
        if (name.length > 64) throw badRequest("Name is too long")
        req.user.fullName = name
        json(mapOf("message" to "Username updated successfully"))
    }

    r.on("PUT,POST", "/users/set-email") { req ->
        val email = req.need("email").trim()
        if (!EMAIL.matches(email)) throw badRequest("Invalid email address")
        val user = req.user
        if (state.users.any { it !== user && it.email.equals(email, ignoreCase = true) }) throw conflict("Email already exists")
        if (!email.equals(user.email, ignoreCase = true)) {
            user.email = email
            user.emailVerified = false
        }
        json(mapOf("message" to "Email updated successfully"))
    }

    r.on("DELETE,POST", "/users/remove-email") { req ->
        if (req.user.email == null) throw badRequest("The account has no e-mail address")
        req.user.email = null
        req.user.emailVerified = false
        text("Email removed successfully")
    }

    r.on("GET", "/users/role") { req -> text(state.role(req.user)) }

    r.on("POST", "/users/proxyInfo") { req ->
        req.user.lastProxyInfo = req.bodyText
        text("Proxy info saved")
    }

    r.on("POST", "/users/trackInfo") { req ->
        val n = (req.bodyJson as? kotlinx.serialization.json.JsonArray)?.size ?: 0
        req.user.trackingEvents += n
        json(true)
    }

    r.on("POST", "/users/devices/register") { req ->
        val user = req.user
        val id = req.need("deviceId")
        val max = cat.role(state.role(user)).maxDevices
        val existing = user.devices[id]
        if (existing == null && user.devices.size >= max) {
            return@on json(
                mapOf("message" to "Device limit reached", "limitExceeded" to true, "maxDevices" to max, "currentDevices" to user.devices.size)
            )
        }
        upsertDevice(user, req, id)
        req.session?.deviceId = id
        json(
            mapOf(
                "message" to if (existing == null) "Device registered" else "Device already registered",
                "limitExceeded" to false, "maxDevices" to max, "currentDevices" to user.devices.size
            )
        )
    }

    r.on("GET", "/users/devices") { req ->
        json(req.user.devices.values.sortedByDescending { it.lastLoginAt }.map { d ->
            mapOf(
                "deviceId" to d.deviceId, "deviceVersion" to d.deviceVersion, "deviceModel" to d.deviceModel,
                "deviceBrand" to d.deviceBrand, "deviceType" to d.deviceType, "deviceOS" to d.deviceOS,
                "appVersion" to d.appVersion, "keycloakLayer" to d.keycloakLayer, "keycloakDomain" to d.keycloakDomain,
                "backendLayer" to d.backendLayer, "backendDomain" to d.backendDomain
            )
        })
    }

    r.on("DELETE,POST", "/users/devices/remove") { req ->
        val id = req.need("deviceId")
        req.user.devices.remove(id) ?: throw notFound("Unknown device $id")
        text("Device removed successfully")
    }

    r.on("DELETE,POST", "/users/devices/manual-remove") { req ->
        val user = req.user
        val id = req.need("deviceId")
        user.devices.remove(id) ?: throw notFound("Unknown device $id")
        user.removedDevices += id
        log("device $id of '${user.username}' removed; it is now blocked until it signs in again")
        text("Device removed successfully")
    }

    r.on("POST", "/users/loginDeviceInfo") { req ->
        val user = req.user
        val id = req.need("deviceId")
        if (user.devices[id] == null && user.devices.size >= cat.role(state.role(user)).maxDevices) {
            throw forbidden("Device limit reached", "DEVICE_LIMIT")
        }
        upsertDevice(user, req, id)
        req.session?.deviceId = id
        json(mapOf("message" to "Login device info saved"))
    }

    r.on("GET", "/v1.1/blocking/devices") { req ->
        val id = req.session?.deviceId
        val blocked = id != null && id in req.user.removedDevices
        json(mapOf("blocked" to blocked, "reason" to if (blocked) "Device was removed from the account" else null))
    }

    r.on("POST", "/users/change-password/request") { req ->
        val user = req.user
        if (user.passwordChangeLockedUntil > now()) {
            val minutes = (user.passwordChangeLockedUntil - now() + 59_999) / 60_000
            throw ApiError(HttpStatusCode.Locked, "Password change is locked, try again in $minutes minutes")
        }
        if (req.str("currentPassword") != user.password) {
            user.passwordChangeFailures++
            if (user.passwordChangeFailures >= 5) {
                user.passwordChangeFailures = 0
                user.passwordChangeLockedUntil = now() + 15 * 60_000L
            }
            throw badRequest("Current password is incorrect")
        }
        user.passwordChangeFailures = 0
        val token = "pc." + state.token()
        state.passwordChangeTokens[token] = user.id to now() + 10 * 60_000L
        json(mapOf("message" to "Current password verified successfully", "verificationToken" to token))
    }

    r.on("POST", "/users/change-password/confirm") { req ->
        val user = req.user
        val token = req.need("verificationToken")
        val entry = state.passwordChangeTokens[token]
        if (entry == null || entry.first != user.id || entry.second < now()) throw badRequest("Verification token is invalid or expired")
        val newPassword = req.str("newPassword").orEmpty()
        if (newPassword.length < 6) throw badRequest("New password must be at least 6 characters")
        if (newPassword != req.str("confirmPassword")) throw badRequest("Confirm password does not match the new password")
        if (newPassword == user.password) throw badRequest("New password cannot be the same as your current password")
        state.passwordChangeTokens.remove(token)
        user.password = newPassword
        json(mapOf("status" to "200", "message" to "Password changed successfully"))
    }

    r.on("GET", "/api/role/remaining-days") { req ->
        val exp = state.membershipExpiry(req.user)
        json(if (exp == null) 0 else ((exp - now() + DAY - 1) / DAY).toInt())
    }

    r.on("POST", "/deregistration/v1.1/request") { req ->
        val user = req.user
        if (req.str("password") != user.password) throw ApiError(HttpStatusCode.Unauthorized, "Password is incorrect", "WRONG_PASSWORD")
        if (user.scheduledDeletionTime != null) throw conflict("Deregistration already requested")
        user.accountStatus = "Scheduled_Deleted"
        user.scheduledDeletionTime = now() + 30 * DAY
        user.deregistrationReason = req.str("reason")
        log("'${user.username}' asked for deregistration (due ${Instant.ofEpochMilli(user.scheduledDeletionTime!!)})")
        json(mapOf("status" to "200", "message" to "Account scheduled for deletion", "scheduledDeletionTime" to user.scheduledDeletionTime))
    }

    r.on("POST", "/deregistration/v1.1/cancel") { req ->
        val user = req.user
        if (user.scheduledDeletionTime == null) throw badRequest("No deregistration pending")
        user.accountStatus = null
        user.scheduledDeletionTime = null
        user.deregistrationReason = null
        json(mapOf("status" to "200", "message" to "Account deregistration cancelled"))
    }

    r.on("GET", "/v1/ipDistribution/ipLocation", auth = false) { req ->
        val ip = req.str("ipAddress") ?: req.clientIp
        val place = ipPlace(ip)
        json(mapOf("ipAddress" to ip, "country" to place.first, "countryCode" to place.second, "region" to place.first, "city" to place.first, "isp" to place.third))
    }

    r.on("GET", "/v1/ipDistribution/isp", auth = false) { req ->
        val ip = req.clientIp
        val place = ipPlace(ip)
        json(
            mapOf(
                "query" to ip, "country" to place.first, "countryCode" to place.second, "city" to place.first,
                "region" to place.first, "org" to place.third, "lat" to "0", "lon" to "0"
            )
        )
    }

    r.on("GET", "/api/time", auth = false) { _ -> json(now()) }
}

/** The stand-in has no address database: it only tells local from other addresses. */
private fun ipPlace(ip: String): Triple<String, String, String> {
    val a = runCatching { java.net.InetAddress.getByName(ip) }.getOrNull()
    return if (a != null && (a.isLoopbackAddress || a.isSiteLocalAddress || a.isLinkLocalAddress)) {
        Triple("Local network", "LO", "Local network")
    } else {
        Triple("Unknown", "ZZ", "Unknown")
    }
}

private fun upsertDevice(user: User, req: Req, id: String) {
    val d = user.devices.getOrPut(id) { Device(id, "", "", "", "", "", "") }
    req.str("deviceVersion")?.let { d.deviceVersion = it }
    req.str("deviceModel")?.let { d.deviceModel = it }
    req.str("deviceBrand")?.let { d.deviceBrand = it }
    req.str("deviceType")?.let { d.deviceType = it }
    req.str("deviceOS")?.let { d.deviceOS = it }
    req.str("appVersion")?.let { d.appVersion = it }
    req.str("keycloakLayer")?.let { d.keycloakLayer = it }
    req.str("keycloakDomain")?.let { d.keycloakDomain = it }
    req.str("backendLayer")?.let { d.backendLayer = it }
    req.str("backendDomain")?.let { d.backendDomain = it }
    d.lastLoginAt = now()
    user.removedDevices.remove(id)
}

fun userInfo(state: StubState, u: User, clientIp: String): Map<String, Any?> = mapOf(
    "clientIp" to clientIp,
    "id" to u.id,
    "username" to u.username,
    "fullname" to u.fullName,
    "email" to u.email,
    "role" to state.role(u),
    "membershipExpiry" to state.membershipExpiry(u),
    "isVerified" to u.emailVerified,
    "registrationDate" to Instant.ofEpochMilli(u.registeredAt).toString(),
    "accountStatus" to u.accountStatus,
    "scheduledDeletionTime" to u.scheduledDeletionTime
)

fun applyReferral(state: StubState, referee: User, referrer: User, code: String): Referral {
    val ref = Referral(state.nextId(), referrer, referee, code, now())
    state.referrals += ref
    referee.appliedReferral = ref
    state.addAlert(referrer, "REFERRER")
    state.addAlert(referee, "REFEREE")
    log("'${referee.username}' applied referral code $code of '${referrer.username}'")
    return ref
}
