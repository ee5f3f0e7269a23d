/*
 * Keeps a selected index for a privacy policy screen and serves one of two fixed lists of policy
 * sections, one English and one Chinese. The index lives in a private MutableStateFlow and is
 * exposed read-only as a StateFlow. The setSelectedIndex function and the selectedIndex property
 * both write that same flow, so a collector sees a change no matter which path made it.
 * getPolicies picks a list by comparing the locale string exactly. Both lists live in the
 * companion object, so they are built once and shared by every instance. The index is stored as
 * given and is not checked against the size of any list, so callers must keep it in range.
 */
package com.ixnebex.lanbeza.ViewModels

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * As an androidx ViewModel, it keeps the selected index across configuration changes for as long
 * as its owner's ViewModelStore holds it. The index starts at 0, which points at the first
 * section, whose title begins with "1.". The index is not tied to a locale. Both lists hold the
 * same number of sections in the same order, so an index chosen while one language is shown points
 * at the same numbered section after getPolicies is called with the other locale.
 */
class PrivacyPolicyViewModel : ViewModel() {

    // state
    private val _selectedPrivacyIndex = MutableStateFlow(0)
    /**
     * asStateFlow gives callers a read-only view, so they can collect the index but cannot cast it
     * back and write to it. The only writes are the setter function and the property below.
     * StateFlow always holds a current value, so a new collector gets the current index at once (0
     * before any write). StateFlow also conflates equal values, so writing the index that is
     * already stored emits nothing.
     */
    val selectedPrivacyIndex: StateFlow<Int> = _selectedPrivacyIndex.asStateFlow()

    @JvmName("selectIndex")
    fun setSelectedIndex(index: Int) {
        // MutableStateFlow's value setter can be called from any thread and needs no extra
        // locking. Any Int is accepted, including negative numbers or values past the last
        // section, and it is passed on to collectors unchanged. Example: writing 3 and then 3
        // again sends collectors one update, not two, because an equal value does not emit.
        // Writing 3 and then 4 sends two updates.
        _selectedPrivacyIndex.value = index
    }

    // The same selection as a property; the list's visible-index collector writes it.
    var selectedIndex: Int
        get() = _selectedPrivacyIndex.value
        set(value) = setSelectedIndex(value)

    // "en" selects the English policy, any other locale the Chinese one
    fun getPolicies(locale: String): List<PolicySection> {
        // The comparison is exact and case-sensitive. "en" returns the English list, while "EN",
        // "en-US", "en_GB" and an empty string all fall through to the Chinese list. Callers that
        // pass a full language tag must cut it down to "en" first. The return is the shared
        // companion list itself, not a copy. Its List type has no mutating methods, and every
        // caller gets the same instance. Valid indices for either list run from 0 to 15.
        return if (locale == "en") enPolicies else cnPolicies
    }

