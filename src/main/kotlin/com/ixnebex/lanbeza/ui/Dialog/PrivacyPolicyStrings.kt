/*
 * Supplies the text for a privacy-policy dialog, chosen by a locale code. It covers the dialog
 * titles, a forced-confirmation message, a retry label, and the policy itself as structured
 * sections. Each lookup returns English only for the exact code "en" and Chinese for every other
 * value. getMergedPrivacyPolicyString reuses the structured policy and flattens it into one plain
 * string.
 */
package com.ixnebex.lanbeza.ui.Dialog

/**
 * Holds no state, and every function is a lookup that reads nothing else, so the functions can be
 * called in any order.
 */
object PrivacyPolicyStrings {

    /**
     * Matching is exact and case-sensitive. "en" gives English, while "cn", "EN", "zh" or an empty
     * code all reach the Chinese branch. The "cn" arm gives the same result as else, so adding a
     * language means adding an arm to every function here.
     */
    fun iosPrivacyDialogTitle(locale: String): String = when (locale) {
        "en" -> "Privacy Policy"
        "cn" -> "隐私政策"
        else -> "隐私政策"
    }

    /**
     * Title for the confirmation dialog whose message comes from iosForcePrivacyDialogContent.
     * Both pick their language by the same rule, so keep their arms in step.
     */
    fun iosForcePrivacyDialogTitle(locale: String): String = when (locale) {
        "en" -> "Confirmation Required"
        "cn" -> "需要确认"
        else -> "需要确认"
    }

    fun iosForcePrivacyDialogContent(locale: String): String = when (locale) {
        "en" -> "You must accept the Privacy Policy to continue."
        "cn" -> "您必须同意隐私政策才能继续。"
        else -> "您必须同意隐私政策才能继续。"
    }

    /**
     * Button label that follows the same fallback, so an unknown locale shows the Chinese label.
     */
    fun retry(locale: String): String = when (locale) {
        "en" -> "Retry"
        "cn" -> "重试"
        else -> "重试"
    }

