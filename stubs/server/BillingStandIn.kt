// BILLING STAND-IN (plain), not a payment provider. Lists the plans of the data file, records a
// payment request and gives it a payment page on this same server. The page takes no money and
// nothing here marks a payment paid: every payment stays PENDING, so roles stay FREE.
// (Only test code in the same process may change Payment.status.)
package stubs.server

fun billingRoutes(r: Router, state: StubState) {
    val cat = state.catalog

    r.on("GET", "/v1/plans/enabled-status") { _ -> json(mapOf("enabledStatus" to cat.data.paymentEnabled)) }

    r.on("GET", "/v1/plans/me") { req ->
        val cn = isChinese(req.str("language"))
        json(cat.data.plans.sortedBy { it.order }.map { p ->
            mapOf(
                "planId" to p.planId, "title" to if (cn) p.titleCn else p.title, "order" to p.order,
                "price" to p.price, "inflatedPrice" to p.inflatedPrice, "gainedPoints" to p.gainedPoints,
                "duration" to p.duration, "role" to p.role, "numberOfDevices" to p.numberOfDevices
            )
        })
    }

    r.on("GET", "/v1/payment/config/method/available") { _ -> json(cat.data.paymentMethods) }

    r.on("POST", "/v1/payment") { req ->
        val plan = req.int("planId")?.let { cat.plan(it) } ?: throw badRequest("Unknown planId", "PLAN_NOT_FOUND")
        val method = req.need("paymentMethod")
        if (cat.data.paymentMethods.none { it.equals(method, ignoreCase = true) }) throw badRequest("Unknown payment method '$method'", "METHOD_NOT_AVAILABLE")
        if (!cat.data.paymentEnabled) throw forbidden("Payments are disabled", "PAYMENT_DISABLED")
        val p = Payment(state.nextId(), req.user, plan, method, now())
        state.payments += p
        log("payment ${p.transactionId} requested by '${req.user.username}' for plan ${plan.planId} (${plan.title}); stays PENDING")
        json(mapOf("sessionUrl" to "${req.baseUrl}/pay/${p.transactionId}", "transactionId" to p.transactionId.toString()))
    }

    r.on("GET", "/v1/payment/status") { req ->
        val p = ownPayment(state, req)
        json(mapOf("status" to p.status, "transactionId" to p.transactionId.toString()))
    }

    r.on("GET", "/v1/payment/transaction/history") { req ->
        val cn = isChinese(req.str("language"))
        json(state.payments.filter { it.user === req.user }.sortedByDescending { it.createdAt }.map { p ->
            mapOf(
                "gatewayName" to p.method, "transactionId" to p.transactionId.toString(), "amount" to p.plan.price,
                "paymentProcessor" to p.method, "planName" to if (cn) p.plan.titleCn else p.plan.title,
                "planTitle" to p.plan.title, "role" to p.plan.role, "timestamp" to p.createdAt, "status" to p.status
            )
        })
    }

    // The payment page the client opens (embedded browser or system browser).
    r.on("GET", "/pay/{transactionId}", auth = false) { req ->
        val p = state.payments.firstOrNull { it.transactionId.toString() == req.str("transactionId") }
            ?: throw notFound("Unknown payment")
        html(
            """
            <html><head><title>Payment ${p.transactionId}</title></head><body>
            <h2>Payment stand-in</h2>
            <p>Plan: ${esc(p.plan.title)} (${esc(p.plan.role)}, ${p.plan.duration} days)</p>
            <p>Amount: ${p.plan.price} via ${esc(p.method)}</p>
            <p>Status: <b>${esc(p.status)}</b></p>
            <p>This is a local billing stand-in. No payment can be made here; the payment stays unpaid.</p>
            </body></html>
            """.trimIndent()
        )
    }
}

private fun ownPayment(state: StubState, req: Req): Payment {
    val id = req.need("transactionId")
    return state.payments.firstOrNull { it.transactionId.toString() == id && it.user === req.user }
        ?: throw notFound("Unknown transaction $id")
}

fun isChinese(language: String?): Boolean =
    language != null && (language.startsWith("zh", true) || language.startsWith("cn", true) || language.endsWith("ZH"))

fun esc(s: String): String = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