    /**
     * The companion object is created the first time the class is used, so both lists are built
     * once per process, not once per ViewModel. They stay in memory after every instance is
     * cleared. Because they are private, getPolicies is the only way to read them from outside.
     */
    companion object {
        /**
         * The list has 16 sections, and each section's number is written into its title string
         * rather than taken from its position. Index i holds the section titled i+1; for example,
         * index 7 is section "8." with five subsections. Sections 3 and 8 pass only subsections,
         * section 13 passes both content and subsections, and every other section passes only
         * content. This only compiles because PolicySection gives defaults for the parameters left
         * out. Each content value is a raw triple-quoted string, so its line breaks are kept as
         * paragraph breaks and backslashes are not escape sequences. A '$' followed by a name
         * would still be read as a string template. The continuation lines start at column 0, so
         * no trimIndent is needed to remove leading spaces.
         */
        private val enPolicies = listOf(
            PolicySection(
                title = "1. Introduction",
                content = """HZVPN is committed to safeguarding the privacy of our users and ensuring you understand what information we collect and do not collect, as well as how we collect, use, and store it.
We do not collect your browsing history, visited websites, data content, or DNS queries. However, to provide and maintain our services, we do collect connection logs (including timestamps and the VPN server locations you connect to) and your traffic usage. These connection logs are only retained during your account's active period and will be deleted when you delete your account."""
            ),
            PolicySection(
                title = "2. Acceptance",
                content = """By using HZVPN's services, you consent to the terms of this Privacy Policy and agree that we will collect and use your personal information in accordance with this policy. We recommend that you carefully read this policy to fully understand how we handle your data."""
            ),
            PolicySection(
                title = "3. Information We Collect",
                subsections = listOf(
                    PolicySubsection(
                        title = "3.1 Information You Provide",
                        content = """When you register for an HZVPN account, you are required to create a username and password. An email address is optional, and only users who have linked an email address can use the "forgot password" feature. We use your email address solely to send one-time verification codes and password reset links, and we will not send you any marketing or advertising emails.
To process subscription payments, we use Apple Pay (for iOS platforms) to handle payment information. We do not directly store your complete payment card information, but we do retain transaction records and transaction IDs to comply with financial regulations.
When you contact customer support, you may choose to submit a support ticket and upload error logs. These error logs may contain device information and application activity information, but uploading them is entirely voluntary and not mandatory."""
                    ),
                    PolicySubsection(
                        title = "3.2 Information We Automatically Collect",
                        content = """To provide VPN services and maintain network quality, we automatically collect certain information. This includes connection logs, which record the timestamp when you connect to the VPN and the server location you choose to connect to. We also track your total monthly traffic usage (for example, "User A used 5GB this month"), which helps us manage network resources and prevent service abuse.
We also collect device and application-related information, including your operating system version (such as iOS 17 or Android 14), device type, application version, account creation date, and last login date. We record your subscription status (free user, VIP, or SVIP).
If you participate in our referral program, we record the referral code you use, your referral chain (tier 1, tier 2, tier 3 fans), and the credits you earn through the referral program."""
                    )
                )
            ),
            PolicySection(
                title = "4. How We Use Your Information",
                content = """We use the information we collect to provide and maintain VPN services, including processing your connection requests, managing your subscriptions and account, and providing customer support. Your email address (if provided) is used to verify your identity, process password reset requests, and send important service notifications such as subscription expiration reminders.
Payment information is processed through our payment processors (Apple Pay), and we record transaction history to comply with Malaysian financial and tax regulations. If you participate in the referral program, we use your referral data to manage reward distribution. Users can use credits earned through referrals to redeem VIP trials.
We analyze traffic usage patterns to optimize server performance and diagnose and fix technical issues through customer support tickets. We also monitor services to detect and prevent account abuse, protect our services from cyber attacks, and comply with relevant legal obligations.
Importantly, we do not sell or rent your personal information to any third parties, nor do we use your information for purposes not explicitly listed in this policy. We do not send you marketing or advertising emails."""
            ),
            PolicySection(
                title = "5. Third-Party Service Providers",
                content = """To process subscription payments, we use Apple Pay (for iOS platforms) as third-party payment processors. These payment processors may collect and process your payment information according to their own privacy policies. We do not directly store or process your complete payment card details.
Apart from the above-mentioned payment processors, we do not use any other third-party analytics, advertising, or tracking services. Our services do not contain third-party advertising networks or data collection tools."""
            ),
            PolicySection(
                title = "6. International Data Transfers",
                content = """HZVPN's services are available worldwide. When you use our VPN service, you can connect to VPN servers located in different countries to protect your internet connection and privacy. Your encrypted data may be transmitted through these globally distributed servers, but your actual browsing activities and visited website content are not recorded or stored by us.
Our account data is stored in America, and we employ appropriate technical and organizational measures to ensure data security during transmission. While your data may be transferred across borders to provide global VPN services, we comply with Malaysia's Personal Data Protection Act requirements to protect your information."""
            ),
            PolicySection(
                title = "7. Information Security",
                content = """We take your data security very seriously. We use robust cryptographic algorithms to protect all keys and credentials, and implement appropriate technical and organizational measures to prevent unauthorized access, modification, disclosure, or destruction. We restrict access to personal data by employees, contractors, and agents, granting access only to personnel who need the information to operate, develop, or improve services, and all such personnel are bound by confidentiality obligations.
You also have a responsibility to protect your account security. We strongly recommend that you safeguard your login password and not disclose it to others through phone, email, or any other means. If you suspect your account security has been compromised, please contact us immediately at contact@mail.example."""
            ),
            PolicySection(
                title = "8. Data Retention and Deletion",
                subsections = listOf(
                    PolicySubsection(
                        title = "8.1 Data Retention During Active Account Period",
                        content = """During your account's active period, we retain your account information (username, email, subscription status), connection logs (timestamps and server locations), traffic usage data for the current billing cycle, transaction records, and referral chain structure."""
                    ),
                    PolicySubsection(
                        title = "8.2 How to Delete Your Account",
                        content = """You can delete your account at any time within the HZVPN app. When you submit a deletion request, your account will enter a 30-day grace period. During this period, you can log in at any time and cancel the deletion request, and your account will be restored to normal. If you do not cancel the deletion within 30 days, your account will be permanently deleted and you will no longer be able to log into this account.
If you are an active VIP or SVIP member, deleting your account will result in the loss of your remaining membership period, and we will not provide refunds for unused membership time. After the 30-day grace period ends, your membership will be revoked."""
                    ),
                    PolicySubsection(
                        title = "8.3 Data Processing After Account Deletion",
                        content = """When the 30-day grace period ends, your username will be anonymized to "DELETED_USER_[hash]", and your email address, password, device IDs, connection logs, and current traffic usage data will be completely deleted.
However, to comply with Malaysian legal requirements, certain data will be retained in anonymized form. Malaysian Anti-Money Laundering laws require us to retain financial records for at least 6 years, and Malaysian Companies Act requires us to retain accounting records for 7 years. Therefore, we will retain your financial transaction records (including transaction amounts, dates, and transaction IDs), payment history, and subscription records for 7 years. These records will be anonymized and cannot identify your personal identity.
We will also retain anonymized customer support tickets for 5 years to improve service quality. These tickets only contain technical issues and solutions and do not include any personally identifiable information.
When you request account deletion, we collect and retain your IP address and deletion timestamp for 7 years to comply with regulatory requirements and for security purposes (e.g., detecting unauthorized deletion attempts). This audit information helps us demonstrate compliance with data protection regulations and protects your account from unauthorized deletion requests."""
                    ),
                    PolicySubsection(
                        title = "8.4 Retention of Referral Chain data",
                        content = """If you participated in the referral program and delete your account, your referral chain structure will be handled specially. If the users you referred (tier 1, tier 2, tier 3 fans) are still active, we will retain your anonymized referral chain structure to maintain the integrity of these active users' accounts. Your downstream users will see your account displayed as "[Deleted User]".
We retain anonymized referral relationship data to maintain the integrity of active user accounts and to comply with financial regulations. The retained data only includes the referral relationship structure (linked by user UUIDs, without personal information) and total credits earned through the referral program (for financial accounting purposes).
If you and all your downstream users have deleted their accounts, we will retain anonymized records for 7 years after the last user deletion to comply with financial regulations, after which these records will be completely deleted."""
                    ),
                    PolicySubsection(
                        title = "8.5 Aggregate Statistical Data",
                        content = """We may retain completely anonymous aggregate statistical data indefinitely, such as total user count, total revenue statistics, and referral program performance metrics (such as "total referrals in 2024"). This data is completely anonymous and cannot identify any individual user."""
                    )
                )
            ),
            PolicySection(
                title = "9. Referral Program",
                content = """HZVPN offers a referral program that allows users to invite friends to register and earn credit rewards. Through the referral program, users can build multi-tier referral relationships (tier 1, tier 2, tier 3 fans) and use earned credits to redeem VIP membership trials.
We record your referral code, referral relationships, and credits you earn through referrals, and this data is used to manage reward distribution. It is important to note that referral rewards are credits, not cash, and credits can be used to redeem VIP trials but cannot be withdrawn as cash. If you delete your account, your unused credits will be cleared, but your referral chain structure will be anonymized and retained (see "Data Retention and Deletion" section for details)."""
            ),
            PolicySection(
                title = "10. Third-Party Websites",
                content = """HZVPN's website and applications may contain links to third-party websites. We do not control the privacy policies or content of these third-party websites, nor are we responsible for their privacy practices. When you visit third-party websites, we recommend that you review their privacy policies to understand how they handle your information."""
            ),
            PolicySection(
                title = "11. Cookies and Tracking Technologies",
                content = """We do not use cookies, tracking SDKs, analytics cookies (such as Google Analytics), or any third-party advertising or tracking technologies on our applications or websites. Our services do not place tracking cookies on your device."""
            ),
            PolicySection(
                title = "12. Children's Privacy",
                content = """We do not knowingly collect personal data from individuals under the age of 18. If you are under 18, please do not send us any personal information without obtaining parental or guardian consent. If we discover that we have collected and processed personal data from minors without appropriate consent, we will delete such data as quickly as possible. If you believe your child has provided us with information without consent, please contact us immediately at contact@mail.example."""
            ),
            PolicySection(
                title = "13. Malaysia Users - PDPA Compliance",
                content = """HZVPN is committed to protecting user privacy worldwide. This Privacy Policy complies with Malaysia's Personal Data Protection Act 2010 ("PDPA") and its 2024 amendments, which come into effect progressively in April and June 2025.""",
                subsections = listOf(
                    PolicySubsection(
                        title = "13.1 Legal Basis for Data Processing",
                        content = """We collect and process your personal data only in the following circumstances: First, to fulfill commercial transactions between you and our company, including providing the VPN services and app features you request, managing subscriptions, processing payments, and delivering customer support. Second, where we have obtained your explicit consent, such as for sending you service notifications. You may withdraw consent at any time without affecting the legality of processing carried out before withdrawal. Third, to comply with legal obligations or safeguard information security, such as detecting fraud, meeting accounting and tax requirements, or taking necessary measures in the event of a security incident."""
                    ),
                    PolicySubsection(
                        title = "13.2 Your Rights",
                        content = """Under the PDPA, you have the following rights:
You have the right to access the personal data we hold about you. You can contact us at contact@mail.example to request access to your data. We will respond to your request within a reasonable time.
You have the right to correct inaccurate, incomplete, or outdated personal information. You can directly modify your account information, such as username or email address, by logging into the HZVPN app.
You have the right to delete your personal data. As previously described, you can submit an account deletion request in the app at any time. We will process your deletion request according to the procedures outlined in the "Data Retention and Deletion" section.
You have the right to withdraw your consent to data processing (where applicable). If we process certain data based on your consent, you may withdraw consent at any time, but this will not affect the legality of processing conducted before consent withdrawal.
You have the right to object to data processing. If you are dissatisfied with how we handle your data, please first contact us at contact@mail.example. We will take your concerns seriously and work to resolve the issue. If you are not satisfied with our response, you have the right to lodge a complaint with the Personal Data Protection Commissioner of Malaysia."""
                    ),
                    PolicySubsection(
                        title = "13.3 Data Breach Notification",
                        content = """In the event of a data breach that may pose significant risk to your personal data, we will promptly notify affected users and the Personal Data Protection Commissioner of Malaysia in accordance with the requirements of Malaysia's Personal Data Protection Act."""
                    )
                )
            ),
            PolicySection(
                title = "14. Jurisdiction and Applicable Law",
                content = """HZVPN is operated by SAMPLE COMPANY LTD., registered in Malaysia. Our contact email is contact@mail.example.
We comply with Malaysian data protection laws as well as the laws and regulations of the regions where our servers are located. It is important to emphasize that we do not collect users' IP addresses, browsing history, or visited website data. Unless prohibited by law or court order, we will notify affected users of any requests for their account information from law enforcement agencies or government departments."""
            ),
            PolicySection(
                title = "15. Changes to the Privacy Policy",
                content = """We may revise this Privacy Policy from time to time based on applicable laws and business needs, without prior notice. If we make significant changes to this policy, we will post the updated policy on the HZVPN app or website. Your continued use of our services indicates your acceptance of the revised Privacy Policy. We recommend that you periodically review this policy to stay informed of updates."""
            ),
            PolicySection(
                title = "16. Contact Us",
                content = """If you have any questions, comments, or complaints about our Privacy Policy or how we handle your data, please feel free to contact us at:
Email: contact@mail.example
We value your privacy and are committed to responding to your inquiries promptly."""
            )
        )

        /**
         * This list mirrors the English one: the same 16 sections in the same order, with the same
         * shape. Sections 3 and 8 have only subsections (2 and 5 of them), section 13 has content
         * plus 3 subsections, and the rest have only content. This alignment is what lets a stored
         * selectedIndex keep its meaning when the locale changes. If a section or subsection is
         * added, removed or reordered in one list but not the other, the same index would point at
         * different sections. Like the English list, it uses raw strings, so newlines inside each
         * content value are paragraph breaks.
         */
        private val cnPolicies = listOf(
            PolicySection(
                title = "1. 介绍",
                content = """火种（HZVPN）致力于保护用户隐私，并希望确保您清楚了解我们收集和不收集的信息，以及我们如何收集、使用和存储这些信息。
我们不会收集您的浏览历史记录、访问的网站地址、数据内容或 DNS 查询。然而，为了提供和维护服务，我们会收集连接日志（包括时间戳和您连接的服务器位置）以及您的流量使用量。这些连接日志仅在您的账户活跃期间保留，当您删除账户后将被删除。"""
            ),
            PolicySection(
                title = "2. 同意",
                content = """使用火种的服务即表明您同意本隐私政策的条款，并同意我们按照本政策收集和使用您的个人信息。我们建议您仔细阅读本政策，以充分了解我们如何处理您的数据。"""
            ),
            PolicySection(
                title = "3. 我们收集的信息",
                subsections = listOf(
                    PolicySubsection(
                        title = "3.1 您主动提供的信息",
                        content = """当您注册火种账户时，您需要创建用户名和密码。电子邮箱地址是可选的，只有绑定了邮箱的用户才能使用"忘记密码"功能。我们使用您的邮箱地址仅用于发送一次性验证码和密码重置链接，不会向您发送任何营销或广告邮件。
为了处理订阅付款，我们通过 Apple Pay（iOS 平台）处理支付信息。我们不直接存储您的完整支付卡信息，但会保留交易记录和交易 ID 以符合财务法规要求。
当您联系客户支持时，您可以选择提交客服工单并上传错误日志。这些错误日志可能包含设备信息和应用活动信息，但上传完全由您自愿决定，不是强制性的。"""
                    ),
                    PolicySubsection(
                        title = "3.2 我们自动收集的信息",
                        content = """为了提供 VPN 服务和维护网络质量，我们会自动收集某些信息。这包括连接日志，即您连接 VPN 的时间戳和您选择连接的服务器位置。我们还会追踪您每月使用的总流量（例如"用户 A 本月使用了 5GB"），这有助于我们管理网络资源和防止服务滥用。
我们还收集设备和应用相关信息，包括您的操作系统版本（如 iOS 17 或 Android 14）、设备类型、应用版本、账户创建日期和最后登录日期。我们会记录您的订阅状态（免费用户、VIP 或 SVIP）。
如果您参与我们的推荐计划，我们会记录您使用的邀请码、您的推荐关系链（一级、二级、三级粉丝）以及您通过推荐计划获得的积分。"""
                    )
                )
            ),
            PolicySection(
                title = "4. 我们如何使用您的信息",
                content = """我们使用收集的信息来提供和维护 VPN 服务，包括处理您的连接请求、管理您的订阅和账户，以及提供客户支持。您的邮箱地址（如果提供）用于验证您的身份、处理密码重置请求和发送重要的服务通知，例如订阅到期提醒。
支付信息通过我们的支付处理商（Apple Pay）处理，我们记录交易历史以符合马来西亚的财务和税务法规要求。如果您参与推荐计划，我们使用您的推荐数据来管理奖励分配。用户可以使用通过推荐获得的积分兑换 VIP 试用。
我们分析流量使用模式以优化服务器性能，并通过客服工单诊断和修复技术问题。我们还监控服务以检测和防止账户滥用，保护我们的服务免受网络攻击，并遵守相关法律义务。
重要的是，我们不会出售或出租您的个人信息给任何第三方，也不会将您的信息用于本政策未明确列出的目的。我们不会向您发送营销或广告邮件"""
            ),
            PolicySection(
                title = "5. 第三方服务提供商",
                content = """为了处理订阅付款，我们使用 Apple Pay（适用于 iOS 平台）作为第三方支付处理商。这些支付处理商可能会根据其自身的隐私政策收集和处理您的支付信息。我们不直接存储或处理您的完整支付卡详情。
除了上述支付处理商外，我们不使用任何其他第三方分析、广告或追踪服务。我们的服务不包含第三方广告网络或数据收集工具。"""
            ),
            PolicySection(
                title = "6. 国际数据传输",
                content = """火种的服务遍布全球。当您使用我们的 VPN 服务时，您可以连接到位于不同国家的 VPN 服务器以保护您的互联网连接和隐私。您的加密数据可能会通过这些全球分布的服务器传输，但您的实际浏览活动和访问的网站内容不会被我们记录或存储。
我们的账户数据存储在美国，并采取适当的技术和组织措施确保数据在传输过程中的安全。虽然您的数据可能跨境传输以提供全球 VPN 服务，但我们遵守马来西亚《个人数据保护法案》的要求来保护您的信息。"""
            ),
            PolicySection(
                title = "7. 信息安全",
                content = """我们非常重视您的数据安全。我们使用强大的加密算法保护所有密钥和凭证，并实施适当的技术和组织措施来防止未经授权的访问、修改、泄露或破坏。我们限制员工、承包商和代理人对个人数据的访问，只有在运营、开发或改进服务时需要访问信息的人员才被授予访问权限，并且这些人员都受保密义务的约束。
您也有责任保护您的账户安全。我们强烈建议您妥善保管登录密码，不要通过电话、电子邮件或其他任何方式向他人透露。如果您怀疑账户安全受到威胁，请立即通过 contact@mail.example 联系我们。"""
            ),
            PolicySection(
                title = "8. 数据保留和删除",
                subsections = listOf(
                    PolicySubsection(
                        title = "8.1 活跃账户期间的数据保留",
                        content = """在您的账户活跃期间，我们会保留您的账户信息（用户名、邮箱、订阅状态）、连接日志（时间戳和服务器位置）、当前计费周期的流量使用数据、交易记录以及推荐链结构。"""
                    ),
                    PolicySubsection(
                        title = "8.2 如何删除您的账户",
                        content = """您可以随时在火种应用内删除您的账户。当您提交删除请求后，您的账户将进入 30 天的宽限期。在此期间，您可以随时登录并取消删除请求，您的账户将恢复正常。如果您在 30 天内没有取消删除，您的账户将被永久删除，您将无法再登录此账户。
如果您是活跃的 VIP 或 SVIP 会员，删除账户将导致您失去剩余的会员时间，并且我们不会为未使用的会员期限提供退款。30 天宽限期结束后，您的会员资格将被撤销。"""
                    ),
                    PolicySubsection(
                        title = "8.3 账户删除后的数据处理",
                        content = """当 30 天宽限期结束后，您的用户名将被匿名化为"DELETED_USER_[哈希值]"，您的电子邮箱地址、密码、设备 ID、连接日志和当前流量使用数据将被完全删除。
然而，为了遵守马来西亚的法律要求，某些数据将以匿名化的形式保留。马来西亚反洗钱法要求我们保留财务记录至少 6 年，马来西亚公司法要求保留会计记录 7 年。因此，我们会将您的财务交易记录（包括交易金额、日期和交易 ID）、付款历史和订阅记录保留 7 年。这些记录将被匿名化，无法识别您的个人身份。
我们还会将匿名化的客服工单保留 5 年，以用于改进服务质量。这些工单仅包含技术问题和解决方案，不包含任何个人身份信息。
当您请求删除帐户时，我们会收集并保留您的IP地址和删除时间戳长达7年，以符合监管要求并用于安全目的（例如，检测未经授权的删除尝试）。此审计信息有助于我们证明符合数据保护法规，并保护您的帐户免受未经授权的删除请求。"""
                    ),
                    PolicySubsection(
                        title = "8.4 推荐链数据的保留",
                        content = """如果您参与了推荐计划并删除了账户，您的推荐链结构将被特殊处理。如果您推荐的用户（一级、二级、三级粉丝）仍然活跃，我们将保留您的匿名化推荐链结构，以维护这些活跃用户账户的完整性。您的下线用户将看到您的账户显示为"[已删除用户]"。
我们保留匿名化推荐关系数据是为了维护活跃用户账户的完整性并遵守财务法规。保留的数据仅包括推荐关系结构（使用用户 UUID 关联，不包含个人信息）和通过推荐计划获得的总积分（用于财务核算）。
如果您和您的所有下线用户都已删除账户，我们将在最后一个用户删除后保留匿名化记录 7 年以符合财务法规，之后这些记录将被完全删除。"""
                    ),
                    PolicySubsection(
                        title = "8.5 聚合统计数据",
                        content = """我们可能会无限期保留完全匿名的聚合统计数据，例如总用户数量、总收入统计和推荐计划绩效指标（如"2024 年总推荐人数"）。这些数据是完全匿名的，无法识别任何个人用户。"""
                    )
                )
            ),
            PolicySection(
                title = "9. 推荐计划",
                content = """火种提供推荐计划，允许用户邀请朋友注册并获得积分奖励。通过推荐计划，用户可以建立多层推荐关系（一级、二级、三级粉丝），并使用获得的积分兑换 VIP 会员试用。
我们会记录您的邀请码、推荐关系以及您通过推荐获得的积分，这些数据用于管理奖励分配。需要注意的是，推荐奖励为积分而非现金，积分可用于兑换 VIP 试用但不可提现。如果您删除账户，您的未使用积分将被清除，但推荐链结构将被匿名化保留（详见"数据保留和删除"部分）。"""
            ),
            PolicySection(
                title = "10. 第三方网站",
                content = """火种的网站和应用可能包含指向第三方网站的链接。我们不控制这些第三方网站的隐私政策或内容，也不对其隐私实践负责。当您访问第三方网站时，我们建议您查阅其隐私政策以了解他们如何处理您的信息。"""
            ),
            PolicySection(
                title = "11. Cookie 和追踪技术",
                content = """我们不在我们的应用或网站上使用 Cookie、追踪 SDK、分析 Cookie（如 Google Analytics）或任何第三方广告或追踪技术。我们的服务不会在您的设备上放置追踪 Cookie。"""
            ),
            PolicySection(
                title = "12. 儿童隐私",
                content = """我们不会故意收集 18 岁以下未成年人的个人数据。如果您未满 18 岁，请不要在未获得家长或监护人同意的情况下向我们发送任何个人信息。如果我们发现已收集并处理了未经适当同意的未成年人个人数据，我们将尽快删除该数据。如果您认为您的孩子在未经同意的情况下向我们提供了信息，请立即通过 contact@mail.example 联系我们。"""
            ),
            PolicySection(
                title = "13. 马来西亚用户 - PDPA 合规",
                content = """火种致力于在全球范围内保护用户隐私。本隐私政策遵循马来西亚《个人数据保护法案 2010》（"PDPA"），以及 2024 年修正案（于 2025 年 4 月及 6 月逐步生效）。""",
                subsections = listOf(
                    PolicySubsection(
                        title = "13.1 数据处理的法律依据",
                        content = """我们仅在以下情形收集和处理您的个人数据：首先，为了履行您与本公司之间的商业交易，包括向您提供所请求的 VPN 服务与应用功能、管理订阅、处理付款并提供客服支持。其次，在已取得您明示同意的情况下，例如向您发送服务通知。您可随时撤回同意而不影响此前处理的合法性。第三，为了符合法律义务或维护信息安全，例如侦测欺诈、遵守会计与税务要求，或在遭遇安全事件时采取必要措施。"""
                    ),
                    PolicySubsection(
                        title = "13.2 您的权利",
                        content = """根据 PDPA，您拥有以下权利：
您有权访问我们持有的关于您的个人数据。您可以通过 contact@mail.example 联系我们请求查看您的数据。我们将在合理时间内回复您的请求。
您有权更正不准确、不完整或过时的个人信息。您可以通过登录火种应用直接修改您的账户信息，如用户密码。
您有权删除您的个人数据。如前所述，您可以随时在应用内提交账户删除请求。我们将根据"数据保留和删除"部分所述的流程处理您的删除请求。
您有权撤回您对数据处理的同意（如适用）。如果我们基于您的同意处理某些数据，您可以随时撤回同意，但这不会影响撤回同意前已进行的处理的合法性。
您有权对数据处理提出异议。如果您对我们处理您数据的方式不满意，请首先通过 contact@mail.example 联系我们。我们将认真对待您的关切并努力解决问题。如果您对我们的回应不满意，您有权向马来西亚个人数据保护专员投诉。"""
                    ),
                    PolicySubsection(
                        title = "13.3 数据泄露通知",
                        content = """在发生数据泄露的情况下，如果泄露可能导致您的个人数据面临重大风险，我们将根据马来西亚《个人数据保护法案》的要求及时通知受影响的用户和马来西亚个人数据保护专员。"""
                    )
                )
            ),
            PolicySection(
                title = "14. 适用法律和管辖权",
                content = """火种由 SAMPLE COMPANY LTD. 运营，注册地为马来西亚。我们的联系邮箱为 contact@mail.example。
我们遵守马来西亚的数据保护法律以及服务器所在地区的法律法规。需要强调的是，我们不收集用户的浏览历史或访问的网站数据。除非法律或法院命令禁止，我们将通知受影响用户任何执法机构或政府部门对其账户信息的请求。"""
            ),
            PolicySection(
                title = "15. 隐私政策的变更",
                content = """我们可能会根据适用的法律和业务需要不定期修订本隐私政策，恕不另行通知。如果我们对本政策进行重大变更，我们会在火种应用或网站上发布更新后的政策。您继续使用我们的服务即表示您接受修订后的隐私政策。我们建议您定期查阅本政策以了解最新信息。"""
            ),
            PolicySection(
                title = "16. 联系我们",
                content = """如果您对我们的隐私政策或我们如何处理您的数据有任何疑问、意见或投诉，请随时通过以下方式联系我们：
电子邮箱： contact@mail.example
我们重视您的隐私并致力于及时回复您的询问。"""
            )
        )
    }
}