    /**
     * Unlike the other lookups this has no "cn" arm, but the outcome is the same: every code
     * except "en" reaches the Chinese else branch. Both branches hold five sections in the same
     * order. Each call builds new TosContent and TosSection objects, and bodies use "\n\n" to
     * separate paragraphs within a section.
     */
    fun iosPrivacyContent(locale: String): TosContent = when (locale) {
        "en" -> TosContent(
            title = "Privacy Policy",
            sections = listOf(
                TosSection(
                    subtitle = "What We Do NOT Collect",
                    body = "We never collect your browsing history, visited websites, or DNS queries. We do not collect or store fine-grained location data and do not request location permissions from your device."
                ),
                TosSection(
                    subtitle = "What We Collect & Why",
                    body = "To create and manage your account, we collect your username and password. An email address is optional — if provided, we use it only to send password resets. We will never send you marketing emails.\n\nWe use your IP address to determine your approximate location at the city level — this helps us understand where our users are and where we need to improve or expand our servers. We do not collect precise location data and never request location permissions from your device. Your IP address is not stored or logged beyond this purpose.\n\nWe use Identifier for Vendor (IDFV) provided by Apple to enforce number of device limit. This is removed when all the Apps from us is deleted.\n\nWe collect connection logs (the timestamp, server location, and whether each connection was successful or failed) to understand which server locations are most in demand, so we can expand capacity where it's needed and troubleshoot any connection issues. All our connection and VPN servers run entirely on RAM, meaning no data is ever written to disk or persisted on the server. We also track your monthly traffic usage (e.g. \"5GB used this month\") to manage server resources and prevent abuse.\n\nWe collect basic device information such as your OS version, device type, and app version to understand which devices our users are on, so we can prioritize support and maintenance for the most popular ones.\n\nPayments are processed through Apple Pay. We never see or store your card details — only the transaction record and ID are retained to comply with Malaysian financial regulations.\n\nIf you choose to contact support, you may voluntarily submit a support ticket or error log. These may contain device and app activity details and are used solely to diagnose and fix your issue."
                ),
                TosSection(
                    subtitle = "How Long We Keep It",
                    body = "Connection logs and traffic data are kept while your account is active and permanently deleted when you close your account. Financial transaction records are retained for 7 years in anonymized form to comply with Malaysian law. Support tickets are kept for 5 years in anonymized form. When you request account deletion, we also retain the IP address and timestamp of that request for 7 years for security and regulatory compliance."
                ),
                TosSection(
                    subtitle = "Third Parties",
                    body = "We use Apple Pay to process payments. We do not use any advertising, analytics, or tracking third parties."
                ),
                TosSection(
                    subtitle = "Your Rights (Malaysia PDPA)",
                    body = "You have the right to access, correct, or delete your personal data at any time. You can edit your account details directly in the app, or submit a deletion request through the app (a 30-day grace period applies before permanent deletion). For data access requests or any concerns, contact us through our ticket system."
                )
            )
        )
        else -> TosContent(
            title = "隐私政策",
            sections = listOf(
                TosSection(
                    subtitle = "我们不收集的信息",
                    body = "我们绝不收集您的浏览记录、访问过的网站或DNS查询记录。我们不收集或存储精确位置数据，也不向您的设备请求任何位置权限。"
                ),
                TosSection(
                    subtitle = "我们收集的信息及用途",
                    body = "为创建和管理您的账户，我们收集您的用户名和密码。电子邮件地址为可选项——如您提供，我们仅用于发送密码重置。我们绝不会向您发送任何营销邮件。\n\n我们使用您的 IP 地址来判断您所在的大致城市位置，以便了解用户分布情况，从而决定在哪里优化或扩展服务器。我们不收集精确位置数据，也不向您的设备请求任何位置权限。您的 IP 地址不会被存储或记录。\n\n我们使用 Apple 提供的供应商标识符（IDFV）来限制设备数量。当用户删除我们所有应用后，该标识符将被重置。\n\n我们收集连接日志（包括时间戳、所连接的服务器位置，以及连接是否成功），以了解哪些服务器位置最受欢迎，从而合理扩充容量并排查连接问题。我们所有的连接服务器和 VPN 节点均完全运行于内存（RAM）之上，不会将任何数据写入磁盘或持久化保存。我们还会统计您的每月流量使用情况（例如\"本月已使用5GB\"），用于管理服务器资源并防止滥用。\n\n我们收集基本的设备信息，包括操作系统版本、设备类型和应用版本，以了解用户使用的设备类型，从而优先对最常用的设备进行支持和维护。\n\n支付通过 Apple Pay 处理。我们不会获取或存储您的银行卡信息——仅保留交易记录和交易ID，以符合马来西亚财务法规要求。\n\n如您选择联系客服，可自愿提交工单或错误日志。这些内容可能包含设备及应用活动信息，仅用于诊断和解决您的问题。"
                ),
                TosSection(
                    subtitle = "数据保留期限",
                    body = "连接日志和流量数据在账户有效期间保留，账户注销后将永久删除。财务交易记录将以匿名形式保留7年，以符合马来西亚法律要求。客服工单将以匿名形式保留5年。当您申请注销账户时，我们还将保留该请求的IP地址和时间戳7年，用于安全审计和合规目的。"
                ),
                TosSection(
                    subtitle = "第三方服务",
                    body = "我们使用 Apple Pay 处理支付。我们不使用任何第三方广告、数据分析或追踪服务。"
                ),
                TosSection(
                    subtitle = "您的权利（马来西亚个人数据保护法）",
                    body = "您有权随时查阅、更正或删除您的个人数据。您可直接在应用内编辑账户信息，或在应用内提交注销请求（注销请求提交后有30天宽限期，期满后账户将被永久删除）。如需查阅数据或有任何疑问，请通过我们的工单系统与我们联系。"
                )
            )
        )
    }

    /**
     * Goes through iosPrivacyContent, so the merged text follows the same choice of "en" versus
     * everything else.
     */
    fun getMergedPrivacyPolicyString(locale: String): String {
        val content = iosPrivacyContent(locale)
        return buildString {
            // The title is followed by a blank line, and each section then adds its subtitle on
            // one line and its body followed by a blank line. Example: title "T" with one section
            // ("S", "B") builds "T\n\nS\nB\n\n", which trimEnd turns into "T\n\nS\nB".
            append(content.title).append("\n\n")
            // With an empty section list, the result is just the title once trimEnd removes the
            // trailing newlines.
            content.sections.forEach { section ->
                append(section.subtitle).append("\n")
                // Paragraph breaks inside a body are kept, so a blank line within a section looks
                // the same as one between sections.
                append(section.body).append("\n\n")
            }
        }.trimEnd()
    }
}
