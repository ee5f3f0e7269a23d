/*
 * Maps a locale code to fixed English or Chinese interface text, one function per phrase, all on a
 * single stateless object with no fields besides one private color. Every function takes the
 * locale code as an argument and compares it exactly and case-sensitively through a when or if
 * chain. Codes with no branch fall through to the last branch, which nearly always repeats the
 * Chinese text. Some functions match "cn" and others "zh", so "cn" and "zh" both end up in Chinese
 * but often through different branches. A few functions insert caller values, build
 * AnnotatedString spans with a shared accent style, or read the clock or the app version.
 */
package com.ixnebex.lanbeza.ui.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import com.ixnebex.lanbeza.currentAppVersion
import kotlin.time.Clock
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

// Locale-based UI text lookups, each returning English, Chinese or a fallback string for a given locale code.
object Strings {

    /*
    *
    * Dashboard
    *
    * */
    fun selectNode(locale: String): String = when (locale) {
        "en" -> "Select Node"
        "cn" -> "选择节点"
        else -> "选择节点"
    }

    /**
     * Returns the label of the connect button. Only "en" gets English; "cn" and every other code,
     * "zh" included, get the same Chinese label.
     */
    fun connect(locale: String): String = when (locale) {
        "en" -> "Connect"
        "cn" -> "点击连接"
        else -> "点击连接"
    }

    /**
     * Returns the disconnect button text. It has the same branch layout as connect, so a caller
     * can swap between the two labels without changing how the locale is handled.
     */
    fun disconnect(locale: String): String = when (locale) {
        "en" -> "Disconnect"
        "cn" -> "点击断开"
        else -> "点击断开"
    }

    /**
     * Text for the control that loads further announcements. "zh" has no branch of its own and
     * reaches the Chinese text through else.
     */
    fun announcementLoadMore(locale: String): String = when (locale) {
        "en" -> "Load More"
        "cn" -> "加载更多"
        else -> "加载更多"
    }

    /**
     * Message for an empty announcement list. Any code other than "en" gets the Chinese text.
     */
    fun noAnnouncements(locale: String): String = when (locale) {
        "en" -> "No announcements"
        "cn" -> "暂无公告"
        else -> "暂无公告"
    }

    /**
     * Generic load-failure text. loadFailed further down returns the same three strings.
     */
    fun loadingFailed(locale: String): String = when (locale) {
        "en" -> "Failed to load"
        "cn" -> "加载失败"
        else -> "加载失败"
    }

    /**
     * AI CHAT bot
     * */
    fun newChat(locale: String): String = when (locale) {
        "en" -> "New Chat"
        "cn" -> "新聊天"
        else -> "新聊天"
    }

    /*
    *
    * plans
    *
    * */

    fun mo(locale: String): String = when (locale

    ) {
        "en" -> "mo."
        "cn" -> "月"
        else -> "月"
    }

    /*
    *
    * announcement
    *
    * */

    fun announcements(locale: String): String = when (locale) {
        "en" -> "Announcements"
        "cn" -> "通知"
        else -> "通知"
    }

    /**
     * Singular heading for one announcement. Its Chinese wording differs from the plural
     * announcements label above.
     */
    fun announcement(locale: String): String = when (locale) {
        "en" -> "Announcement"
        "cn" -> "公告"
        else -> "公告"
    }

    /**
     * The English branch says "News" while the Chinese branches name an announcement centre, so
     * the two languages are not literal translations of each other.
     */
    fun announcement2(locale: String): String = when (locale) {
        "en" -> "News"
        "cn" -> "公告中心"
        else -> "公告中心"
    }

    /**
     * Only "en" and "zh" are matched here, so "cn" reaches the Chinese text through else.
     */
    fun close(locale: String): String {
        return when (locale) {
            "en" -> "Close"
            "zh" -> "关闭"
            else -> "关闭"
        }
    }

    /**
     * Placeholder or button text for a search field. Matches "en" and "zh"; any other code, "cn"
     * included, gets Chinese.
     */
    fun search(locale: String): String {
        return when (locale) {
            "en" -> "Search"
            "zh" -> "搜索"
            else -> "搜索"
        }
    }

    /*
    *help center
    * */

    fun supportCentre(locale: String): String = when (locale) {
        "en" -> "Support Centre"
        "cn" -> "服务中心"
        else -> "服务中心"
    }

    /**
     * Heading for the help centre. Its Chinese text differs from supportCentre even though the
     * English wording is similar.
     */
    fun helpCentre(locale: String): String = when (locale) {
        "en" -> "Help Centre"
        "cn" -> "帮助中心"
        else -> "帮助中心"
    }

    /**
     * One-line prompt that invites the user to ask for expert help. It is fixed text and takes no
     * arguments beyond the locale.
     */
    fun helpCentreDesc(locale: String): String = when (locale) {
        "en" -> "Need professional help? Click here."
        "cn" -> "需要专家帮助吗？请点击此处。"
        else -> "需要专家帮助吗？请点击此处。"
    }

    /**
     * Call-to-action label paired with helpCentreDesc. Matches "en" and "cn"; "zh" falls through
     * to else.
     */
    fun helpCentreButton(locale: String): String = when (locale) {
        "en" -> "Contact Now"
        "cn" -> "立即联系"
        else -> "立即联系"
    }

    /**
     * Short heading for frequently asked questions. The help function further down returns the
     * same English and Chinese text but is keyed on "zh".
     */
    fun faq(locale: String): String = when (locale) {
        "en" -> "FAQ"
        "cn" -> "常见问题"
        else -> "常见问题"
    }

    /**
     * Greeting line. Each branch embeds the same escaped UTF-16 surrogate pair between the two
     * sentences, so the character pair must stay intact if the text is edited.
     */
    fun helpCentre1(locale: String): String = when (locale) {
        "en" -> "Hi! I'm at your service \uD83D\uDC4B Do you need help?"
        "cn" -> "嗨！小火在这里 \uD83D\uDC4B 您需要帮助吗？"
        else -> "嗨！小火在这里 \uD83D\uDC4B 您需要帮助吗？"
    }

    /**
     * Tile label split over two lines by the embedded newline in both languages, so a caller does
     * not need to wrap it.
     */
    fun helpCentre2(locale: String): String = when (locale) {
        "en" -> "Your\nTicket"
        "cn" -> "您的\n工单"
        else -> "您的\n工单"
    }

    /**
     * Two-line tile label; the newline sits at the same place in the English and Chinese strings.
     */
    fun helpCentre3(locale: String): String = when (locale) {
        "en" -> "Send Us\nA Message"
        "cn" -> "给我们\n发送消息"
        else -> "给我们\n发送消息"
    }

    /**
     * Two-line tile label for the email option, laid out the same way as helpCentre3.
     */
    fun helpCentre4(locale: String): String = when (locale) {
        "en" -> "Send Us\nAn Email"
        "cn" -> "给我们\n发送邮件"
        else -> "给我们\n发送邮件"
    }

    /**
     * Button text that opens the user's list of tickets.
     */
    fun helpCentre5(locale: String): String = when (locale) {
        "en" -> "View Tickets"
        "cn" -> "查看工单列表"
        else -> "查看工单列表"
    }

    /**
     * Button text for starting a new ticket; createTicket further down returns the same Chinese
     * text.
     */
    fun helpCentre6(locale: String): String = when (locale) {
        "en" -> "Create A Ticket"
        "cn" -> "创建工单"
        else -> "创建工单"
    }

    /**
     * The English branch speaks of copying an email while the Chinese one speaks of copying an
     * address.
     */
    fun helpCentre7(locale: String): String = when (locale) {
        "en" -> "Copy Email"
        "cn" -> "复制地址"
        else -> "复制地址"
    }

    /**
     * Placeholder for the help-centre question search. searchQuestions further down returns
     * identical strings.
     */
    fun helpCentre8(locale: String): String = when (locale) {
        "en" -> "Search questions"
        "cn" -> "搜索问题"
        else -> "搜索问题"
    }

    /**
     * Empty-state heading for the ticket list. emptyTicketTitle further down is keyed on "zh" and
     * uses other wording.
     */
    fun helpCentre9(locale: String): String = when (locale) {
        "en" -> "No Ticket Found"
        "cn" -> "未找到工单"
        else -> "未找到工单"
    }

    /**
     * Empty-state body for the ticket list. The English text uses a typographic apostrophe, not an
     * ASCII quote.
     */
    fun helpCentre10(locale: String): String = when (locale) {
        "en" -> "You haven’t created any ticket at the moment."
        "cn" -> "您目前还没有创建任何工单。"
        else -> "您目前还没有创建任何工单。"
    }

    /*
    *
    *Toast Dialog
    *
    * */
    fun confirm(locale: String): String = when (locale) {
        "en" -> "Confirm"
        "cn" -> "确认"
        else -> "确认"
    }

    /**
     * Second confirm label. Its Chinese wording differs from confirm, so a caller picks one or the
     * other for the Chinese tone wanted.
     */
    fun confirm2(locale: String): String = when (locale) {
        "en" -> "Confirm"
        "cn" -> "确定"
        else -> "确定"
    }

    /**
     * Generic cancel label, keyed on "zh"; "cn" reaches the same Chinese text through else.
     */
    fun cancel(locale: String): String {
        return when (locale) {
            "en" -> "Cancel"
            "zh" -> "取消"
            else -> "取消"
        }
    }

    /**
     * Cancel label for the update dialog. It names the update explicitly, unlike cancel.
     */
    fun cancel2(locale: String): String = when (locale) {
        "en" -> "Cancel Update"
        "cn" -> "取消更新"
        else -> "取消更新"
    }

    /**
     * Install button text. The Chinese branches add a space and an exclamation mark that the
     * English one lacks.
     */
    fun installNow(locale: String): String {
        return when (locale) {
            "en" -> "Install Now"
            "zh" -> "立即安装 !"
            else -> "立即安装 !"
        }
    }

    /**
     * Progress heading used while work is ongoing. Both languages end with an ellipsis, written
     * with full-width full stops in Chinese.
     */
    fun yourProgress(locale: String): String = when (locale) {
        "en" -> "Your Progress..."
        "cn" -> "更新进度。。。"
        else -> "更新进度。。。"
    }

    /**
     * Completion text that pairs with yourProgress.
     */
    fun yourProgressDone(locale: String): String = when (locale) {
        "en" -> "Success!"
        "cn" -> "成功！"
        else -> "成功！"
    }

    /**
     * Resume label keyed on "zh"; resume2 below names the update in Chinese.
     */
    fun resume(locale: String): String {
        return when (locale) {
            "en" -> "Resume"
            "zh" -> "继续"
            else -> "继续"
        }
    }

    /**
     * Shares the English "Resume" with resume but gives a longer Chinese label.
     */
    fun resume2(locale: String): String = when (locale) {
        "en" -> "Resume"
        "cn" -> "继续更新"
        else -> "继续更新"
    }

    /**
     * Status text shown during extraction. The Chinese text uses ASCII dots for the ellipsis.
     */
    fun extracting(locale: String): String = when (locale) {
        "en" -> "Extracting..."
        "cn" -> "解压中..."
        else -> "解压中..."
    }

    //--------------------------------SideBar---------------------
    fun home(locale: String): String {
        // Sidebar home label. This chain matches "zh", so a "cn" caller gets the same Chinese text
        // through else.
        return when (locale) {
            "en" -> "Home"
            "zh" -> "主页"
            else -> "主页"
        }
    }

    /**
     * Sidebar share label; "cn" resolves through else.
     */
    fun share(locale: String): String {
        return when (locale) {
            "en" -> "Share"
            "zh" -> "分享"
            else -> "分享"
        }
    }

    /**
     * Sidebar label for payment history, keyed on "en" and "zh".
     */
    fun paymentHistory(locale: String): String {
        return when (locale) {
            "en" -> "Payment History"
            "zh" -> "付款历史记录"
            else -> "付款历史记录"
        }
    }

    /**
     * The English text is lower case. That lets it follow a number in running text.
     */
    fun credPoints(locale: String): String {
        return when (locale) {
            "en" -> "credit points"
            "zh" -> "积分"
            else -> "积分"
        }
    }

    /**
     * Plural unit after a points amount. The Chinese text is a single character, the same as
     * point.
     */
    fun points(locale: String): String {
        return when (locale) {
            "en" -> "points"
            "zh" -> "分"
            else -> "分"
        }
    }

    /**
     * Singular form of points, keyed on "cn" instead of "zh". Both languages give the same Chinese
     * character.
     */
    fun point(locale: String): String = when (locale) {
        "en" -> "point"
        "cn" -> "分"
        else -> "分"
    }

    /**
     * Headline inviting users to exchange points for rewards.
     */
    fun turnPointsIntoRewards(locale: String): String {
        return when (locale) {
            "en" -> "Turn Points into Rewards"
            "zh" -> "将积分兑换成奖励"
            else -> "将积分兑换成奖励"
        }
    }

    /**
     * The English label is the singular "Setting".
     */
    fun setting(locale: String): String {
        return when (locale) {
            "en" -> "Setting"
            "zh" -> "设置"
            else -> "设置"
        }
    }

    /**
     * Confirmation question before a ticket is cancelled. Only "en" gets English.
     */
    fun handleCancelTicketConfirmation(locale: String): String {
        return when (locale) {
            "en" -> "Are you sure you want to cancel this ticket?"
            "zh" -> "你确定要取消此工单吗？"
            else -> "你确定要取消此工单吗？"
        }
    }

    /**
     * Question asked before disconnecting. Chinese for every code except "en".
     */
    fun wantToDisconnect(locale: String): String {
        return when (locale) {
            "en" -> "Do you want to disconnect?"
            "zh" -> "您想断开连接吗？"
            else -> "您想断开连接吗？"
        }
    }

    /**
     * Relative day label, paired with today further down.
     */
    fun yesterday(locale: String): String = when (locale) {
        "en" -> "Yesterday"
        "cn" -> "昨日"
        else -> "昨日"
    }

    /**
     * Unit label for a number of days. It carries no number itself.
     */
    fun day(locale: String): String = when (locale) {
        "en" -> "Day"
        "cn" -> "天"
        else -> "天"
    }

    /**
     * Label for expanding a collapsed section; collapse further down is its counterpart.
     */
    fun expand(locale: String): String = when (locale) {
        "en" -> "Expand"
        "cn" -> "展开"
        else -> "展开"
    }

    //---------Servers---------------------------
    fun server(locale: String): String {
        // Server heading keyed on "zh"; "cn" reaches the same text through else.
        return when (locale) {
            "en" -> "Server"
            "zh" -> "服务器"
            else -> "服务器"
        }
    }

    /**
     * Although the name says server, both languages ask the user to pick an available node.
     */
    fun selectAnAvailableServer(locale: String): String {
        return when (locale) {
            "en" -> "Select available nodes"
            "zh" -> "选择可用的节点"
            else -> "选择可用的节点"
        }
    }

    /**
     * Field label for the username input.
     */
    fun username(locale: String): String {
        return when (locale) {
            "en" -> "Username"
            "zh" -> "用户名"
            else -> "用户名"
        }
    }

    /**
     * Save button text. save2 further down returns a discount label instead.
     */
    fun save(locale: String): String {
        return when (locale) {
            "en" -> "Save"
            "zh" -> "保存"
            else -> "保存"
        }
    }

    /*
*
* error messages
* */
    fun invalidCredentials(locale: String): String = when (locale) {
        "en" -> "Invalid username or password"
        "cn" -> "用户名或密码错误"
        else -> "用户名或密码错误"
    }

    /**
     * Network error shown at login. networkError further down returns the same strings but matches
     * "cn" instead of "zh".
     */
    fun loginNetworkError(locale: String): String {
        return when (locale) {
            "en" -> "Network error. Please check your connection."
            "zh" -> "网络错误，请检查你的连接。"
            else -> "网络错误，请检查你的连接。"
        }
    }

    /**
     * Appends message after a prefix. The English form uses an ASCII colon and a space; the
     * Chinese form uses a full-width colon with no space. For example "timeout" gives "Login
     * error: timeout" or "登录错误：timeout".
     */
    fun loginError(locale: String, message: String): String {
        return when (locale) {
            "en" -> "Login error: $message"
            "zh" -> "登录错误：$message"
            else -> "登录错误：$message"
        }
    }

    /**
     * Validation text shown when either credential field is empty.
     */
    fun enterUsernameAndPassword(locale: String): String {
        return when (locale) {
            "en" -> "Please enter both username and password"
            "zh" -> "请输入用户名和密码"
            else -> "请输入用户名和密码"
        }
    }

    /**
     * Prompt that asks the user to bind an email address.
     */
    fun bindEmail(locale: String): String {
        return when (locale) {
            "en" -> "Please bind your email address"
            "zh" -> "请绑定您的邮箱地址"
            else -> "请绑定您的邮箱地址"
        }
    }

    /**
     * The English and Chinese texts both pad with four spaces before the colon, so rows that use
     * it line up in a fixed-width layout.
     */
    fun type(locale: String): String {
        return when (locale) {
            "en" -> "Type    :"
            "zh" -> "类型    :"
            else -> "类型    :"
        }
    }

    /**
     * Places expiredDate differently per language: after the words in English and before them in
     * Chinese. For example "2030-01-01" gives "Expired on 2030-01-01" or "2030-01-01 到期". This
     * chain matches "zh", so "cn" takes else.
     */
    fun expiry(locale: String, expiredDate: String): String = when (locale) {
        "en" -> "Expired on $expiredDate"
        "zh" -> "$expiredDate 到期"
        else -> "$expiredDate 到期"
    }

    /**
     * Heading shown when a plan has ended.
     */
    fun planExpired(locale: String): String = when (locale) {
        "en"    -> "Plan Ended"
        "cn"    -> "会员已过期"
        else    -> "会员已过期"
    }

    /**
     * Label of the entry that leads to device management.
     */
    fun manageDevices(locale: String): String = when (locale) {
        "en"    -> "Manage Devices"
        "cn"    -> "管理设备"
        else    -> "管理设备"
    }

    /**
     * Prompt that invites an upgrade of the membership level.
     */
    fun upgradeYourConnection(locale: String): String = when (locale) {
        "en"    -> "Click to upgrade your membership level"
        "cn"    -> "点击升级会员等级"
        else    -> "点击升级会员等级"
    }

    /**
     * Subtitle paired with upgradeYourConnection. The English text is returned exactly as written.
     */
    fun upgradeYourConnectionDescription(locale: String): String = when (locale) {
        "en"    -> "Unlock more premium nodes for faster and ore stable connection."
        "cn"    -> "解锁更多会员节点，更快更稳定。"
        else    -> "解锁更多会员节点，更快更稳定。"
    }

    /**
     * Sign-out label.
     */
    fun signOut(locale: String): String = when (locale) {
        "en"    -> "Sign Out"
        "cn"    -> "登出"
        else    -> "登出"
    }

    /**
     * Tab label for saved favorites.
     */
    fun favoritesTab(locale: String): String = when (locale) {
        "en"    -> "Favorites"
        "cn"    -> "收藏"
        else    -> "收藏"
    }

    /**
     * Although the function is named for nodes in general, the English label is "Free" and the
     * Chinese one means free nodes.
     */
    fun nodesTab(locale: String): String = when (locale) {
        "en"    -> "Free"
        "cn"    -> "免费节点"
        else    -> "免费节点"
    }

    /**
     * Skip label; only "en" gets English.
     */
    fun skip(locale: String): String = when (locale) {
        "en" -> "Skip"
        "cn" -> "跳过"
        else -> "跳过"
    }

    /**
     * Marketing description paired with securityTitle further down.
     */
    fun securityDesc(locale: String): String = when (locale) {
        "en"    -> "Seamless and reliable VPN experience, offering users fast and secure access to the internet."
        "cn"    -> "稳定连接可确保顺畅可靠的 VPN 使用体验，为用户提供快速且安全的网络访问。"
        else    -> "稳定连接可确保顺畅可靠的 VPN 使用体验，为用户提供快速且安全的网络访问。"
    }

    /**
     * Marketing description paired with connectionTitle further down.
     */
    fun connectionDesc(locale: String): String = when (locale) {
        "en"    -> "Our high-performance servers provide a seamless online experience for effortless browsing, uninterrupted streaming."
        "cn"    -> "我们的高性能服务器为用户提供顺畅的冲浪体验，让浏览轻松自如，追剧不中断。"
        else    -> "我们的高性能服务器为用户提供顺畅的冲浪体验，让浏览轻松自如，追剧不中断。"
    }

    /**
     * Marketing description about privacy. It names TLS as the encryption in both languages.
     */
    fun privateBrowsingDesc(locale: String): String = when (locale) {
        "en"    -> "Protect your personal data with TLS encryption. Browse the internet knowing your activity and information stay private."
        "cn"    -> "通过 TLS 加密保护您的个人数据，让您安心浏览互联网，确保您的活动与信息保持私密。"
        else    -> "通过 TLS 加密保护您的个人数据，让您安心浏览互联网，确保您的活动与信息保持私密。"
    }

    /**
     * Marketing description paired with speedTitle further down.
     */
    fun speedDesc(locale: String): String = when (locale) {
        "en"    -> "Enjoy ultra-fast internet with our optimized VPN, ensuring smooth browsing, seamless streaming, and lag-free gaming."
        "cn"    -> "使用我们优化的 VPN 尽享超高速网络，确保浏览顺畅、追剧无阻、游戏无延迟。"
        else    -> "使用我们优化的 VPN 尽享超高速网络，确保浏览顺畅、追剧无阻、游戏无延迟。"
    }

    /**
     * Heading for the about page.
     */
    fun aboutApp(locale: String): String = when (locale) {
        "en" -> "About App"
        "cn" -> "关于应用"
        else -> "关于应用"
    }

    /**
     * Status line shown when a newer version exists.
     */
    fun aboutApp2(locale: String): String = when (locale) {
        "en" -> "New Update Available"
        "cn" -> "发现新版本"
        else -> "发现新版本"
    }

    /**
     * Status line shown when no newer version exists.
     */
    fun aboutApp3(locale: String): String = when (locale) {
        "en" -> "Up-to-Date"
        "cn" -> "当前为最新版本"
        else -> "当前为最新版本"
    }

    /**
     * Button text that starts an update.
     */
    fun aboutAppUpdate(locale: String): String = when (locale) {
        "en" -> "Update"
        "cn" -> "更新"
        else -> "更新"
    }

    /**
     * Returns the display name of the app; the English and Chinese names are different strings,
     * not translations of each other.
     */
    fun appName(locale: String): String = when (locale) {
        "en" -> "HZVPN"
        "cn" -> "火种VPN"
        else -> "火种VPN"
    }

    /**
     * Bare label for the version. appVer further down returns the label together with the version
     * value.
     */
    fun version(locale: String): String = when (locale) {
        "en" -> "Version"
        "cn" -> "版本"
        else -> "版本"
    }

    /**
     * Heading for the privacy policy.
     */
    fun privacyPolicy(locale: String): String = when (locale) {
        "en" -> "Privacy Policy"
        "cn" -> "隐私政策"
        else -> "隐私政策"
    }

    /**
     * The English text is the generic "Download" while the Chinese text refers to desktop
     * downloads; download further down returns the same pair.
     */
    fun multiPlatformDownloads(locale: String): String = when (locale) {
        "en" -> "Download"
        "cn" -> "电脑下载"
        else -> "电脑下载"
    }

    /**
     * Long description with two paragraphs separated by a blank line. The else branch is not a
     * copy of "cn": it names a different button and a different position for it, so "zh" and
     * unknown codes see that wording.
     */
    fun multiPlatformDownloadsDesc(locale: String): String = when (locale) {
        "en" -> "This product is also available on multiple platforms including Windows, macOS, Linux, Android, and iOS, ensuring a safe and smooth browsing experience as you explore websites around the world.\n\nTap the \"Go to HZVPN Website\" button below, or enter APPSITE.EXAMPLE in your browser address bar to visit our official download page, safe and convenient."
        "cn" -> "本产品也在Windows，macOS，Linux，安卓，以及iOS等多种平台上提供客户端，为您的冲浪之旅保驾护航，轻松浏览全球网站。\n\n点击以下“前往网页”按钮，或在浏览器的地址栏种输入APPSITE.EXAMPLE，即可前往我们的官方下载页面，安全便捷。"
        else -> "本产品也在Windows，macOS，Linux，安卓，以及iOS等多种平台上提供客户端，为您的冲浪之旅保驾护航，轻松浏览全球网站。\n\n点击以上“打开网站”按钮，或在浏览器的地址栏种输入APPSITE.EXAMPLE，即可前往我们的官方下载页面，安全便捷。"
    }

    /**
     * Link label that pairs with multiPlatformDownloadsDesc.
     */
    fun multiPlatformDownloadsLink(locale: String): String = when (locale) {
        "en" -> "Go to HZVPN Website"
        "cn" -> "前往 HZVPN 网页"
        else -> "前往 HZVPN 网页"
    }

    /**
     * Heading for the language setting.
     */
    fun language(locale: String): String = when (locale) {
        "en" -> "Language"
        "cn" -> "语言"
        else -> "语言"
    }

    /**
     * Dark-mode switch label. darkTheme further down uses a different Chinese wording for the same
     * English text.
     */
    fun darkMode(locale: String): String = when (locale) {
        "en" -> "Dark Mode"
        "cn" -> "夜间模式"
        else -> "夜间模式"
    }

    fun termOfService(locale: String): String = when (locale) {
        "en" -> "Term of Service"
        "cn" -> "服务条款"
        else -> "服务条款"
    }

    fun batteryPower(locale: String): String = when (locale) {
        "en" -> "Turn Off Power Saver Mode"
        "cn" -> "关闭省电模式"
        else -> "关闭省电模式"
    }

    fun batteryPowerDesc(locale: String): String = when (locale) {
        "en" -> "Make the app more stable by allowing background activity"
        "cn" -> "设置允许后台活动让应用在后台运行更稳定"
        else -> "设置允许后台活动让应用在后台运行更稳定"
    }

    /**
     * Returns the name of the language in that language, so "en" yields the English word for
     * English. Any other code, "zh" included, yields the Chinese name.
     */
    fun languageDisplayName(locale: String): String = when(locale) {
        "en" -> "English"
        "cn" -> "中文"
        else -> "中文"
    }

    /**
     * Title of a welcome screen for the top membership tier.
     */
    fun welcomeToSVIP(locale: String): String = when (locale) {
        "en"    -> "Welcome to SVIP!"
        "cn"    -> "欢迎来到 SVIP！"
        else    -> "欢迎来到 SVIP！"
    }

    /**
     * Start button text.
     */
    fun start(locale: String): String = when (locale) {
        "en"    -> "Start"
        "cn"    -> "开始"
        else    -> "开始"
    }

    /**
     * Three-line description. In the English text each newline is followed by a space, so each new
     * line starts with a space.
     */
    fun afterPaymentDesc(locale: String): String = when (locale) {
        "en"    -> "Your gateway to secure and lightning-fast\n internet. Stream without limits, and stay\n protected-anytime, anywhere."
        "cn"    -> "通往安全迅捷互联网的大门。\n随时随地畅享流媒体，保护您的隐私。"
        else    -> "通往安全迅捷互联网的大门。\n随时随地畅享流媒体，保护您的隐私。"
    }

    /**
     * Payment heading.
     */
    fun payment(locale: String): String = when (locale) {
        "en" -> "Payment"
        "cn" -> "付款"
        else -> "付款"
    }

    /**
     * Payment action button text.
     */
    fun makePayment(locale: String): String = when (locale) {
        "en" -> "Make Payment"
        "cn" -> "支付"
        else -> "支付"
    }

    /**
     * Filter label for all payments, keyed on "zh"; all further down returns the same strings.
     */
    fun paymentAll(locale: String): String {
        return when (locale) {
            "en" -> "All"
            "zh" -> "全部"
            else -> "全部"
        }
    }

    /**
     * Filter label for completed payments.
     */
    fun paymentCompleted(locale: String): String {
        return when (locale) {
            "en" -> "Completed"
            "zh" -> "已完成"
            else -> "已完成"
        }
    }

    /**
     * Status line shown while a payment is being processed. paymentPendingHistory below gives the
     * shorter form used for filters.
     */
    fun paymentPending(locale: String): String = when (locale) {
        "en" -> "Payment Processing..."
        "cn" -> "正在支付中..."
        else -> "正在支付中..."
    }

    /**
     * Short status word for a payment that is still pending.
     */
    fun paymentPendingHistory(locale: String): String = when (locale) {
        "en" -> "Pending"
        "cn" -> "待处理"
        else -> "待处理"
    }

    /**
     * Status word for a failed payment.
     */
    fun paymentFailed(locale: String): String {
        return when (locale) {
            "en" -> "Failed"
            "zh" -> "失败"
            else -> "失败"
        }
    }

    /**
     * The English text is a short slogan, while the Chinese text says that both sides get a
     * reward.
     */
    fun promotions(locale: String): String {
        return when (locale) {
            "en" -> "Refer & Earn"
            "zh" -> "邀请好友，双方有奖"
            else -> "邀请好友，双方有奖"
        }
    }

    /**
     * The English text speaks of a referral code and the Chinese of a discount code.
     */
    fun gotAPromotionCode(locale: String): String {
        return when (locale) {
            "en" -> "Got a Referral Code?"
            "zh" -> "有优惠代码吗？"
            else -> "有优惠代码吗？"
        }
    }

    /**
     * Prompt to enter a code. Its Chinese text is the same as promoCode's.
     */
    fun enterPromotionCode(locale: String): String {
        return when (locale) {
            "en" -> "Enter a Referral Code"
            "zh" -> "输入优惠码"
            else -> "输入优惠码"
        }
    }

    /**
     * Short input label. The Chinese branches return the same text as enterPromotionCode.
     */
    fun promoCode(locale: String): String {
        return when (locale) {
            "en" -> "Enter Code"
            "zh" -> "输入优惠码"
            else -> "输入优惠码"
        }
    }

    /**
     * Redeem button text.
     */
    fun redeem(locale: String): String {
        return when (locale) {
            "en" -> "Redeem"
            "zh" -> "兑换"
            else -> "兑换"
        }
    }

    /**
     * Heading for the user's own code.
     */
    fun myPromotionCode(locale: String): String {
        return when (locale) {
            "en" -> "My Referral Code"
            "zh" -> "我的优惠码"
            else -> "我的优惠码"
        }
    }

    /**
     * Heading above the referral steps from applyPromoSteps.
     */
    fun applyPromoStepTitle(locale: String): String {
        return when (locale) {
            "en" -> "How it works"
            "zh" -> "如何运作"
            else -> "如何运作"
        }
    }

    /**
     * Builds three numbered lines joined by "\n", with no newline after the last. The Chinese
     * lines drop the "referral" wording and keep the number 7 as fixed text.
     */
    fun applyPromoSteps(locale: String): String = when (locale) {
        "en" ->
            "1. Share your referral link with a friend.\n" +
                    "2. Once your friend signs up and gets verified, you'll earn credit points to redeem a free 7-day VIP trial.\n" +
                    "3. Your friend gets a reward too - it's a win-win!"
        "cn" ->
            "1. 与好友分享您的链接\n" +
                    "2. 您的好友注册并通过验证后，您将获得积分，可兑换 7 天免费 VIP 使用\n" +
                    "3. 您的好友也会获得奖励 - 双赢"
        else ->
            "1. 与好友分享您的链接\n" +
                    "2. 您的好友注册并通过验证后，您将获得积分，可兑换 7 天免费 VIP 使用\n" +
                    "3. 您的好友也会获得奖励 - 双赢"
    }

    /**
     * Label for the list of referrals.
     */
    fun referrals(locale: String): String {
        return when (locale) {
            "en" -> "Referrals"
            "zh" -> "推荐人"
            else -> "推荐人"
        }
    }

    /**
     * Invalid-code message. The English text breaks into three lines, and each newline is followed
     * by a space.
     */
    fun redemptionInvalid(locale: String): String {
        return when (locale) {
            "en" -> "The redemption code you entered is\n invalid or has expired.\n Please check the code and try again."
            "zh" -> "您输入的兑换码无效或已过期。\n请检查兑换码并重试。"
            else -> "您输入的兑换码无效或已过期。\n请检查兑换码并重试。"
        }
    }

    /**
     * Message for a code that was already used, with a newline before the second sentence.
     */
    fun redemptionUsed(locale: String): String = when (locale) {
        "en" -> "Welcome promo redeemed. One per account.\n Refer friends to get extra rewards."
        "cn" -> "欢迎优惠已使用。每个账户仅限一次。\n邀请好友即可获得更多奖励。"
        else -> "欢迎优惠已使用。每个账户仅限一次。\n邀请好友即可获得更多奖励。"
    }

    /**
     * Message for an attempt to redeem one's own code.
     */
    fun redemptionSelfCode(locale: String): String = when (locale) {
        "en" -> "You cannot redeem your own referral code.\nPlease use a code from another user."
        "cn" -> "您不能使用自己的推荐码。\n请使用其他用户的推荐码。"
        else -> "您不能使用自己的推荐码。\n请使用其他用户的推荐码。"
    }

    /**
     * First piece of a sentence; the caller puts the reward between this piece and
     * redeemPromoSuccess2. The English piece ends with a space. This function matches "cn", while
     * redeemPromoSuccess2 matches "zh".
     */
    fun redeemPromoSuccess1(locale: String): String = when (locale) {
        "en" -> "You've received a "
        "cn" -> "您已成功兑换邀请码，并获得 "
        else -> "您已成功兑换邀请码，并获得 "
    }

    /**
     * Second piece after the reward. The English piece starts with a space, and the Chinese one
     * starts with a newline. A "cn" caller reaches the Chinese piece through else, so both halves
     * stay Chinese.
     */
    fun redeemPromoSuccess2(locale: String): String {
        return when (locale) {
            "en" -> " for redeeming the code. Your reward has been added to your account."
            "zh" -> "\n奖励已添加到你的户口中"
            else -> "\n奖励已添加到你的户口中"
        }
    }

    /**
     * Three segments joined with "\n". The second and third segments each begin with a space in
     * English, and the second begins with a space in Chinese.
     */
    fun referralRedeemPromoSuccess(locale: String): String = when (locale) {
        "en" ->
            "You've earned credit points for successfully \n" +
                    " referring friends. The VIP trials are prepared for you \n" +
                    " to redeem and enjoy the premium experience."
        "cn" ->
            "您已成功推荐好友，并获得积分。\n" +
                    " VIP 试用版已为您准备，\n" +
                    "您可以兑换并享受高级体验"
        else ->
            "您已成功推荐好友，并获得积分。\n" +
                    " VIP 试用版已为您准备，\n" +
                    "您可以兑换并享受高级体验"
    }

    /**
     * Button text for using a reward right away.
     */
    fun useNow(locale: String): String {
        return when (locale) {
            "en" -> "Use Now"
            "zh" -> "立即使用"
            else -> "立即使用"
        }
    }

    /**
     * Empty-state text for the referee list. The block body matches "cn", unlike most block-bodied
     * functions around it.
     */
    fun refereeContent(locale: String): String {
        return when (locale) {
            "en" -> "You haven’t referred anyone yet"
            "cn" -> "您还没推荐任何人"
            else -> "您还没推荐任何人"
        }
    }

    // --- 分流／绕过 VPN ---

    fun bypassVPN(locale: String): String = when (locale) {
        "en" -> "Bypass VPN"
        "cn" -> "绕过 VPN"
        else -> "绕过 VPN"
    }

    /**
     * Explains that apps are selected and websites are added by hand. Keyed on "zh".
     */
    fun splitTunnel1(locale: String): String {
        return when (locale) {
            "en" -> "Select apps to bypass the VPN. Add websites manually."
            "zh" -> "选择绕过 VPN 的应用程序。网站需手动添加。"
            else -> "选择绕过 VPN 的应用程序。网站需手动添加。"
        }
    }

    /**
     * Two-line description. It says the option cannot be combined with the tunnel mode named in
     * the text.
     */
    fun splitTunnelWin(locale: String): String = when (locale) {
        "en" -> "Enable to choose the app that you want to exclude from the VPN tunnel\n" +
                "(Cannot Use with Tun Mode)"
        "cn" -> "启用以选择您要从 VPN 隧道中排除的 APP\n（无法与Tun2Proxy模式同时使用）"
        else -> "启用以选择您要从 VPN 隧道中排除的 APP\n（无法与Tun2Proxy模式同时使用）"
    }

    /**
     * Button text that applies the split-tunnel settings.
     */
    fun applySettings(locale: String): String {
        return when (locale) {
            "en" -> "Apply Settings"
            "zh" -> "应用设置"
            else -> "应用设置"
        }
    }

    /**
     * Note shown while the VPN is disconnected: the settings then apply automatically.
     */
    fun settingsApplyAutomatically(locale: String): String {
        return when (locale) {
            "en" -> "Settings will apply automatically when VPN is not connected"
            "zh" -> "VPN 未连接时设置将自动应用"
            else -> "VPN 未连接时设置将自动应用"
        }
    }

    /**
     * Note shown while the VPN is connected: the user must press to apply.
     */
    fun pressToApplySettings(locale: String): String {
        return when (locale) {
            "en" -> "Press to apply settings while VPN is connected"
            "zh" -> "VPN 连接时请点击以应用设置"
            else -> "VPN 连接时请点击以应用设置"
        }
    }

    /**
     * Deferral button text. maybeLater2 further down uses other Chinese wording.
     */
    fun maybeLater(locale: String): String {
        return when (locale) {
            "en" -> "Maybe Later"
            "zh" -> "稍后再看"
            else -> "稍后再看"
        }
    }

    // --- VPN 通知文字 ---

    fun vpnServiceName(locale: String): String = when (locale) {
        "en" -> "Huozhong VPN"
        "cn" -> "火种VPN"
        else -> "火种VPN"
    }

    /**
     * Description of the notification channel for the connection status.
     */
    fun vpnChannelDescription(locale: String): String {
        return when (locale) {
            "en" -> "VPN connection status"
            "zh" -> "VPN连接状态"
            else -> "VPN连接状态"
        }
    }

    /**
     * Word placed before a status value in the notification; it carries no colon, so the caller
     * adds the separator.
     */
    fun vpnStatusPrefix(locale: String): String {
        return when (locale) {
            "en" -> "Status"
            "zh" -> "状态"
            else -> "状态"
        }
    }

    /**
     * Notification status while connecting; connecting further down returns the same text but
     * matches "cn".
     */
    fun vpnConnecting(locale: String): String {
        return when (locale) {
            "en" -> "Connecting..."
            "zh" -> "正在连接..."
            else -> "正在连接..."
        }
    }

    /**
     * Notification status once connected.
     */
    fun vpnConnected(locale: String): String {
        return when (locale) {
            "en" -> "Connected"
            "zh" -> "已连接"
            else -> "已连接"
        }
    }

    /**
     * Notification status while the service starts.
     */
    fun vpnStarting(locale: String): String {
        return when (locale) {
            "en" -> "Starting..."
            "zh" -> "正在启动..."
            else -> "正在启动..."
        }
    }

    /**
     * Notification status for a configuration problem.
     */
    fun vpnConfigError(locale: String): String {
        return when (locale) {
            "en" -> "Configuration error"
            "zh" -> "配置错误"
            else -> "配置错误"
        }
    }

    /**
     * Notification status for a failure during startup.
     */
    fun vpnStartupError(locale: String): String {
        return when (locale) {
            "en" -> "Startup error"
            "zh" -> "启动错误"
            else -> "启动错误"
        }
    }

    /**
     * Notification status when the connection fails. connectionFailed further down uses a
     * capitalised English form.
     */
    fun vpnConnectionFailed(locale: String): String {
        return when (locale) {
            "en" -> "Connection failed"
            "zh" -> "连接失败"
            else -> "连接失败"
        }
    }

    /**
     * Notification status for an error on an established connection.
     */
    fun vpnConnectionError(locale: String): String {
        return when (locale) {
            "en" -> "Connection error"
            "zh" -> "连接错误"
            else -> "连接错误"
        }
    }

    /**
     * Prompt that offers more VPN time for referring a friend.
     */
    fun subscriptionEnd4(locale: String): String {
        return when (locale) {
            "en" -> "Unlock More VPN Time by Referring Friend"
            "zh" -> "邀请好友，获取更多 VPN 时间"
            else -> "邀请好友，获取更多 VPN 时间"
        }
    }

    /**
     * The ban length is written into the text as a fixed one day; no value is passed in.
     */
    fun subscriptionEnd5(locale: String): String{
        return when(locale){
            "en"-> "Ban period: 1 day"
            "cn"-> "封禁时间：1 天"
            else-> "封禁时间：1 天"
        }
    }

    /**
     * Title of the dialog shown when there is no network.
     */
    fun noNetworkTitle(locale: String): String{
        return when(locale){
            "en"-> "Network Connection Unavailable"
            "cn"-> "网络不通"
            else-> "网络不通"
        }
    }

    /**
     * Two-line body: a request to check the network, then a download note on its own line.
     */
    fun noNetworkDesc(locale: String): String{
        return when(locale){
            "en"-> "Please check whether your network is connected.\nApp download: appsite.example"
            "cn"-> "请检查你的网络是否连通。\nAPP下载：appsite.example"
            else-> "请检查你的网络是否连通。\nAPP下载：appsite.example"
        }
    }

    /**
     * Acknowledge button of the no-network dialog.
     */
    fun noNetworkButton(locale: String): String{
        return when(locale){
            "en"-> "Okay"
            "cn"-> "好的"
            else-> "好的"
        }
    }

    /**
     * Single-line card text. It also asks the user to check the app's internet permission.
     */
    fun noNetworkCard(locale: String): String{
        return when(locale){
            "en"-> "No network connection. Check your connection and internet access permissions. App download: appsite.example"
            "cn"-> "网络不通，请检查您的网络是否连通，APP联网权限是否打开。APP下载：appsite.example"
            else-> "网络不通，请检查您的网络是否连通，APP联网权限是否打开。APP下载：appsite.example"
        }
    }

    /**
     * Although named for referring, the text offers to lift the ban through an upgrade.
     */
    fun referNow(locale: String): String{
        return when(locale){
            "en"-> "Upgrade to Unlock Now"
            "cn"-> "升级立即解封"
            else-> "升级立即解封"
        }
    }

    /**
     * Button text for lifting a ban through a support ticket.
     */
    fun usedUpUnban(locale: String): String{
        return when(locale){
            "en"-> "Unban via ticket"
            "cn"-> "客服工单解封"
            else-> "客服工单解封"
        }
    }

    /**
     * Lower-case unit for a year, so it can follow a number.
     */
    fun year(locale: String): String{
        return when(locale){
            "en"-> "year"
            "cn"-> "年"
            else-> "年"
        }
    }

    /**
     * Lower-case unit for a month. Its Chinese text includes the measure word, unlike month
     * further down.
     */
    fun subscriptionMonth(locale: String): String{
        return when(locale){
            "en"-> "month"
            "cn"-> "个月"
            else-> "个月"
        }
    }

    /**
     * Heading for the subscription plans.
     */
    fun subscriptionPlan(locale: String): String{
        return when(locale){
            "en"-> "Subscription Plan"
            "cn"-> "开通会员"
            else-> "开通会员"
        }
    }

    /**
     * Buy button text; buyNavBar further down returns the same strings.
     */
    fun buy(locale: String): String{
        return when(locale){
            "en"-> "Buy"
            "cn"-> "购买"
            else-> "购买"
        }
    }

    /**
     * Heading shown after the user cancels a ticket.
     */
    fun ticketCancelled1(locale: String): String {
        return when(locale){
            "en"-> "Ticket Cancelled"
            "cn"-> "工单已取消"
            else-> "工单已取消"
        }
    }

    /**
     * Body text after a user cancels a ticket.
     */
    fun ticketCancelled2(locale: String): String {
        return when(locale){
            "en"-> "You have cancelled this ticket. We hope you’re satisfied with the outcome."
            "cn"-> "您已取消此工单。希望您对此次处理结果感到满意。"
            else-> "您已取消此工单。希望您对此次处理结果感到满意。"
        }
    }

    /**
     * Closing note with a trailing space in both languages; ticketClosed3 returns identical text.
     */
    fun ticketCancelled3(locale: String): String {
        return when(locale){
            "en"-> "The chat history has been archived for future reference. "
            "cn"-> "聊天记录已保存，方便您日后查阅。 "
            else-> "聊天记录已保存，方便您日后查阅。 "
        }
    }

    /**
     * Heading shown when an admin closes a ticket.
     */
    fun ticketClosed1(locale: String): String {
        return when(locale){
            "en"-> "Ticket Closed"
            "cn"-> "工单已关闭"
            else-> "工单已关闭"
        }
    }

    /**
     * Body text shown when an admin closes a ticket. It asks the user to open a new ticket for any
     * further issue.
     */
    fun ticketClosed2(locale: String): String {
        return when(locale){
            "en"-> "Our admin has closed this ticket. We hope you’re satisfied with our service. If there is another issue, please create a new ticket."
            "cn"-> "我们的管理员已关闭此工单。希望您对我们的服务感到满意。如果您还有其他问题，请创建新的工单。"
            else-> "我们的管理员已关闭此工单。希望您对我们的服务感到满意。如果您还有其他问题，请创建新的工单。"
        }
    }

    /**
     * Same strings as ticketCancelled3, kept as a separate function for the closed-ticket view.
     */
    fun ticketClosed3(locale: String): String {
        return when(locale){
            "en"-> "The chat history has been archived for future reference. "
            "cn"-> "聊天记录已保存，方便您日后查阅。 "
            else-> "聊天记录已保存，方便您日后查阅。 "
        }
    }

    /**
     * Feature label; its Chinese text is the same as globalNodes.
     */
    fun worldwideLocation(locale: String): String{
        return when(locale){
            "en"-> "Worldwide Location"
            "cn"-> "全球节点"
            else-> "全球节点"
        }
    }

    /**
     * Feature label for speed.
     */
    fun fasterSpeed(locale: String): String{
        return when(locale){
            "en"-> "Faster Speed"
            "cn"-> "高速连接"
            else-> "高速连接"
        }
    }

    /**
     * Feature label for streaming servers.
     */
    fun streamingServers(locale: String): String{
        return when(locale){
            "en"-> "Streaming Servers"
            "cn"-> "流媒体节点"
            else-> "流媒体节点"
        }
    }

    /**
     * The English label differs from worldwideLocation, while the Chinese one is the same.
     */
    fun globalNodes(locale: String): String{
        return when(locale){
            "en"-> "Global Nodes"
            "cn"-> "全球节点"
            else-> "全球节点"
        }
    }

    /**
     * Row heading for internet speed in the plan comparison.
     */
    fun internetSpeed(locale: String): String{
        return when(locale){
            "en"-> "Internet Speed"
            "cn"-> "网络速度"
            else-> "网络速度"
        }
    }

    /**
     * Row heading for the number of devices.
     */
    fun deviceNumbers(locale: String): String{
        return when(locale){
            "en"-> "Device Numbers"
            "cn"-> "设备数量"
            else-> "设备数量"
        }
    }

    /**
     * The function is named for ads but both languages say ad blocking; adBlock further down
     * returns the same text.
     */
    fun noMoreAD(locale: String): String{
        return when(locale){
            "en"-> "Ad-Block"
            "cn"-> "广告屏蔽"
            else-> "广告屏蔽"
        }
    }

    /**
     * Speed level word. medium further down gives a different Chinese word for the same English
     * text.
     */
    fun mediumSpeed(locale: String): String{
        return when(locale){
            "en"-> "Medium"
            "cn"-> "中速"
            else-> "中速"
        }
    }

    /**
     * Coverage level word; fullMode further down uses another Chinese word.
     */
    fun full(locale: String): String{
        return when(locale){
            "en"-> "Full"
            "cn"-> "全部"
            else-> "全部"
        }
    }

    /**
     * Coverage level word for partial coverage.
     */
    fun partial(locale: String): String{
        return when(locale){
            "en"-> "Partial"
            "cn"-> "部分"
            else-> "部分"
        }
    }

    /**
     * Speed level word for fast.
     */
    fun fast(locale: String): String{
        return when(locale){
            "en"-> "Fast"
            "cn"-> "高速"
            else-> "高速"
        }
    }

    /**
     * Heading above the list of premium benefits.
     */
    fun enjoyExclusiveBenefitsWithPremium(locale: String): String{
        return when(locale){
            "en"-> "Enjoy Exclusive Benefits with Premium"
            "cn"-> "尊享高级专属权益"
            else-> "尊享高级专属权益"
        }
    }

    /**
     * Title of the note on bonus credits for buying a plan.
     */
    fun extraCreditsRewardTitle(locale: String): String{
        return when(locale){
            "en"-> "Extra Credits Reward for Purchasing Plan"
            "cn"-> "购买会员额外积分奖励"
            else-> "购买会员额外积分奖励"
        }
    }

    /**
     * Fixed text that states one currency unit earns one credit, with a worked example of thirty
     * units giving thirty credits. The ratio is only written into the text here; nothing is
     * computed.
     */
    fun extraCreditsRewardDescription(locale: String): String{
        return when(locale){
            "en"-> "¥1 equals 1 credit. For example: If you purchase a ¥30 plan, you will receive an extra 30 credits as a reward. You can use these points to redeem VIP Access."
            "cn"-> "1元等于1积分，例：购买30元的套餐，会额外赠送30积分奖励，你可以使用积分去兑换会员时长。"
            else-> "1元等于1积分，例：购买30元的套餐，会额外赠送30积分奖励，你可以使用积分去兑换会员时长。"
        }
    }

    /**
     * Renew label; meRenewButton further down returns identical strings.
     */
    fun subscriptionRenew(locale: String): String{
        return when(locale){
            "en"-> "Renew"
            "cn"-> "续费"
            else-> "续费"
        }
    }

    /**
     * Upgrade label; meUpgradeButton further down returns identical strings.
     */
    fun upgrade(locale: String): String{
        return when(locale){
            "en"-> "Upgrade"
            "cn"-> "升级"
            else-> "升级"
        }
    }

    /**
     * Footnote that starts with an asterisk in both languages. It points the user to a ticket if a
     * payment did not upgrade the plan.
     */
    fun paidNotUpgraded(locale: String): String{
        return when(locale){
            "en"-> "*If you have paid but not upgraded. Submit a ticket."
            "cn"-> "*若遇到支付后未升级问题，请创建工单联系客服"
            else-> "*若遇到支付后未升级问题，请创建工单联系客服"
        }
    }

    /**
     * Heading that asks the user to upgrade the plan.
     */
    fun upgradeYourPlan(locale: String): String{
        return when(locale){
            "en"-> "Upgrade Your Plan"
            "cn"-> "升级您的套餐"
            else-> "升级您的套餐"
        }
    }

    /**
     * Create-ticket label; creditLimitReachedCreateTicketButton further down returns the same
     * three strings.
     */
    fun createTicket(locale: String): String{
        return when(locale){
            "en"-> "Create Ticket"
            "cn"-> "创建工单"
            else-> "创建工单"
        }
    }

    /**
     * Link text that leads to the plan comparison.
     */
    fun tapToComparePlans(locale: String): String{
        return when(locale){
            "en"-> "Tap to compare plans"
            "cn"-> "点击此处对比会员套餐"
            else-> "点击此处对比会员套餐"
        }
    }

    /**
     * date is put into the text as given; a null date comes out as the word "null", since Kotlin
     * string templates print null that way.
     */
    fun expiryDate(locale: String, date: String?): String{
        return when(locale){
            "en"-> "Expiry Date: ${date}"
            "cn"-> "到期时间：${date}"
            else-> "到期时间：${date}"
        }
    }

    /**
     * Upper-case English role label for free users. FREE further down gives a mixed-case English
     * form.
     */
    fun freeUserRole(locale: String): String{
        return when(locale){
            "en"-> "FREE"
            "cn"-> "免费"
            else-> "免费"
        }
    }

    /**
     * Reset button text.
     */
    fun reset(locale: String): String{
        return when(locale){
            "en"-> "Reset"
            "cn"-> "重置"
            else-> "重置"
        }
    }

    /**
     * Confirmation question before one history entry is deleted.
     */
    fun deleteHistoryPrompt(locale: String): String{
        return when(locale){
            "en"-> "Are you sure you want to delete this history?"
            "cn"-> "确认删除此使用记录？"
            else-> "确认删除此使用记录？"
        }
    }

    /**
     * Delete button text.
     */
    fun delete(locale: String): String{
        return when(locale){
            "en"-> "Delete"
            "cn"-> "删除"
            else-> "删除"
        }
    }

    /**
     * Placeholder for the AI chat input.
     */
    fun aiTypeMessage(locale: String): String{
        return when(locale){
            "en"-> "Type your question here..."
            "cn"-> "请输入您的问题..."
            else-> "请输入您的问题..."
        }
    }

    /**
     * Send button text.
     */
    fun send(locale: String): String{
        return when(locale){
            "en"-> "Send"
            "cn"-> "发送"
            else-> "发送"
        }
    }

    // Ticket Screen
    fun ticket(locale: String): String {
        // Lists the "zh" branch first. Branch order does not matter here because every branch
        // compares against a distinct constant.
        return when (locale) {
            "zh" -> "工单"
            "en" -> "Ticket"
            else -> "工单"
        }
    }

    /**
     * Written as an if-else chain. "cn" and the final else both give the Chinese name, so "zh"
     * ends there too.
     */
    fun huoAI(locale: String) = if (locale == "en") "HUO AI" else if (locale == "cn") "小火 AI" else "小火 AI"

    /**
     * If-else chain; only "en" gets English.
     */
    fun manageChats(locale: String) = if (locale == "en") "Manage Chats" else if (locale == "cn") "管理聊天" else "管理聊天"

    /**
     * Keyed on "zh"; "cn" reaches the same Chinese text through else.
     */
    fun createNewTicket(locale: String): String {
        return when (locale) {
            "zh" -> "创建新工单"
            "en" -> "Create A New Ticket"
            else -> "创建新工单"
        }
    }

    /**
     * Confirmation question before an ongoing ticket is cancelled. It is written as an if-else
     * chain.
     */
    fun cancelOngoingTicket(locale: String) = if (locale == "en") "Cancel Ongoing Ticket?" else if (locale == "cn") "取消正在处理的工单？" else "取消正在处理的工单？"

    /**
     * Although the name mentions speed, both languages offer to improve app stability.
     */
    fun vpnSpeedSuffering(locale: String): String {
        return when (locale) {
            "zh" -> "提升软件的稳定性"
            "en" -> "Enhance App Stability"
            else -> "提升软件的稳定性"
        }
    }

    /**
     * Button text that opens the settings.
     */
    fun goToSettings(locale: String): String {
        return when (locale) {
            "zh" -> "前往设置"
            "en" -> "Go to Settings"
            else -> "前往设置"
        }
    }

    /**
     * One-line chain that gives the longer battery prompt. The Chinese text also appears in
     * allowBackgroundActivity further down with slightly different wording.
     */
    fun batteryDialogDesc(locale: String) = if (locale == "en") "Make the app stable with no sudden shutdowns or disconnects by allowing background activity." else if (locale == "cn") "让应用在后台运行更稳定，避免后台误杀断流，快于底部弹窗设置允许后台活动。" else "让应用在后台运行更稳定，避免后台误杀断流，快于底部弹窗设置允许后台活动。"

    /**
     * Placeholder for the ticket title field.
     */
    fun enterYourTitle(locale: String): String {
        return when (locale) {
            "zh" -> "在此输入您的标题"
            "en" -> "Enter Your Title Here"
            else -> "在此输入您的标题"
        }
    }

    /**
     * Note that the ticket can be tracked after it is submitted.
     */
    fun trackTicketAfterSubmit(locale: String): String {
        return when (locale) {
            "zh" -> "提交工单后，您可以跟踪状态并查看更新。"
            "en" -> "After submitting your ticket, you can track the status and see updates on your Ticket."
            else -> "提交工单后，您可以跟踪状态并查看更新。"
        }
    }

    /**
     * Question that offers to cancel the current ticket so a new one can be made.
     */
    fun trackTicketAfterSubmit2(locale: String) = if (locale == "en") "Cancel the current ticket to create a new one?" else if (locale == "cn") "是否取消当前工单以创建新工单？" else "是否取消当前工单以创建新工单？"

    /**
     * Two-line prompt in both languages, split by the embedded newline.
     */
    fun createTicketHelp(locale: String): String {
        return when (locale) {
            "zh" -> "需要帮助或要报告问题？\n请创建工单联系我们的支持团队。"
            "en" -> "Need help or have an issue to report?\nCreate a ticket to reach our support team."
            else -> "需要帮助或要报告问题？\n请创建工单联系我们的支持团队。"
        }
    }

    /**
     * The English text has no line break and ends with a space, while the Chinese text breaks
     * after the first clause.
     */
    fun createTicketHelp2(locale: String) = if (locale == "en") "You already have an ongoing ticket working in progress. " else if (locale == "cn") "您目前有一个\n正在处理中的工单。" else "您目前有一个\n正在处理中的工单。"

    /**
     * Bare create button text.
     */
    fun create(locale: String): String {
        return when (locale) {
            "zh" -> "创建"
            "en" -> "Create"
            else -> "创建"
        }
    }

    /**
     * Filter label for all items.
     */
    fun all(locale: String): String {
        return when (locale) {
            "zh" -> "全部"
            "en" -> "All"
            else -> "全部"
        }
    }

    /**
     * Ticket filter for tickets that have a reply.
     */
    fun replied(locale: String): String {
        return when (locale) {
            "zh" -> "已回复"
            "en" -> "Replied"
            else -> "已回复"
        }
    }

    /**
     * Ticket filter for tickets that have no reply.
     */
    fun unreplied(locale: String): String {
        return when (locale) {
            "zh" -> "未回复"
            "en" -> "Unreplied"
            else -> "未回复"
        }
    }

    /**
     * Badge text for a ticket that AI helped with.
     */
    fun assistedByAI(locale: String): String {
        return when (locale) {
            "zh" -> "由 AI 协助"
            "en" -> "Assisted by AI"
            else -> "由 AI 协助"
        }
    }

    /**
     * Chinese text for an AI reply without the completed-action marker. ticketFilterAIReplied
     * further down adds that marker.
     */
    fun aiReplied(locale: String) = if (locale == "en") "AI Replied" else if (locale == "cn") "AI 回复" else "AI 回复"

    /**
     * Same strings as ticketFilterAIUnreplied, returned under a separate name.
     */
    fun aiUnreplied(locale: String) = if (locale == "en") "AI Unreplied" else if (locale == "cn") "AI 未回复" else "AI 未回复"

    fun ticketFilterAIUnreplied(locale: String) = if (locale == "en") "AI Unreplied" else if (locale == "cn") "AI 未回复" else "AI 未回复"

    /**
     * Differs from aiReplied only in its Chinese text, which adds a completed-action marker.
     */
    fun ticketFilterAIReplied(locale: String) = if (locale == "en") "AI Replied" else if (locale == "cn") "AI 已回复" else "AI 已回复"

    /**
     * Status word for a cancelled ticket.
     */
    fun cancelled(locale: String): String {
        return when (locale) {
            "zh" -> "已取消"
            "en" -> "Cancelled"
            else -> "已取消"
        }
    }

    /**
     * Status word for a closed ticket.
     */
    fun closed(locale: String): String {
        return when (locale) {
            "zh" -> "已关闭"
            "en" -> "Closed"
            else -> "已关闭"
        }
    }

    /**
     * Fallback status word when no known status applies.
     */
    fun unknown(locale: String): String {
        return when (locale) {
            "zh" -> "未知"
            "en" -> "Unknown"
            else -> "未知"
        }
    }

    // Referral Screen
    fun referees(locale: String): String {
        // The English text is lower case, so it can follow a count.
        return when (locale) {
            "zh" -> "推荐"
            "en" -> "referees"
            else -> "推荐"
        }
    }

    // Drawer Screen
    fun drawerUser(locale: String): String {
        // Drawer label for the user.
        return when (locale) {
            "zh" -> "用户"
            "en" -> "User"
            else -> "用户"
        }
    }

    /**
     * Name of the support channel shown in the drawer.
     */
    fun huoZhongCS(locale: String): String {
        return when (locale) {
            "zh" -> "火种客服"
            "en" -> "HuoZhong CS"
            else -> "火种客服"
        }
    }

    /**
     * Label for the human support option. Only "en" gets English.
     */
    fun huoZhongCSHuman(locale: String) = if (locale == "en") "Professional Customer Service" else if (locale == "cn") "专家客服" else "专家客服"

    // VPN Error Report
    fun errorReportSent(locale: String): String {
        // Confirmation that an error report was sent.
        return when (locale) {
            "zh" -> "错误报告已发送。"
            "en" -> "Error report has been sent."
            else -> "错误报告已发送。"
        }
    }

    /**
     * Follow-up line saying that technical details went to support.
     */
    fun technicalDetailsShared(locale: String): String {
        return when (locale) {
            "zh" -> "技术细节已与支持团队共享。"
            "en" -> "Technical details have been shared with the support team."
            else -> "技术细节已与支持团队共享。"
        }
    }

    /**
     * Heading above the report details.
     */
    fun errorReportDetails(locale: String): String {
        return when (locale) {
            "zh" -> "错误报告详情"
            "en" -> "Error Report Details"
            else -> "错误报告详情"
        }
    }

    /**
     * Button text that copies the report.
     */
    fun copyReport(locale: String): String = when(locale) {
        "en" -> "Copy Report"
        "zh" -> "复制报告"
        else -> "复制报告"
    }

    /**
     * Preset issue text for a VPN that will not connect.
     */
    fun vpnNotConnecting(locale: String): String = when(locale) {
        "en" -> "My VPN isn't connecting."
        "zh" -> "我的 VPN 无法连接。"
        else -> "我的 VPN 无法连接。"
    }

    /**
     * Dialog heading for a failed connection; "cn" reaches Chinese through else.
     */
    fun connectionFailed(locale: String): String = when(locale) {
        "en" -> "Connection Failed"
        "zh" -> "连接失败"
        else -> "连接失败"
    }

    /**
     * Two-line advice: retry or pick another node, then contact support.
     */
    fun tryReconnecting(locale: String): String = when(locale) {
        "en" -> "Try reconnecting or choose another node. \nIf you're still experiencing issues, please contact support."
        "zh" -> "请尝试重新连接或选择其他节点。\n如果问题仍然存在，请联系客服。"
        else -> "请尝试重新连接或选择其他节点。\n如果问题仍然存在，请联系客服。"
    }

    /**
     * Reconnect button text.
     */
    fun reconnect(locale: String): String = when(locale) {
        "en" -> "Reconnect"
        "zh" -> "重新连接"
        else -> "重新连接"
    }

    /**
     * Link text that points to support.
     */
    fun havingTroubleContactSupport(locale: String): String = when(locale) {
        "en" -> "Having trouble? Contact Support"
        "zh" -> "遇到问题？联系客服"
        else -> "遇到问题？联系客服"
    }

    /**
     * Question that opens the rating flow.
     */
    fun enjoyVPN(locale: String): String = when (locale) {
        "en" -> "Enjoy your VPN experience?"
        "zh" -> "享受您的 VPN 体验吗？"
        else -> "享受您的 VPN 体验吗？"
    }

    // Rating request
    fun feedbackDesc(locale: String) = if (locale == "en") "We hope you're enjoying secure and smooth browsing. Tap a star to rate your experience!" else if (locale == "cn") "我们非常期待您的反馈！\n是否前往应用商店为火种VPN评分？" else "我们非常期待您的反馈！\n是否前往应用商店为火种VPN评分？"

    // Ask for improvement feedback
    fun feedbackDesc2(locale: String) = if (locale == "en") "What can we fix? Your feedback helps us improve." else if (locale == "cn") "有什么需要我们改进？您的反馈有助于我们做得更好。" else "有什么需要我们改进？您的反馈有助于我们做得更好。"

    // Feedback text prompt
    fun feedbackDesc3(locale: String) = if (locale == "en") "Tell us how you feel..." else if (locale == "cn") "请告诉我们您的感受......" else "请告诉我们您的感受......"

    /**
     * Plain submit label; feedbackSubmit below gives a longer Chinese label.
     */
    fun submit(locale: String): String = when (locale) {
        "en" -> "Submit"
        "zh" -> "提交"
        else -> "提交"
    }

    /**
     * The English text is the same as submit, but the Chinese text adds the word for feedback.
     */
    fun feedbackSubmit(locale: String) = if (locale == "en") "Submit" else if (locale == "cn") "提交反馈" else "提交反馈"

    /**
     * Dismiss label. Its Chinese text is the same as close.
     */
    fun dismiss(locale: String): String = when (locale) {
        "en" -> "Dismiss"
        "zh" -> "关闭"
        else -> "关闭"
    }

    /**
     * Heading of the connection report.
     */
    fun connectionReport(locale: String): String {
        return when (locale) {
            "en" -> "Connection Report"
            "cn" -> "连接报告"
            else -> "连接报告"
        }
    }

    /**
     * Report heading shown after a disconnect.
     */
    fun reportDisconnected(locale: String): String {
        return when (locale) {
            "en" -> "You Are Disconnected"
            "cn" -> "您已断开连接"
            else -> "您已断开连接"
        }
    }

    /**
     * Placeholder text when an image fails to load.
     */
    fun failedToLoadImage(locale: String): String {
        return when (locale) {
            "en" -> "Failed to load image"
            "cn" -> "加载图片失败"
            else -> "加载图片失败"
        }
    }

    /**
     * Row label with a colon. The Chinese form puts a space before a full-width colon.
     */
    fun country(locale: String): String = when (locale) {
        "en" -> "Country :"
        "zh" -> "国家 ："
        else -> "国家 ："
    }

    /**
     * Row label for the node name, ending in a colon.
     */
    fun nodeName(locale: String): String {
        return when (locale) {
            "en" -> "Node Name :"
            "cn" -> "节点名称 ："
            else -> "节点名称 ："
        }
    }

    /**
     * Row label. The Chinese text adds the word for address after IP.
     */
    fun ip(locale: String): String {
        return when (locale) {
            "en" -> "IP :"
            "cn" -> "IP地址 ："
            else -> "IP地址 ："
        }
    }

    /**
     * Row label for the duration; it ends with a space in English and a full-width colon in
     * Chinese.
     */
    fun duration(locale: String): String = when (locale) {
        "en" -> "Duration: "
        "zh" -> "时长："
        else -> "时长："
    }

    /**
     * Heading shown for a temporary block.
     */
    fun temporarilyBlocked(locale: String): String {
        return when (locale) {
            "en" -> "Oops! You’re Temporarily Blocked"
            "cn" -> "哎呀！您的账户已被暂时封锁"
            else -> "哎呀！您的账户已被暂时封锁"
        }
    }

    /**
     * First piece of the blocked message. Each piece ends with two newlines, so the duration from
     * temporarilyBlockedDesc2 starts on its own paragraph.
     */
    fun temporarilyBlockedDesc1(locale: String): String = when (locale) {
        "en" -> "Your account has been temporarily blocked\n" +
                "from connecting due to multiple\n" +
                "failed connection attempts\n\n"
        "zh" -> "由于多次连接尝试失败，您的账户已被暂时封锁无法连接。\n\n"
        else -> "由于多次连接尝试失败，您的账户已被暂时封锁无法连接。\n\n"
    }

    /**
     * Third piece of the blocked message; it opens with two newlines to set it apart from the
     * duration line. The English text ends with a space.
     */
    fun temporarilyBlockedDesc3(locale: String): String = when (locale) {
        "en" -> "\n\nSkip the wait! Unlock your access\n" +
                "right away with our SVIP plan "
        "zh" -> "\n\n跳过等待！立即通过我们的SVIP计划解锁您的访问权限"
        else -> "\n\n跳过等待！立即通过我们的SVIP计划解锁您的访问权限"
    }

    /**
     * Middle piece of the blocked message. It is the label before the duration value and ends with
     * a space or a full-width colon.
     */
    fun temporarilyBlockedDesc2(locale: String): String = when (locale) {
        "en" -> "Blocked Duration: "
        "zh" -> "封锁时长："
        else -> "封锁时长："
    }

    /**
     * Button text that offers an upgrade to lift the block.
     */
    fun temporarilyBlockedButton(locale: String): String {
        return when (locale) {
            "en" -> "Upgrade to Unblock"
            "cn" -> "升级并解锁"
            else -> "升级并解锁"
        }
    }

    /**
     * The return type is inferred as String. Only "en" gets English.
     */
    fun exceedDeviceLimit(locale: String) = when (locale) {
        "zh" -> "您已超过链接设备限制"
        "en" -> "You have exceed linked device"
        else -> "您已超过链接设备限制"
    }

    /**
     * Body text that asks the user to log out one device to continue.
     */
    fun exceedDeviceLimitDetails(locale: String): String {
        return when (locale) {
            "en" -> "You’ve reached the maximum number of devices allowed. Please select a device to log out in order to continue."
            "cn" -> "您已达到允许的最大设备数量。请选择一个设备退出登录以继续。"
            else -> "您已达到允许的最大设备数量。请选择一个设备退出登录以继续。"
        }
    }

    /**
     * Placeholder text when no image is available.
     */
    fun noImageAvailable(locale: String): String {
        return when (locale) {
            "en" -> "No Image Available"
            "cn" -> "暂无图片"
            else -> "暂无图片"
        }
    }

    /**
     * Placeholder text while an image loads.
     */
    fun loadingImage(locale: String): String {
        return when (locale) {
            "en" -> "Loading Image..."
            "cn" -> "正在加载图片..."
            else -> "正在加载图片..."
        }
    }

    /**
     * Dialog heading. The English text breaks before the last word.
     */
    fun changeUsername(locale: String): String {
        return when (locale) {
            "en" -> "Confirm to Update Your \nUsername?"
            "cn" -> "确认更换用户名？"
            else -> "确认更换用户名？"
        }
    }

    /**
     * Warning that changing the username signs the user out.
     */
    fun confirmChangeUsername(locale: String): String {
        return when (locale) {
            "en" -> "Are you sure you want to change your username? You'll be signed out once your username is changed."
            "cn" -> "你确定要更改用户名吗？更改用户名后，你将被登出。"
            else -> "你确定要更改用户名吗？更改用户名后，你将被登出。"
        }
    }

    /**
     * Upper-case English label for global mode. vpnMode further down gives the fuller labels.
     */
    fun global(locale: String): String {
        return when (locale) {
            "en" -> "GLOBAL"
            "cn" -> "全局"
            else -> "全局"
        }
    }

    /**
     * Upper-case English label for smart mode.
     */
    fun smart(locale: String): String {
        return when (locale) {
            "en" -> "SMART"
            "cn" -> "智能"
            else -> "智能"
        }
    }

    /**
     * Headline of the update dialog.
     */
    fun updateAvailableTitle(locale: String): String {
        return when (locale) {
            "cn" -> "全新升级，更胜以往"
            "en" -> "We’re Better than Ever"
            else -> "全新升级，更胜以往"
        }
    }

    /**
     * Second, shorter update headline.
     */
    fun updateAvailableTitle2(locale: String): String {
        return when (locale) {
            "cn" -> "发现新版本！"
            "en" -> "New Version Available!"
            else -> "发现新版本！"
        }
    }

    /**
     * Message that the current version is no longer supported.
     */
    fun updateAvailableMessage(locale: String): String {
        return when (locale) {
            "en" -> "The current version of the application no longer supported. Please update the app immediately for a better experience."
            "cn" -> "当前版本的应用已不再支持。请立即更新应用，以获得更好的使用体验。"
            else -> "当前版本的应用已不再支持。请立即更新应用，以获得更好的使用体验。"
        }
    }

    /**
     * Puts ver after a lower-case "v" in every branch, so the caller passes the version without
     * that prefix.
     */
    fun whatsNew(locale: String, ver: String): String {
        return when (locale) {
            "en" -> "What’s new in v$ver?"
            "cn" -> "v$ver 有哪些更新？"
            else -> "v$ver 有哪些更新？"
        }
    }

    /**
     * Instruction shown once the update has been downloaded.
     */
    fun downloadCompleted(locale: String): String {
        return when (locale) {
            "en" -> "The update has been downloaded. Tap Install Now to finish. If prompted, follow your device’s instructions."
            "cn" -> "更新已下载。点按立即安装完成更新；如有提示，请按照设备指引操作。"
            else -> "更新已下载。点按立即安装完成更新；如有提示，请按照设备指引操作。"
        }
    }

    /**
     * Status text during a forced upgrade.
     */
    fun forceUpdateDownloading(locale: String): String {
        return when (locale) {
            "en" -> "Upgrade in Progress..."
            "cn" -> "升级中..."
            else -> "升级中..."
        }
    }

    /**
     * Heading shown after an update succeeds.
     */
    fun downloadCompleteTitle2(locale: String): String {
        return when (locale) {
            "en" -> "Update Success!"
            "cn" -> "更新成功！"
            else -> "更新成功！"
        }
    }

    /**
     * Heading shown while an update is in progress.
     */
    fun downloadCompleteTitle3(locale: String): String {
        return when (locale) {
            "en" -> "Update in Progress..."
            "cn" -> "更新中..."
            else -> "更新中..."
        }
    }

    /**
     * Button text that downloads the new version.
     */
    fun updateNow(locale: String): String {
        return when (locale) {
            "en" -> "Download New Version"
            "cn" -> "下载新版本"
            else -> "下载新版本"
        }
    }

    /**
     * Close button for the update dialog; it returns the same strings as close.
     */
    fun updateLater2(locale: String): String {
        return when (locale) {
            "en" -> "Close"
            "cn" -> "关闭"
            else -> "关闭"
        }
    }

    /**
     * Title of the email-linking prompt. The English text breaks before "with Email".
     */
    fun linkEmailTitle(locale: String): String {
        return when (locale) {
            "en" -> "Secure Your Account\nwith Email"
            "cn" -> "通过电子邮件保护您的帐户"
            else -> "通过电子邮件保护您的帐户"
        }
    }

    /**
     * Title for changing the email; changeEmail further down returns the same strings.
     */
    fun updateEmailTitle(locale: String): String {
        return when (locale) {
            "en" -> "Change Email"
            "cn" -> "更换邮箱"
            else -> "更换邮箱"
        }
    }

    /**
     * Placeholder for the email field.
     */
    fun linkEmailPlaceholder(locale: String): String {
        return when (locale) {
            "en" -> "Email Address"
            "cn" -> "邮箱"
            else -> "邮箱"
        }
    }

    /**
     * Button text that adds the email.
     */
    fun linkEmailButton(locale: String): String {
        return when (locale) {
            "en" -> "Add My Email"
            "cn" -> "添加我的邮箱"
            else -> "添加我的邮箱"
        }
    }

    /**
     * Button text that confirms an email change.
     */
    fun updateEmailButton(locale: String): String {
        return when (locale) {
            "en" -> "Confirm Change"
            "cn" -> "确认更换"
            else -> "确认更换"
        }
    }

    /**
     * Success heading after an email is bound.
     */
    fun linkEmailSuccessTitle1(locale: String): String {
        return when (locale) {
            "en" -> "Email Binding Complete!"
            "cn" -> "邮箱绑定完成！"
            else -> "邮箱绑定完成！"
        }
    }

    /**
     * Success heading after an email is changed.
     */
    fun linkEmailSuccessTitle2(locale: String): String {
        return when (locale) {
            "en" -> "Email Changed Successfully!"
            "cn" -> "邮箱更新成功！"
            else -> "邮箱更新成功！"
        }
    }

    /**
     * First piece of the success message; the caller adds the reward after it. The English piece
     * ends with a space. Keyed on "zh", so "cn" reaches Chinese through else.
     */
    fun linkEmailSuccessContent1(locale: String) = when (locale) {
        "zh" -> "感谢您连接邮箱！\n 您已获得"
        "en" -> "Thanks for connecting your email!\n You've earned "
        else -> "感谢您连接邮箱！\n 您已获得"
    }

    /**
     * The English text starts with a space, so it can follow the address directly.
     */
    fun linkEmailSuccessContent3(locale: String): String {
        return when (locale) {
            "en" -> " Your email has been updated. The new email will be used for account notifications and security purposes."
            "cn" -> "您的邮箱地址已成功更改，新邮箱将用于接受账户通知，保障账户安全。"
            else -> "您的邮箱地址已成功更改，新邮箱将用于接受账户通知，保障账户安全。"
        }
    }

    /**
     * Button text that leads to redeeming VIP.
     */
    fun linkEmailSuccessButton1(locale: String): String {
        return when (locale) {
            "en" -> "Redeem VIP"
            "cn" -> "兑换会员"
            else -> "兑换会员"
        }
    }

    /**
     * Acknowledge button text.
     */
    fun linkEmailSuccessButton2(locale: String): String {
        return when (locale) {
            "en" -> "Got It"
            "cn" -> "好的"
            else -> "好的"
        }
    }

    /**
     * Three branches on a single line separated by semicolons. The Chinese text means update,
     * unlike renew and meRenewButton.
     */
    fun renewPlanButton(locale: String) = when (locale) {
        "en" -> "Renew"; "cn" -> "更新"; else -> "更新"
    }

    /**
     * Confirmation heading before a device is removed. The English text breaks into two lines.
     */
    fun removeDeviceTitle(locale: String) = when (locale) {
        "zh" -> "确认移除设备"
        "en" -> "Confirm Remove \n This Device?"
        else -> "确认移除设备"
    }

    /**
     * First piece of the removal sentence, ending with a space; the caller adds the device name
     * before removeDeviceContent2.
     */
    fun removeDeviceContent(locale: String) = when (locale) {
        "en" -> "You are about to remove "
        "cn" -> "您即将移除 "
        else -> "您即将移除 "
    }

    /**
     * Last piece of the removal sentence. It starts with punctuation so it can follow the device
     * name directly.
     */
    fun removeDeviceContent2(locale: String) = when (locale) {

        "en" -> ". The login session on this device will end immediately."
        "cn" -> "， 此设备上的登录会话将立即结束。"
        else -> "， 此设备上的登录会话将立即结束。"
    }

    /**
     * Remove button text.
     */
    fun removeDeviceButton(locale: String) = when (locale) {
        "en" -> "Remove"
        "cn" -> "移除"
        else -> "移除"
    }

    /**
     * Success heading after a device is removed.
     */
    fun removeDeviceSuccessfulTitle(locale: String) = when (locale) {
        "en" -> "Device Successfully Removed"
        "cn" -> "成功移除设备"
        else -> "成功移除设备"
    }

    /**
     * Follows the device name; the English text begins with a space, and the Chinese text has
     * none.
     */
    fun removeDeviceSuccessfulContent(locale: String) = when (locale) {
        "en" -> " has been removed and its login session is now terminated"
        "cn" -> "已被移除，其登录会话现已终止"
        else -> "已被移除，其登录会话现已终止"
    }

    /**
     * Acknowledge button for the removal result.
     */
    fun removeDeviceStatusButton(locale: String) = when (locale) {
        "en" -> "Ok Great"
        "cn" -> "好的"
        else -> "好的"
    }

    /**
     * Heading shown when a device cannot be removed.
     */
    fun removeDeviceFailTitle(locale: String) = when (locale) {
        "en" -> "Failed to Remove Device"
        "cn" -> "移除设备失败"
        else -> "移除设备失败"
    }

    /**
     * Piece before the device name. The English text ends with a space, and the Chinese text has
     * none.
     */
    fun removeDeviceFailContent(locale: String) = when (locale) {
        "en" -> "We couldn't remove "
        "cn" -> "暂时无法移除"
        else -> "暂时无法移除"
    }

    /**
     * Piece after the device name. It has no leading space, so the caller adds any separator.
     */
    fun removeDeviceFailContent2(locale: String) = when (locale) {
        "en" -> "Please try again later."
        "cn" -> "请稍后再尝试"
        else -> "请稍后再尝试"
    }

    /**
     * Retry label; the inferred return type is String.
     */
    fun retry(locale: String) = when (locale) {
        "en" -> "Retry"
        "cn" -> "重试"
        else -> "重试"
    }

    /**
     * Agree button text, keyed on "zh".
     */
    fun agreeTOS(locale: String): String {
        return when (locale) {
            "en" -> "Agree"
            "zh" -> "同意"
            else -> "同意"
        }
    }

    /**
     * Link text for the terms. It differs from termOfService in the English wording.
     */
    fun termsOfServices(locale: String) = when (locale) {
        "en" -> "Terms of Services"
        "cn" -> "服务条款"
        else -> "服务条款"
    }

    /**
     * Title of the terms-consent dialog.
     */
    fun agreeTOSTitle(locale: String): String {
        return when (locale) {
            "en" -> "Your Trust Matters to Us"
            "zh" -> "您的信任对我们至关重要"
            else -> "您的信任对我们至关重要"
        }
    }

    /**
     * Piece before the terms link. The English text ends with a space.
     */
    fun agreeTOSContent1(locale: String): String {
        return when (locale) {
            "en" -> "We believe in transparency. Please take a moment to review our "
            "zh" -> "我们崇尚透明。请花点时间查看我们的"
            else -> "我们崇尚透明。请花点时间查看我们的"
        }
    }

    /**
     * Piece after the terms link. The English text starts with a space and has no final full stop,
     * while the Chinese text ends with one.
     */
    fun agreeTOSContent2(locale: String): String {
        return when (locale) {
            "en" -> " to understand your rights, responsibilities, and how we protect your data"
            "zh" -> "了解您的权利、责任以及我们如何保护您的数据。"
            else -> "了解您的权利、责任以及我们如何保护您的数据。"
        }
    }

    // ===== 认证 =====
    fun welcomeTitle(locale: String) = when (locale) {
        "en" -> "Welcome to HZVPN!"
        "cn" -> "欢迎来到火种VPN!"
        else -> "欢迎来到火种VPN!"
    }

    /**
     * Welcome description that lists the features unlocked by signing in.
     */
    fun welcomeDesc(locale: String) = when (locale) {
        "en" -> "Access the complete set of VPN features including high-speed servers, advanced encryption, and personalized settings by signing in to your account."
        "cn" -> "登录您的账户即可访问完整的 VPN 功能，包括高速服务器、先进加密技术和个性化设置。"
        else -> "登录您的账户即可访问完整的 VPN 功能，包括高速服务器、先进加密技术和个性化设置。"
    }

    /**
     * Sign-in label; loginButton further down uses "Log In" in English.
     */
    fun login(locale: String): String {
        return when (locale) {
            "en" -> "Sign In"
            "zh" -> "登录"
            else -> "登录"
        }
    }

    /**
     * Register label keyed on "zh"; signUp below gives other English wording.
     */
    fun register(locale: String): String {
        return when (locale) {
            "en" -> "Register"
            "zh" -> "注册"
            else -> "注册"
        }
    }

    /**
     * Sign-up label keyed on "cn"; its Chinese text is the same as register.
     */
    fun signUp(locale: String) = when (locale) {
        "en" -> "Sign Up"
        "cn" -> "注册"
        else -> "注册"
    }

    /**
     * Heading for the hidden developer mode.
     */
    fun developerMode(locale: String): String {
        return when (locale) {
            "en" -> "Developer Mode"
            "zh" -> "开发者模式"
            else -> "开发者模式"
        }
    }

    /**
     * Prompt that asks for the developer access key.
     */
    fun enterAccessKeyPrompt(locale: String): String {
        return when (locale) {
            "en" -> "Enter the access key to unlock developer features"
            "zh" -> "请输入访问密钥以解锁开发者功能"
            else -> "请输入访问密钥以解锁开发者功能"
        }
    }

    /**
     * Field label for the access key.
     */
    fun accessKey(locale: String): String {
        return when (locale) {
            "en" -> "Access Key"
            "zh" -> "访问密钥"
            else -> "访问密钥"
        }
    }

    /**
     * Message for a wrong access key.
     */
    fun incorrectAccessKey(locale: String): String {
        return when (locale) {
            "en" -> "Incorrect access key"
            "zh" -> "访问密钥错误"
            else -> "访问密钥错误"
        }
    }

    /**
     * Status text while the key is checked. The Chinese text says that access is being verified.
     */
    fun accessing(locale: String): String {
        return when (locale) {
            "en" -> "Accessing..."
            "zh" -> "正在验证访问..."
            else -> "正在验证访问..."
        }
    }

    /**
     * Button text that enters developer mode.
     */
    fun accessDeveloperMode(locale: String): String {
        return when (locale) {
            "en" -> "Access Developer Mode"
            "zh" -> "进入开发者模式"
            else -> "进入开发者模式"
        }
    }

    /**
     * Matches the category first and the locale second, both exactly. An unknown category returns
     * an empty string in every language. "URL" gives the same text in all branches.
     */
    fun getCategoryLabel(category: String, locale: String): String = when (category) {
        "Connection" -> when (locale) { "en" -> "Connection"; "cn" -> "连接"; else -> "连接" }
        "URL"        -> when (locale) { "en" -> "URL"; "cn" -> "URL"; else -> "URL" }
        "Proxy"      -> when (locale) { "en" -> "Proxy"; "cn" -> "代理"; else -> "代理" }
        "Preferences"-> when (locale) { "en" -> "Preferences"; "cn" -> "偏好设置"; else -> "偏好设置" }
        "UserAction" -> when (locale) { "en" -> "User Action"; "cn" -> "用户行为"; else -> "用户行为" }
        "Logs"       -> when (locale) { "en" -> "Logs"; "cn" -> "日志"; else -> "日志" }
        else -> ""
    }

    /**
     * Status text while refreshing.
     */
    fun refreshing(locale: String): String {
        return when (locale) {
            "en" -> "Refreshing..."
            "zh" -> "正在刷新..."
            else -> "正在刷新..."
        }
    }

    /**
     * Generic loading text keyed on "zh"; initiatingPayment further down returns the same strings.
     */
    fun loading(locale: String): String {
        return when (locale) {
            "en" -> "Loading..."
            "zh" -> "加载中..."
            else -> "加载中..."
        }
    }

    /**
     * Title shown while the embedded payment browser is being set up.
     */
    fun kcefDownloadingTitle(locale: String) = when (locale) {
        "en" -> "Setting up payment browser"
        "cn" -> "正在准备支付浏览器"
        else -> "正在准备支付浏览器"
    }

    /**
     * Subtitle saying that the setup happens only once.
     */
    fun kcefDownloadingSubtitle(locale: String) = when (locale) {
        "en" -> "This only happens once"
        "cn" -> "仅需下载一次"
        else -> "仅需下载一次"
    }

    /**
     * Title shown while the payment browser initialises.
     */
    fun kcefInitializingTitle(locale: String) = when (locale) {
        "en" -> "Initializing payment browser"
        "cn" -> "正在初始化支付浏览器"
        else -> "正在初始化支付浏览器"
    }

    /**
     * Keyed on "cn" with the same text as vpnConnecting, which is keyed on "zh".
     */
    fun connecting(locale: String) = when(locale) {
        "en" -> "Connecting..."
        "cn" -> "正在连接..."
        else -> "正在连接..."
    }

    /**
     * Status while disconnecting. diconnecting further down uses other Chinese wording.
     */
    fun disconnecting(locale: String) = when(locale) {
        "en" -> "Disconnecting..."
        "cn" -> "正在断开连接..."
        else -> "正在断开连接..."
    }

    /**
     * Renew label whose Chinese text means top up now, unlike the other renew labels.
     */
    fun renew(locale: String) = when (locale) {
        "en" -> "Renew"
        "cn" -> "立即充值"
        else -> "立即充值"
    }

    /**
     * Notice that the VIP membership has expired.
     */
    fun vipExpired(locale: String) = when (locale) {
        "en" -> "Your VIP has expired, please renew"
        "cn" -> "您的VIP会员已过期，请尽快充值"
        else -> "您的VIP会员已过期，请尽快充值"
    }

    /**
     * Hide label.
     */
    fun hide(locale: String): String {
        return when (locale) {
            "en" -> "Hide"
            "zh" -> "隐藏"
            else -> "隐藏"
        }
    }

    /**
     * Show label.
     */
    fun show(locale: String): String {
        return when (locale) {
            "en" -> "Show"
            "zh" -> "显示"
            else -> "显示"
        }
    }

    /**
     * Label for the backend setting.
     */
    fun backend(locale: String) = when (locale) {
        "en" -> "Backend"
        "cn" -> "后端"
        else -> "后端"
    }

    /**
     * Confirmation that something was saved.
     */
    fun saved(locale: String) = when (locale) {
        "en" -> "Saved!"
        "cn" -> "已保存！"
        else -> "已保存！"
    }

    /**
     * Both languages say download, although the function is named after a gallery.
     */
    fun saveToGallery(locale: String) = when (locale) {
        "en" -> "Download"
        "cn" -> "下载"
        else -> "下载"
    }

    /**
     * Field label for the password.
     */
    fun password(locale: String) = when (locale) {
        "en" -> "Password"
        "cn" -> "密码"
        else -> "密码"
    }

    /**
     * Generic message when registration fails.
     */
    fun registrationFailed(locale: String): String {
        return when (locale) {
            "en" -> "Registration failed. Please try again."
            "cn" -> "注册失败，请重试。"
            else -> "注册失败，请重试。"
        }
    }

    /**
     * Despite its name, every branch asks for a valid referral code.
     */
    fun serviceUnavailable(locale: String): String {
        return when (locale) {
            "en" -> "Please enter a valid referral code"
            "cn" -> "请输入有效推荐码"
            else -> "请输入有效推荐码"
        }
    }

    /**
     * Message for registration data that is not valid.
     */
    fun invalidRegistrationData(locale: String): String {
        return when (locale) {
            "en" -> "Invalid registration data. Please check your input."
            "cn" -> "注册信息无效，请检查输入内容。"
            else -> "注册信息无效，请检查输入内容。"
        }
    }

    /**
     * Message for a username that is already taken.
     */
    fun usernameExists(locale: String): String {
        return when (locale) {
            "en" -> "This username has been taken by other user. Please try another username."
            "cn" -> "该用户名已被其他用户使用。请尝试其他用户名。"
            else -> "该用户名已被其他用户使用。请尝试其他用户名。"
        }
    }

    /**
     * Message shown when too many accounts were registered on one device.
     */
    fun tooManyRegistrations(locale: String): String {
        return when (locale) {
            "en" -> "You have registered too many accounts on this device"
            "cn" -> "您在此设备上注册过多账号。"
            else -> "您在此设备上注册过多账号。"
        }
    }

    /**
     * Invalid-email message that ends with a full stop in both languages.
     */
    fun invalidEmail(locale: String): String {
        return when (locale) {
            "en" -> "Please enter a valid email address."
            "cn" -> "请输入有效的邮箱地址。"
            else -> "请输入有效的邮箱地址。"
        }
    }

    /**
     * Generic server error text.
     */
    fun serverError(locale: String): String {
        return when (locale) {
            "en" -> "Server error. Please try again later."
            "cn" -> "服务器错误，请稍后再试。"
            else -> "服务器错误，请稍后再试。"
        }
    }

    /**
     * Network error keyed on "cn". It gives the same strings as loginNetworkError, which is keyed
     * on "zh".
     */
    fun networkError(locale: String): String {
        return when (locale) {
            "en" -> "Network error. Please check your connection."
            "cn" -> "网络错误，请检查你的连接。"
            else -> "网络错误，请检查你的连接。"
        }
    }

    /**
     * Checkbox label for remembering the login.
     */
    fun rememberMe(locale: String): String {
        return when (locale) {
            "en" -> "Remember me"
            "cn" -> "记住我"
            else -> "记住我"
        }
    }

    /**
     * Link text for password recovery.
     */
    fun forgotPassword(locale: String): String {
        return when (locale) {
            "en" -> "Forgot Your Password?"
            "cn" -> "忘记密码？"
            else -> "忘记密码？"
        }
    }

    /**
     * Login button text; the English wording differs from login.
     */
    fun loginButton(locale: String): String {
        return when (locale) {
            "en" -> "Log In"
            "cn" -> "登录"
            else -> "登录"
        }
    }

    /**
     * Field label for confirming the password.
     */
    fun confirmPassword(locale: String): String {
        return when (locale) {
            "en" -> "Confirm Password"
            "cn" -> "确认密码"
            else -> "确认密码"
        }
    }

    /**
     * Field label for the email.
     */
    fun email(locale: String): String {
        return when (locale) {
            "en" -> "Email"
            "cn" -> "邮箱"
            else -> "邮箱"
        }
    }

    /**
     * Heading of the reset-password screen.
     */
    fun resetPassword(locale: String): String {
        return when (locale) {
            "en" -> "Reset Password"
            "cn" -> "重置密码"
            else -> "重置密码"
        }
    }

    /**
     * Instruction to enter an email so a one-time password is sent. The English text breaks into
     * two lines, and the second line starts with a space.
     */
    fun resetPasswordContent(locale: String): String {
        return when (locale) {
            "en" -> "Enter your email address, and we'll send\n you the One Time Password (OTP)"
            "cn" -> "请输入您的邮箱地址，我们将向您发送一次性密码 (OTP)。"
            else -> "请输入您的邮箱地址，我们将向您发送一次性密码 (OTP)。"
        }
    }

    /**
     * Button text that requests the one-time password.
     */
    fun requestOTPButton(locale: String): String {
        return when (locale) {
            "en" -> "Request OTP"
            "cn" -> "申请OTP"
            else -> "申请OTP"
        }
    }

    /**
     * Back button text.
     */
    fun back(locale: String): String {
        return when (locale) {
            "en" -> "Back"
            "cn" -> "返回"
            else -> "返回"
        }
    }

    /**
     * States the username rule as text only: 5 to 15 characters from lower-case letters, digits,
     * underscore and hyphen. This function does no checking, so the validator elsewhere must match
     * it.
     */
    fun usernameError(locale: String): String {
        return when (locale) {
            "en" -> "Username must be 5–15 characters and can only include lowercase letters, numbers, _ or -"
            "cn" -> "用户名长度需为 5-15 个字符，只能包含小写字母、数字、下划线 (_) 和连字符 (-)。"
            else -> "用户名长度需为 5-15 个字符，只能包含小写字母、数字、下划线 (_) 和连字符 (-)。"
        }
    }

    /**
     * Shares its strings with usedEmail and invalidEmailFormat, so the three cases look the same
     * to the user.
     */
    fun emailError(locale: String): String {
        return when (locale) {
            "en" -> "Please try again and enter a valid email address."
            "cn" -> "请重试，并输入有效的邮箱地址。"
            else -> "请重试，并输入有效的邮箱地址。"
        }
    }

    /**
     * Returns the same text as emailError.
     */
    fun usedEmail(locale: String): String {
        return when (locale) {
            "en" -> "Please try again and enter a valid email address."
            "cn" -> "请重试，并输入有效的邮箱地址。"
            else -> "请重试，并输入有效的邮箱地址。"
        }
    }

    /**
     * Returns the same text as emailError.
     */
    fun invalidEmailFormat(locale: String): String {
        return when (locale) {
            "en" -> "Please try again and enter a valid email address."
            "cn" -> "请重试，并输入有效的邮箱地址。"
            else -> "请重试，并输入有效的邮箱地址。"
        }
    }

    /**
     * Text for the minimum password length of 6. The number is fixed in the text.
     */
    fun passwordError(locale: String): String {
        return when (locale) {
            "en" -> "Password must contain at least 6 characters."
            "cn" -> "密码长度至少为6个字符。"
            else -> "密码长度至少为6个字符。"
        }
    }

    /**
     * The else branch ends with a full stop that the "cn" branch lacks, so "zh" callers see the
     * full stop.
     */
    fun iosTOSError(locale: String): String {
        return when (locale) {
            "en" -> "Please check that you agree our Term of Service and Privacy Policy"
            "cn" -> "请确保已勾选同意我们的服务条款与隐私政策"
            else -> "请确保已勾选同意我们的服务条款与隐私政策。"
        }
    }

    /**
     * Heading for creating a new password.
     */
    fun createPasswordTitle(locale: String): String {
        return when (locale) {
            "en" -> "Create New Password"
            "cn" -> "创建新密码"
            else -> "创建新密码"
        }
    }

    /**
     * Rule that the new password must differ from the old one.
     */
    fun createPasswordContent(locale: String): String {
        return when (locale) {
            "en" -> "Your new password must be different from the previous password."
            "cn" -> "新密码必须与旧密码不同。"
            else -> "新密码必须与旧密码不同。"
        }
    }

    /**
     * Button text that resets the password.
     */
    fun resetPasswordNow(locale: String): String {
        return when (locale) {
            "en" -> "Reset Password Now"
            "cn" -> "立即重置密码"
            else -> "立即重置密码"
        }
    }

    /**
     * Heading for entering a verification code.
     */
    fun verifyTitle(locale: String): String {
        return when (locale) {
            "en" -> "Enter Verification Code"
            "cn" -> "输入验证码"
            else -> "输入验证码"
        }
    }

    /**
     * Note that a code was sent to the user's email.
     */
    fun verifyContent(locale: String): String {
        return when (locale) {
            "en" -> "A verification code has been sent to your email."
            "cn" -> "验证码已发送到您的邮箱。"
            else -> "验证码已发送到您的邮箱。"
        }
    }

    /**
     * Button text that submits the one-time code.
     */
    fun submitOTPButton(locale: String): String {
        return when (locale) {
            "en" -> "Submit OTP"
            "cn" -> "提交验证码"
            else -> "提交验证码"
        }
    }

    /**
     * Question placed before the resend link.
     */
    fun verifyMessage(locale: String): String {
        return when (locale) {
            "en" -> "Didn't receive a code?"
            "cn" -> "未收到验证码？"
            else -> "未收到验证码？"
        }
    }

    /**
     * Button text that resends the code.
     */
    fun resendOTPButton(locale: String): String {
        return when (locale) {
            "en" -> "Resend OTP"
            "cn" -> "重新发送验证码"
            else -> "重新发送验证码"
        }
    }

    /**
     * Button text that starts email verification.
     */
    fun verifyEmail(locale: String): String {
        return when (locale) {
            "en" -> "Verify Now"
            "cn" -> "进行验证"
            else -> "进行验证"
        }
    }

    /**
     * Title-case label for credit points.
     */
    fun creditPoint(locale: String): String {
        return when (locale) {
            "en" -> "Credit Points"
            "cn" -> "积分"
            else -> "积分"
        }
    }

    /**
     * Title of the verification request that mentions credit points. verifyEmailRequestTitle
     * further down returns the same texts.
     */
    fun verifyEmailRequestTitle1(locale: String): String {
        return when (locale) {
            "en" -> "Verify Your Email to Get Credit Points"
            "cn" -> "验证您的邮箱以获取信用积分"
            else -> "验证您的邮箱以获取信用积分"
        }
    }

    /**
     * Shorter verification title without the points reward.
     */
    fun verifyEmailRequestTitle2(locale: String): String {
        return when (locale) {
            "en" -> "Verify Your Email"
            "cn" -> "验证邮箱"
            else -> "验证邮箱"
        }
    }

    /**
     * Two-way if: only "en" gets English and every other code gets Chinese. The caller puts the
     * email after it; both forms end with a space.
     */
    fun verifyEmailRequestContent1(locale: String): String {
        return if (locale == "en") "You've entered " else "您已输入 "
    }

    /**
     * Uses String.equals, which compares content the same way as ==. The text begins with a space
     * so it can follow the email address.
     */
    fun verifyEmailRequestContent2(locale: String): String{
        
        if(locale.equals("en")){
            return " as the email address for your account. Please verify this email address by clicking the button below."
        }else if(locale.equals("zh")){
            return " 作为您帐户的邮箱。请点击下方按钮验证此电子邮件地址。"
        }else{
            return " 作为您帐户的邮箱。请点击下方按钮验证此电子邮件地址。"
        }
        
    }

    /**
     * Button text that verifies the email, using the same equals chain.
     */
    fun verifyEmailRequestButton(locale: String): String{
        
        if(locale.equals("en")){
            return "Verify My Email"
        }else if(locale.equals("zh")){
            return "验证邮箱"
        }else{
            return "验证邮箱"
        }
        
    }

    /**
     * Heading of the one-time-password verification.
     */
    fun verifyOTPEmailTitle(locale: String): String{

        if(locale.equals("en")){
            return "OTP Verification"
        }else if(locale.equals("zh")){
            return "OTP 验证"
        }else{
            return "OTP 验证"
        }

    }

    /**
     * The English piece ends with a space before the address the caller adds, and the Chinese
     * piece has none. The code length of 6 is fixed in the text.
     */
    fun verifyOTPEmailContent(locale: String): String{

        if(locale.equals("en")){
            return "A 6-digit code has been sent to "
        }else if(locale.equals("zh")){
            return "6位数验证码已发送至"
        }else{
            return "6位数验证码已发送至"
        }

    }

    /**
     * Label that ends with a colon and a space in English and a full-width colon in Chinese.
     */
    fun activeFor(locale: String): String{

        if(locale.equals("en")){
            return "Active For : "
        }else if(locale.equals("zh")){
            return "活跃于："
        }else{
            return "活跃于："
        }

    }

    /**
     * Label for the connected time. Keyed on "cn", unlike the equals chains around it.
     */
    fun activeDuration(locale: String): String =
        when (locale) {
            "en" -> "Active Time : "
            "cn" -> "连接时长："
            else -> "连接时长："
        }

    /**
     * Label for the start time, ending in a colon.
     */
    fun startTime(locale: String): String{
        
        if(locale.equals("en")){
            return "Start Time: "
        }else if(locale.equals("zh")){
            return "开始时间："
        }else{
            return "开始时间："
        }

    }

    /**
     * Heading for managing apps excluded from the VPN.
     */
    fun manageExcludedApps(locale: String): String{

        if(locale.equals("en")){
            return "Manage Excluded Apps"
        }else if(locale.equals("zh")){
            return "管理已排除的应用程序"
        }else{
            return "管理已排除的应用程序"
        }

    }

    /**
     * Lower-case English text that follows a count of apps.
     */
    fun appsSelected(locale: String): String{

        if(locale.equals("en")){
            return "apps selected"
        }else if(locale.equals("zh")){
            return "已选择的应用"
        }else{
            return "已选择的应用"
        }

    }

    /**
     * Caption for the list of apps that bypass the VPN.
     */
    fun vpnDisabledForApps(locale: String): String{

        if(locale.equals("en")){
            return "VPN disabled for these apps"
        }else if(locale.equals("zh")){
            return "这些应用将不通过 VPN"
        }else{
            return "这些应用将不通过 VPN"
        }

    }

    /**
     * Placeholder for the app search field.
     */
    fun searchApps(locale: String): String{

        if(locale.equals("en")){
            return "Search apps..."
        }else if(locale.equals("zh")){
            return "搜索应用程序..."
        }else{
            return "搜索应用程序..."
        }

    }

    /**
     * Caption for the list of apps that go through the VPN.
     */
    fun vpnEnabledForApps(locale: String): String{

        if(locale.equals("en")){
            return "VPN enabled for these apps"
        }else if(locale.equals("zh")){
            return "这些应用将通过 VPN"
        }else{
            return "这些应用将通过 VPN"
        }

    }

    /**
     * Heading for managing excluded websites. The English text uses the singular "Website".
     */
    fun manageExcludedWebsites(locale: String): String {
        if (locale.equals("en")) {
            return "Manage Excluded Website"
        } else if (locale.equals("zh")) {
            return "管理已排除的网站"
        } else {
            return "管理已排除的网站"
        }
    }

    /**
     * Lower-case English text that follows a count of domains.
     */
    fun domainsExcluded(locale: String): String {
        if (locale.equals("en")) {
            return "domains excluded"
        } else if (locale.equals("zh")) {
            return "已排除的域名"
        } else {
            return "已排除的域名"
        }
    }

    /**
     * Hint text with an example URL; it is the same URL in every branch.
     */
    fun enterUrlHint(locale: String): String {
        if (locale.equals("en")) {
            return "Enter URL (e.g., https://google.com)"
        } else if (locale.equals("zh")) {
            return "输入网址（例如：https://google.com）"
        } else {
            return "输入网址（例如：https://google.com）"
        }
    }

    /**
     * Caption for the list of websites that bypass the VPN.
     */
    fun vpnDisabledForWebsites(locale: String): String {
        if (locale.equals("en")) {
            return "VPN disabled for these websites"
        } else if (locale.equals("zh")) {
            return "这些网站将不通过 VPN"
        } else {
            return "这些网站将不通过 VPN"
        }
    }

    /**
     * Add button text. chatRoom5 further down returns the same strings.
     */
    fun add(locale: String): String {
        if (locale.equals("en")) {
            return "Add"
        } else if (locale.equals("zh")) {
            return "添加"
        } else {
            return "添加"
        }
    }

    /**
     * Label for the end time, keyed on "cn", unlike startTime's equals chain.
     */
    fun endTime(locale: String): String =
        when (locale) {
            "en" -> "End Time: "
            "cn" -> "结束时间："
            else -> "结束时间："
        }

    /**
     * Upgrade button text.
     */
    fun upgradeNow(locale: String): String {
        if (locale.equals("en")) {
            return "Upgrade Now"
        } else if (locale.equals("zh")) {
            return "立即升级"
        } else {
            return "立即升级"
        }
    }

    /**
     * Title of the upgrade dialog.
     */
    fun upgradeTitle(locale: String): String {
        if (locale.equals("en")) {
            return "Upgrade to VIP"
        } else if (locale.equals("zh")) {
            return "升级至 VIP"
        } else {
            return "升级至 VIP"
        }
    }

    /**
     * Three-line English text split by embedded newlines. The Chinese text has a single break.
     */
    fun upgradeContent(locale: String): String =
        when (locale) {
            "en" -> "This server isn't optimized for your plan.\nUnlock premium access by upgrading your\nplan or choose another node."
            "cn" -> "此节点未针对您的套餐进行优化。\n升级会员以获得会员节点访问权限或使用其他节点"
            else -> "此节点未针对您的套餐进行优化。\n升级会员以获得会员节点访问权限或使用其他节点"
        }

    /**
     * Variant of upgradeContent for a feature instead of a server.
     */
    fun upgradeFunctionContent(locale: String): String =
        when (locale) {
            "en" -> "This function isn't optimized for your plan.\nUnlock existing function by upgrading your\nplan to VIP."
            "cn" -> "此功能未针对您的套餐进行优化。\n升级会员以获得此功能"
            else -> "此功能未针对您的套餐进行优化。\n升级会员以获得此功能"
        }

    /**
     * Although named for upgrading, the text offers to invite a friend to earn access.
     */
    fun upgradeButton(locale: String): String {
        if (locale.equals("en")) {
            return "Invite Friend to Earn Access"
        } else if (locale.equals("zh")) {
            return "邀请好友获取访问权限"
        } else {
            return "邀请好友获取访问权限"
        }
    }

    /**
     * Title shown for a node that does not fit the user's plan.
     */
    fun incompatibleNodeTitle(locale: String): String {
        if (locale.equals("en")) {
            return "Incompatible Node"
        } else if (locale.equals("zh")) {
            return "不兼容节点"
        } else {
            return "不兼容节点"
        }
    }

    /**
     * Body text that asks the user to pick a premium node.
     */
    fun incompatibleNodeContent(locale: String): String {
        if (locale.equals("en")) {
            return "This node isn't optimized for your plan. Use a premium node for smoother performance"
        } else if (locale.equals("zh")) {
            return "此节点未针对您的套餐进行优化。请使用会员节点以获得更流畅的性能。"
        } else {
            return "此节点未针对您的套餐进行优化。请使用会员节点以获得更流畅的性能。"
        }
    }

    /**
     * Button text that switches to a premium node.
     */
    fun incompatibleNodeButton(locale: String): String {
        if (locale.equals("en")) {
            return "Switch to Premium Node"
        } else if (locale.equals("zh")) {
            return "切换会员节点"
        } else {
            return "切换会员节点"
        }
    }

    // History Screen
    fun emptyHistory(locale: String): String {
        // Empty-history label with the "zh" branch listed first.
        return when (locale) {
            "zh" -> "无历史记录"
            "en" -> "Empty History"
            else -> "无历史记录"
        }
    }

    /**
     * Empty-state title for payment history.
     */
    fun emptyPaymentHistoryTitle(locale: String): String {
        if (locale.equals("en")) {
            return "No Payments Made"
        } else if (locale.equals("zh")) {
            return "暂无付款记录"
        } else {
            return "暂无付款记录"
        }
    }

    /**
     * Empty-state body for payment history.
     */
    fun emptyPaymentHistoryContent(locale: String): String {
        if (locale.equals("en")) {
            return "No transactions has been recorded yet."
        } else if (locale.equals("zh")) {
            return "尚未记录任何付款"
        } else {
            return "尚未记录任何付款"
        }
    }

    /**
     * Builds a new AnnotatedString in three parts on each call: plain lead-in, highlighted middle
     * and plain tail. Only the middle span gets a color, and no weight is set. "zh" falls to else,
     * which copies the "cn" branch.
     */
    fun emptyTicketContent(locale: String): AnnotatedString =
        when (locale) {
            "en" -> buildAnnotatedString {
                append("Need help? ")
                // Uses its own color literal, not accentColor, so changing accentColor does not
                // change this highlight.
                withStyle(SpanStyle(color = Color(0xFFFF6F00))) {
                    append("Submit a support ticket")
                }
                append(" and we'll be happy to assist.")
            }

            "cn" -> buildAnnotatedString {
                append("需要帮助吗？您可以")
                // The highlighted Chinese span covers only the phrase for submitting a ticket, and
                // the tail then starts a new line.
                withStyle(SpanStyle(color = Color(0xFFFF6F00))) {
                    append("提交工单")
                }
                append("，\n我们将很乐意为您提供协助。")
            }

            else -> buildAnnotatedString {
                append("需要帮助吗？您可以")
                withStyle(SpanStyle(color = Color(0xFFFF6F00))) {
                    append("提交工单")
                }
                append("，\n我们将很乐意为您提供协助。")
            }
        }

    /**
     * Title of the redemption success dialog.
     */
    fun redeemTicketItemSuccessTitle(locale: String): String {
        if (locale.equals("en")) {
            return "Congratulations"
        } else if (locale.equals("zh")) {
            return "恭喜"
        } else {
            return "恭喜"
        }
    }

    /**
     * Piece before the package name. Both languages end with a space.
     */
    fun redeemTicketItemSuccessContent1(locale: String): String {
        if (locale.equals("en")) {
            return "You've successfully redeemed the "
        } else if (locale.equals("zh")) {
            return "您已成功兑换 "
        } else {
            return "您已成功兑换 "
        }
    }

    /**
     * Piece after the package name. Both languages start with a space.
     */
    fun redeemTicketItemSuccessContent2(locale: String): String {
        if (locale.equals("en")) {
            return " package. Enjoy exclusive privileges and a personalized experience."
        } else if (locale.equals("zh")) {
            return " 配套。享受专属特权和个性化体验。"
        } else {
            return " 配套。享受专属特权和个性化体验。"
        }
    }

    /**
     * Piece before the plan name. The English text ends with a space, and the Chinese text has
     * none.
     */
    fun redeemCreditItemSuccessContent1(locale: String): String =
        when (locale) {
            "en" -> "You've successfully redeemed the "
            "cn" -> "您已成功兑换"
            else -> "您已成功兑换"
        }

    /**
     * Puts planName before the package word. For example "VIP" gives "VIP package. " in English
     * and "VIP礼包。" in Chinese; only the English form ends with a space.
     */
    fun redeemCreditItemSuccessContent2(locale: String, planName: String): String =
        when (locale) {
            "en" -> "$planName package. "
            "cn" -> "${planName}礼包。"
            else -> "${planName}礼包。"
        }

    /**
     * Last piece after redeemCreditItemSuccessContent2. It has no leading space because that piece
     * already ends with one in English.
     */
    fun redeemCreditItemSuccessContent3(locale: String): String =
        when (locale) {
            "en" -> "Enjoy exclusive privileges and a personalized experience."
            "cn" -> "开启个性化体验之旅。"
            else -> "开启个性化体验之旅。"
        }

    /**
     * Button text that leads to the VIP profile.
     */
    fun redeemTicketItemSuccessButton(locale: String): String {
        if (locale.equals("en")) {
            return "Explore VIP Profile"
        } else if (locale.equals("zh")) {
            return "探索 VIP 资料"
        } else {
            return "探索 VIP 资料"
        }
    }

    /**
     * Continue button text.
     */
    fun continueText(locale: String): String {
        if (locale.equals("en")) {
            return "Continue"
        } else if (locale.equals("zh")) {
            return "继续"
        } else {
            return "继续"
        }
    }

    /**
     * Heading for the human-verification step.
     */
    fun recaptcha(locale: String): String =
        when (locale) {
            "en" -> "CAPTCHA"
            "cn" -> "人机验证"
            else -> "人机验证"
        }

    /**
     * Instruction to type the characters shown in the image.
     */
    fun recaptchaTextField(locale: String): String {
        if (locale.equals("en")) {
            return "Enter the characters shown in the image above"
        } else if (locale.equals("zh")) {
            return "输入图片显示的字符"
        } else {
            return "输入图片显示的字符"
        }
    }

    /**
     * Verify button of the verification step.
     */
    fun recaptchaVerify(locale: String): String {
        if (locale.equals("en")) {
            return "Verify"
        } else if (locale.equals("zh")) {
            return "验证"
        } else {
            return "验证"
        }
    }

    /**
     * Button text that loads a new verification image.
     */
    fun refreshImage(locale: String): String {
        if (locale.equals("en")) {
            return "Refresh Image"
        } else if (locale.equals("zh")) {
            return "刷新图片"
        } else {
            return "刷新图片"
        }
    }

    /**
     * Keyed on "zh"; "cn" reaches the same Chinese text through else.
     */
    fun recaptchaSuccess(locale: String): String = when (locale) {
        "en" -> "Verification Successful!"
        "zh" -> "验证成功！"
        else -> "验证成功！" // Default to Chinese
    }

    /**
     * Message for wrongly typed characters.
     */
    fun recaptchaError1(locale: String): String =
        when (locale) {
            "en" -> "Key in the Correct Word."
            "cn" -> "请输入正确的字符。"
            else -> "请输入正确的字符。"
        }

    /**
     * The else branch lacks the final full stop that "cn" has.
     */
    fun recaptchaError2(locale: String): String =
        when (locale) {
            "en" -> "Failed to verify CAPTCHA, check the network connection."
            "cn" -> "人机验证失败，请检查网络连接。"
            else -> "人机验证失败，请检查网络连接"
        }

    /**
     * Label for the mode that guards against disconnects.
     */
    fun serviceMode(locale: String): String =
        when (locale) {
            "en" -> "Disconnect Protection Mode"
            "cn" -> "防断线模式"
            else -> "防断线模式"
        }

    /**
     * Description of the mode that guards against disconnects.
     */
    fun serviceModeContent(locale: String): String =
        when (locale) {
            "en" -> "Prevents background termination to improve stability."
            "cn" -> "防止系统后台杀进程，增强稳定"
            else -> "防止系统后台杀进程，增强稳定"
        }

    /**
     * Label for the tunnel mode. The mode's name stays in Latin letters in every branch.
     */
    fun tun2proxyMode(locale: String): String {
        return when (locale) {
            "en" -> "Tun2Proxy Mode"
            "zh" -> "Tun2Proxy 模式"
            else -> "Tun2Proxy 模式"
        }
    }

    /**
     * Button text that force-stops the running tunnel process.
     */
    fun clearTun2proxy(locale: String): String =
        when (locale) {
            "en" -> "Force Clear Tun2Proxy"
            "cn" -> "强行关闭Tun2Proxy"
            else -> "强行关闭Tun2Proxy"
        }

    /**
     * Explains when to press the force-clear button.
     */
    fun clearTun2proxyContent(locale: String): String =
        when (locale) {
            "en" -> "If you experience network issues after using tun2proxy, please click this button"
            "cn" -> "若使用tun2proxy后出现网路异常，请点击此按钮"
            else -> "若使用tun2proxy后出现网路异常，请点击此按钮"
        }

    /**
     * Result text after the force-clear succeeds.
     */
    fun clearTunSuccess(locale: String): String =
        when (locale) {
            "en" -> "The running Tun2Proxy has been forcibly terminated."
            "cn" -> "已强行关闭运行中的Tun2Proxy。"
            else -> "已强行关闭运行中的Tun2Proxy。"
        }

    /**
     * Result text when no tunnel process was found.
     */
    fun tunProcessNotFound(locale: String): String =
        when (locale) {
            "en" -> "No running Tun2Proxy detected."
            "cn" -> "未检测到正在运行的Tun2Proxy。"
            else -> "未检测到正在运行的Tun2Proxy。"
        }

    /**
     * Title of the usage notice for the tunnel mode.
     */
    fun tun2proxyNotice(locale: String): String =
        when (locale) {
            "en" -> "Tun2Proxy Usage Notice"
            "cn" -> "Tun2Proxy 使用提醒"
            else -> "Tun2Proxy 使用提醒"
        }

    /**
     * The text points the user to the "Me" tab and quotes the button label with curly quotes. If
     * the label changes, this text must change with it.
     */
    fun tun2proxyNoticeContent(locale: String): String =
        when (locale) {
            "en" -> "Tun2Proxy Mode has enabled, if no internet connection occurs after disconnecting a node, please go to “Me” and click “Force Clear Tun2Proxy Mode.”"
            "cn" -> "Tun2Proxy 模式已启用，如果在断开节点后出现无法连接互联网的情况，请前往“我的”，点击“强行关闭 Tun2Proxy 模式”。"
            else -> "Tun2Proxy 模式已启用，如果在断开节点后出现无法连接互联网的情况，请前往“我的”，点击“强行关闭 Tun2Proxy 模式”。"
        }

    /**
     * Checkbox label that stops the notice from showing again.
     */
    fun dontShowAgain(locale: String): String =
        when (locale) {
            "en" -> "Don’t show again"
            "cn" -> "不再提示"
            else -> "不再提示"
        }

    /**
     * Label for the system proxy mode.
     */
    fun systemProxyMode(locale: String): String =
        when (locale) {
            "en" -> "System Proxy Mode"
            "cn" -> "系统代理模式"
            else -> "系统代理模式"
        }

    // Modify Proxy Configuration
    fun configuration(locale: String): String {
        // Heading for editing the proxy configuration, keyed on "zh".
        return when (locale) {
            "en" -> "Xray Configuration"
            "zh" -> "Xray 配置"
            else -> "Xray 配置"
        }
    }

    /**
     * Tag for a custom configuration.
     */
    fun customLabel(locale: String): String =
        when (locale) {
            "en" -> "Custom"
            "cn" -> "自定义"
            else -> "自定义"
        }

    /**
     * Status text shown while a custom configuration is in use.
     */
    fun usingCustomConfig(locale: String): String =
        when (locale) {
            "en" -> "Using custom configuration. You can edit or revert to original."
            "cn" -> "正在使用自定义配置。您可以编辑或恢复到原始配置。"
            else -> "正在使用自定义配置。您可以编辑或恢复到原始配置。"
        }

    /**
     * Status text shown while the original configuration is in use.
     */
    fun usingOriginalConfig(locale: String): String =
        when (locale) {
            "en" -> "Using original configuration. Click below to create a custom config."
            "cn" -> "正在使用原始配置。点击下方创建自定义配置。"
            else -> "正在使用原始配置。点击下方创建自定义配置。"
        }

    /**
     * The else branch returns the English text, so "zh" and unknown codes see English and only
     * "cn" sees Chinese.
     */
    fun editConfig(locale: String): String =
        when (locale) {
            "en" -> "Edit Config"
            "cn" -> "编辑配置"
            else -> "Edit Config"
        }

    /**
     * Button text that goes back to the original configuration.
     */
    fun useOriginal(locale: String): String =
        when (locale) {
            "en" -> "Use Original"
            "cn" -> "使用原始配置"
            else -> "使用原始配置"
        }

//  ============ Account ================
    fun accountUsage(locale: String): String {
        // Heading for the account's data usage.
        return when (locale) {
            "en" -> "Account Data Usage"
            "zh" -> "账户流量使用情况"
            else -> "账户流量使用情况"
        }
    }

    /**
     * Label for the amount used.
     */
    fun usedLabel(locale: String): String =
        when (locale) {
            "en" -> "Used"
            "cn" -> "已使用"
            else -> "已使用"
        }

    /**
     * Label for the total amount.
     */
    fun totalLabel(locale: String): String =
        when (locale) {
            "en" -> "Total"
            "cn" -> "总量"
            else -> "总量"
        }

    /**
     * Puts the percentage before the words. For example 42 gives "42% used". The value is not
     * limited to a range, so 150 would print as "150% used".
     */
    fun percentUsed(
        locale: String,
        percentage: Int,
    ): String =
        when (locale) {
            "en" -> "$percentage% used"
            "cn" -> "$percentage% 已使用"
            else -> "$percentage% 已使用"
        }

    /**
     * Same layout as percentUsed. For example 58 gives "58% remaining" or "58% 剩余".
     */
    fun percentRemaining(
        locale: String,
        percentage: Int,
    ): String =
        when (locale) {
            "en" -> "$percentage% remaining"
            "cn" -> "$percentage% 剩余"
            else -> "$percentage% 剩余"
        }

    /**
     * Heading for the stored connection history.
     */
    fun databaseHistory(locale: String): String =
        when (locale) {
            "en" -> "Database Connection History"
            "cn" -> "数据库连接历史"
            else -> "数据库连接历史"
        }

    /**
     * Appends size after a colon and a space in every branch. For example 12 gives "Current
     * History Size: 12".
     */
    fun currentHistorySize(
        locale: String,
        size: Int,
    ): String =
        when (locale) {
            "en" -> "Current History Size: $size"
            "cn" -> "当前历史记录数量: $size"
            else -> "当前历史记录数量: $size"
        }

    /**
     * Button text that deletes all history.
     */
    fun deleteAllHistory(locale: String): String =
        when (locale) {
            "en" -> "Delete All History"
            "cn" -> "删除所有历史记录"
            else -> "删除所有历史记录"
        }

    //jsonConfig page
    fun modifyVpnConfig(locale: String): String {
        // Heading for the JSON configuration page.
        return when (locale) {
            "en" -> "Modify your VPN configuration"
            "zh" -> "修改您的VPN配置"
            else -> "修改您的VPN配置"
        }
    }

    /**
     * Label for the JSON configuration.
     */
    fun jsonConfiguration(locale: String): String =
        when (locale) {
            "en" -> "JSON Configuration"
            "cn" -> "JSON配置"
            else -> "JSON配置"
        }

    /**
     * Placeholder for the JSON input.
     */
    fun enterJsonConfig(locale: String): String =
        when (locale) {
            "en" -> "Enter your JSON configuration here..."
            "cn" -> "在此输入您的JSON配置..."
            else -> "在此输入您的JSON配置..."
        }

    /**
     * Each branch starts with the same escaped character sequence before the warning text.
     */
    fun jsonWarning(locale: String): String =
        when (locale) {
            "en" -> "\u26A0\uFE0F Make sure your JSON is valid before applying"
            "cn" -> "\u26A0\uFE0F 在应用之前确保您的JSON有效"
            else -> "\u26A0\uFE0F 在应用之前确保您的JSON有效"
        }

    /**
     * Button text that applies the configuration.
     */
    fun applyConfig(locale: String): String =
        when (locale) {
            "en" -> "Apply Config"
            "cn" -> "应用配置"
            else -> "应用配置"
        }

    /**
     * Marker for optional fields. The Chinese form uses full-width parentheses.
     */
    fun optional(locale: String): String {
        return when (locale) {
            "en" -> "(optional)"
            "zh" -> "（可选项）"
            else -> "（可选项）"
        }
    }

    /**
     * Label for changing the listen address. It notes that the original configuration is affected.
     */
    fun listenChange(locale: String): String =
        when (locale) {
            "en" -> "Listen Change (Will effect original configuration)"
            "cn" -> "更改监听地址（将影响原本的配置）"
            else -> "更改监听地址（将影响原本的配置）"
        }

    /**
     * Short prefix that ends with a space in both languages, so the caller adds the name right
     * after it.
     */
    fun use(locale: String): String =
        when (locale) {
            "en" -> "Use "
            "cn" -> "使用 "
            else -> "使用 "
        }

    /**
     * The English text says stop while the Chinese text says pause.
     */
    fun stopConnection(locale: String): String =
        when (locale) {
            "en" -> "Stop Connection"
            "cn" -> "暂停连接"
            else -> "暂停连接"
        }

    /**
     * Message for an invalid one-time code.
     */
    fun verifyEmailFailText(locale: String): String =
        when (locale) {
            "en" -> "Invalid OTP code. Please try again"
            "cn" -> "验证码无效。请重试"
            else -> "验证码无效。请重试"
        }

    /**
     * Message shown when the verification has expired.
     */
    fun recaptchaExpired(locale: String): String =
        when (locale) {
            "en" -> "Recaptcha Expired"
            "cn" -> "验证过期"
            else -> "验证过期"
        }

    /**
     * Empty-state text for credit plans when the top tier already has every reward.
     */
    fun emptyCreditPlan(locale: String): String {
        return when (locale) {
            "en" -> "SVIP unlocked all rewards.\nStay tuned for future perks."
            "cn" -> "SVIP 已解锁全部奖励，\n敬请期待更多专属福利。"
            else -> "SVIP 已解锁全部奖励，\n敬请期待更多专属福利。"
        }
    }

    /**
     * The English form is wrapped in spaces so it can sit between a cost and an item; the Chinese
     * form has no spaces.
     */
    fun toRedeem(locale: String): String {
        return when (locale) {
            "en" -> " to redeem "
            "cn" -> "领取"
            else -> "领取"
        }
    }

    /**
     * Mixed-case English label; freeUserRole gives the upper-case form.
     */
    fun FREE(locale: String): String {
        return when (locale) {
            "en" -> "Free"
            "cn" -> "免费"
            else -> "免费"
        }
    }

    /**
     * Every branch returns the same text, so the locale has no effect.
     */
    fun VIP(locale: String): String {
        return when (locale) {
            "en" -> "VIP"
            "cn" -> "VIP"
            else -> "VIP"
        }
    }

    // SVIP
    fun SVIP(locale: String): String {
        // Every branch returns the same text, so the locale has no effect.
        return when (locale) {
            "en" -> "SVIP"
            "zh" -> "SVIP"
            else -> "SVIP"
        }
    }

    /**
     * Toast text after a ticket ID is copied.
     */
    fun copyTicketIdToClipboard(locale: String): String {
        return when (locale) {
            "en" -> "Ticket ID Copied to Clipboard"
            "cn" -> "工单ID已复制到剪贴板"
            else -> "工单ID已复制到剪贴板"
        }
    }

    /**
     * Puts maxImages into the text. For example 5 gives "Maximum 5 images allowed" or "最多允许 5
     * 张图片".
     */
    fun maxImagesAllowed(locale: String, maxImages: Int): String {
        return when (locale) {
            "en" -> "Maximum $maxImages images allowed"
            "cn" -> "最多允许 $maxImages 张图片"
            else -> "最多允许 $maxImages 张图片"
        }
    }

    /**
     * Toast text after an email is copied.
     */
    fun copiedEmail(locale: String): String {
        return when (locale) {
            "en" -> "Copied Email"
            "cn" -> "邮箱已复制"
            else -> "邮箱已复制"
        }
    }

    /**
     * Greeting that asks which topic the user is interested in.
     */
    fun aiHuo1(locale: String): String {
        return when (locale) {
            "en" -> "HUO AI is here at your service. What topic are you interested in?"
            "cn" -> "小火 AI 在此为您服务。请问您对哪个话题感兴趣呢？"
            else -> "小火 AI 在此为您服务。请问您对哪个话题感兴趣呢？"
        }
    }

    /**
     * Greeting that invites any question. The English text breaks onto a new line that starts with
     * a space.
     */
    fun aiHuo2(locale: String): String {
        return when (locale) {
            "en" -> "HUO AI is here at your service.\n Ask me anything you want?"
            "cn" -> "小火 AI 在此为您服务。想问我什么都可以。"
            else -> "小火 AI 在此为您服务。想问我什么都可以。"
        }
    }

    /**
     * Add label that lists "cn" first. It returns the same strings as add.
     */
    fun chatRoom5(locale: String): String {
        return when (locale) {
            "cn" -> "添加"
            "en" -> "Add"
            else -> "添加"
        }
    }

    /**
     * Toast text after a referral code is pasted.
     */
    fun pasteReferralFromClipboard(locale: String): String {
        return when (locale) {
            "en" -> "Referral Code Pasted From Clipboard"
            "cn" -> "从剪贴粘贴的邀请码"
            else -> "从剪贴粘贴的邀请码"
        }
    }

    /**
     * Toast text after a referral code is copied.
     */
    fun copyReferralToClipboard(locale: String): String {
        return when (locale) {
            "en" -> "Referral Code Copied to Clipboard"
            "cn" -> "邀请码已复制到剪贴板"
            else -> "邀请码已复制到剪贴板"
        }
    }

    /**
     * Theme option label for light mode.
     */
    fun lightTheme(locale: String): String {
        return when (locale) {
            "en" -> "Light Mode"
            "cn" -> "浅色模式"
            else -> "浅色模式"
        }
    }

    /**
     * Theme option label for dark mode. Its Chinese text differs from darkMode.
     */
    fun darkTheme(locale: String): String {
        return when (locale) {
            "en" -> "Dark Mode"
            "cn" -> "深色模式"
            else -> "深色模式"
        }
    }

    /**
     * Theme option label for following the system setting.
     */
    fun systemDefault(locale: String): String {
        return when (locale) {
            "en" -> "System Default"
            "cn" -> "系统默认"
            else -> "系统默认"
        }
    }

    /**
     * Lower-case unit for hours.
     */
    fun hour(locale: String): String {
        return when (locale) {
            "en" -> "hour"
            "cn" -> "小时"
            else -> "小时"
        }
    }

    /**
     * Short unit for minutes. The Chinese character is the same one that points and point return.
     */
    fun min(locale: String): String {
        return when (locale) {
            "en" -> "min"
            "cn" -> "分"
            else -> "分"
        }
    }

    /**
     * Short unit for seconds.
     */
    fun sec(locale: String): String {
        return when (locale) {
            "en" -> "sec"
            "cn" -> "秒"
            else -> "秒"
        }
    }

    /**
     * Message shown when the one-time code could not be sent.
     */
    fun failedSendVerificationEmail(locale: String): String {
        return when (locale) {
            "en" -> "Failed to send OTP. Please try again"
            "cn" -> "发送OTP失败。请重试"
            else -> "发送OTP失败。请重试"
        }
    }

    /**
     * Mismatch message during registration. passwordNotMatchError gives a shorter form.
     */
    fun passwordDoesNotMatchConfirmPassword(locale: String): String {
        return when (locale) {
            "en" -> "The password you entered does not match the confirmation password. Please try again."
            "cn" -> "您输入的密码与确认密码不一致，请重新输入。"
            else -> "您输入的密码与确认密码不一致，请重新输入。"
        }
    }

    /**
     * Relative day label, paired with yesterday.
     */
    fun today(locale: String): String {
        return when (locale) {
            "en" -> "Today"
            "cn" -> "今日"
            else -> "今日"
        }
    }

    /**
     * Heading for the account settings.
     */
    fun accountSetting(locale: String): String {
        return when (locale) {
            "en" -> "Account Setting"
            "cn" -> "用户设定"
            else -> "用户设定"
        }
    }

    /**
     * Heading for the privacy section.
     */
    fun privacy(locale: String): String {
        return when (locale) {
            "en" -> "Privacy"
            "cn" -> "隐私"
            else -> "隐私"
        }
    }

    /**
     * Description of the privacy section.
     */
    fun privacyDescription(locale: String): String {
        return when (locale) {
            "en" -> "Change password and add email for better security"
            "cn" -> "更改密码并绑定邮箱，有助于提升账户安全性"
            else -> "更改密码并绑定邮箱，有助于提升账户安全性"
        }
    }

    /**
     * Button or heading for changing the password.
     */
    fun changePassword(locale: String): String {
        return when (locale) {
            "en" -> "Change Password"
            "cn" -> "更改密码"
            else -> "更改密码"
        }
    }

    /**
     * Field label for the current password.
     */
    fun currentPassword(locale: String): String {
        return when (locale) {
            "en" -> "Current Password"
            "cn" -> "当前密码"
            else -> "当前密码"
        }
    }

    /**
     * Field label for the new password.
     */
    fun newPassword(locale: String): String {
        return when (locale) {
            "en" -> "New Password"
            "cn" -> "新密码"
            else -> "新密码"
        }
    }

    /**
     * Field label for confirming the new password.
     */
    fun confirmNewPassword(locale: String): String {
        return when (locale) {
            "en" -> "Confirm New Password"
            "cn" -> "确认新密码"
            else -> "确认新密码"
        }
    }

    /**
     * Message for a wrong password that points to the recovery option.
     */
    fun incorrectPasswordError(locale: String): String {
        return when (locale) {
            "en" -> "Incorrect password. Try again or use Forget Password"
            "cn" -> "密码错误。请重试或使用“忘记密码”"
            else -> "密码错误。请重试或使用“忘记密码”"
        }
    }

    /**
     * First piece of a wait message. The English text has no trailing space, so the caller adds
     * the space before the number, then minute follows.
     */
    fun tooManyAttemptError(locale: String): String {
        return when (locale) {
            "en" -> "Too many attempts. Try again in"
            "cn" -> "尝试次数过多，请在 "
            else -> "尝试次数过多，请在 "
        }
    }

    /**
     * Last piece after the number of minutes. In Chinese it carries the rest of the sentence.
     */
    fun minute(locale: String): String {
        return when (locale) {
            "en" -> "minutes."
            "cn" -> "分钟后重试。"
            else -> "分钟后重试。"
        }
    }

    /**
     * Length rule for the change-password form; passwordError gives the registration wording.
     */
    fun atLeastSixCharacterError(locale: String): String {
        return when (locale) {
            "en" -> "Password must be at least 6 characters."
            "cn" -> "密码长度至少为 6 个字符。"
            else -> "密码长度至少为 6 个字符。"
        }
    }

    /**
     * Message for a new password that is the same as the current one.
     */
    fun sameOldNewPasswordError(locale: String): String {
        return when (locale) {
            "en" -> "New password must be different from your current password."
            "cn" -> "新密码必须与当前密码不同。"
            else -> "新密码必须与当前密码不同。"
        }
    }

    /**
     * The English text starts with a space, and the Chinese text has none.
     */
    fun passwordNotMatchError(locale: String): String {
        return when (locale) {
            "en" -> " Passwords don’t match."
            "cn" -> "两次输入的密码不一致。"
            else -> "两次输入的密码不一致。"
        }
    }

    /**
     * Button text that saves the password.
     */
    fun savePassword(locale: String): String {
        return when (locale) {
            "en" -> "Save Password"
            "cn" -> "保存密码"
            else -> "保存密码"
        }
    }

    /**
     * Success text after the password is updated.
     */
    fun passwordUpdated(locale: String): String {
        return when (locale) {
            "en" -> "Password Successfully Updated"
            "cn" -> "密码更改成功"
            else -> "密码更改成功"
        }
    }

    /**
     * Acknowledge button; the Chinese text is plain, unlike the English.
     */
    fun okGreat(locale: String): String {
        return when (locale) {
            "en" -> "Ok, Great"
            "cn" -> "好的"
            else -> "好的"
        }
    }

    /**
     * Lower-case English word for a timeout, so it can be placed inside other text.
     */
    fun timeout(locale: String): String {
        return when (locale) {
            "en" -> "timeout"
            "cn" -> "超时"
            else -> "超时"
        }
    }

    /**
     * Short link text for the referral rules.
     */
    fun referralTnC(locale: String): String {
        return when (locale) {
            "en" -> "T&Cs"
            "cn" -> "活动规则"
            else -> "活动规则"
        }
    }

    /**
     * Two-line headline of the referral rules.
     */
    fun referralTnCMainTitle(locale: String): String {
        return when (locale) {
            "en" -> "Invite to Earn Membership\nEarn Points Together"
            "cn" -> "邀请赚会员\n你和好友都可获得积分"
            else -> "邀请赚会员\n你和好友都可获得积分"
        }
    }

    /**
     * Section title for the rules.
     */
    fun referralTnCTitle1(locale: String): String {
        return when (locale) {
            "en" -> "Terms and Conditions"
            "cn" -> "活动规则"
            else -> "活动规则"
        }
    }

    /**
     * Rules text that lists the possible penalties for abusing points.
     */
    fun referralTnCContent1(locale: String): String {
        return when (locale) {
            "en" -> "This referral event is a mutually beneficial promotion. We will strictly crack down on malicious credit points farming. Judgments will be made through backend algorithms, and penalties may include account suspension, email blocking, IP bans, device restrictions, and more."
            "cn" -> "邀请活动是一个多方受益的福利活动，对于恶意刷积分的我们会严厉的打击，通过系统后台的算法进行判定，处罚不限于，封禁账号，邮箱，IP，设备等等。"
            else -> "邀请活动是一个多方受益的福利活动，对于恶意刷积分的我们会严厉的打击，通过系统后台的算法进行判定，处罚不限于，封禁账号，邮箱，IP，设备等等。"
        }
    }

        /**
         * Shared color of the highlighted spans built by buildPaymentPendingDesc1 and
         * buildPaymentSuccessDesc. Changing it changes both, but not the highlight in
         * emptyTicketContent.
         */
        private val accentColor = Color(0xFFFF8C00)

    /**
     * Section title for who may take part.
     */
    fun referralTnCTitle2(locale: String): String = when (locale) {
        "en" -> "Participants"
        "cn" -> "活动对象"
        else -> "活动对象"
    }

    /**
     * Text that limits the event to the app's users.
     */
    fun referralTnCContent2(locale: String): String = when (locale) {
        "en" -> "This event is open to HZVPN users only. The final interpretation right belongs to the official HZVPN website."
        "cn" -> "此活动仅限火种 VPN 用户参加，最终解释权归 火种 VPN 官网所有。"
        else -> "此活动仅限火种 VPN 用户参加，最终解释权归 火种 VPN 官网所有。"
    }

    /**
     * Headline of the referral program. referralProgram returns the same Chinese text.
     */
    fun inviteToEarnMembership(locale: String): String = when (locale) {
        "en" -> "Invite to Earn Membership"
        "cn" -> "邀请赚会员"
        else -> "邀请赚会员"
    }

    /**
     * Heading of the referral guide.
     */
    fun referralGuide(locale: String): String = when (locale) {
        "en" -> "Referral Guide"
        "cn" -> "邀请攻略"
        else -> "邀请攻略"
    }

    /**
     * Label for the first step.
     */
    fun stepOne(locale: String): String = when (locale) {
        "en" -> "Step 1"
        "cn" -> "第一步"
        else -> "第一步"
    }

    /**
     * Text of the first step.
     */
    fun stepOneContent(locale: String): String = when (locale) {
        "en" -> "Share your referral link or code with a friend."
        "cn" -> "分享你的邀请链接或二维码给好友。"
        else -> "分享你的邀请链接或二维码给好友。"
    }

    /**
     * Label for the second step.
     */
    fun stepTwo(locale: String): String = when (locale) {
        "en" -> "Step 2"
        "cn" -> "第二步"
        else -> "第二步"
    }

    /**
     * Text of the second step, saying that both sides earn credits.
     */
    fun stepTwoContent(locale: String): String = when (locale) {
        "en" -> "When a friend registers using your referral code, you and your friend both will earn credits."
        "cn" -> "好友通过使用您的邀请码进行注册，您即可获得积分，您的好友也可以获得积分。"
        else -> "好友通过使用您的邀请码进行注册，您即可获得积分，您的好友也可以获得积分。"
    }

    /**
     * The English label spells out "Three", while stepOne and stepTwo use digits.
     */
    fun stepThree(locale: String): String = when (locale) {
        "en" -> "Step Three"
        "cn" -> "第三步"
        else -> "第三步"
    }

    /**
     * Text of the third step.
     */
    fun stepThreeContent(locale: String): String = when (locale) {
        "en" -> "Use your credits to redeem VIP trial."
        "cn" -> "使用积分兑换会员时长。"
        else -> "使用积分兑换会员时长。"
    }

    /**
     * Question for users whose QR scan failed.
     */
    fun referralFAQTitle(locale: String): String = when (locale) {
        "en" -> "Unable to scan the QR code successfully?"
        "cn" -> "无法扫码成功？"
        else -> "无法扫码成功？"
    }

    /**
     * The English text has an escaped line-separator character before its newline, which some text
     * views treat as a line break and some do not. The Chinese branches use a plain double
     * newline.
     */
    fun referralFAQContent(locale: String): String = when (locale) {
        "en" -> "Some mainland China apps and browsers may block the link. It is recommended to use Chrome or other international browsers to scan the code. You can also try using your phone's built-in QR code scanner.\u2028" +
                "\n" +
                "If it still doesn't work, please send an email to help@mailbox.example to get the download link. Then, when registering, manually enter the referral code."
        "cn" -> "部分大陆APP和浏览器会拦截网址，建议使用chrome等国外的浏览器的扫码功能，也可尝试手机自带的扫码功能。\n\n" +
                "如果还是不行，请发邮件至 help@mailbox.example 获取下载地址，然后注册的时候自行填写邀请代码。"
        else -> "部分大陆APP和浏览器会拦截网址，建议使用chrome等国外的浏览器的扫码功能，也可尝试手机自带的扫码功能。\n\n" +
                "如果还是不行，请发邮件至 help@mailbox.example 获取下载地址，然后注册的时候自行填写邀请代码。"
    }

    /**
     * Button text that copies the code and link.
     */
    fun copyReferralLink(locale: String): String = when (locale) {
        "en" -> "Copy Referral Code & Link"
        "cn" -> "复制邀请码与链接"
        else -> "复制邀请码与链接"
    }

    /**
     * Toast text after the referral content is copied.
     */
    fun referralContentToClipboard(locale: String): String = when (locale) {
        "en" -> "Referral Content Copied to Clipboard"
        "cn" -> "邀请链接复制到剪贴板"
        else -> "邀请链接复制到剪贴板"
    }

    /**
     * Heading for the account.
     */
    fun account(locale: String): String = when (locale) {
        "en" -> "Account"
        "cn" -> "个人账户"
        else -> "个人账户"
    }

    /**
     * Button text that upgrades the subscription.
     */
    fun upgradeSubscription(locale: String): String = when (locale) {
        "en" -> "Upgrade Subscription"
        "cn" -> "升级会员"
        else -> "升级会员"
    }

    /**
     * Button text that shows the user's plan.
     */
    fun viewMyPlan(locale: String): String = when (locale) {
        "en" -> "View My Plan"
        "cn" -> "查看会员"
        else -> "查看会员"
    }

    /**
     * Prompt that offers a reward for linking an email.
     */
    fun linkToEarnRewards(locale: String): String = when (locale) {
        "en" -> "Link to Earn Rewards"
        "cn" -> "绑定有礼"
        else -> "绑定有礼"
    }

    /**
     * Change button text.
     */
    fun change(locale: String): String = when (locale) {
        "en" -> "Change"
        "cn" -> "更改"
        else -> "更改"
    }

    /**
     * Status label once an email is linked.
     */
    fun linkedEmail(locale: String): String = when (locale) {
        "en" -> "Linked Email"
        "cn" -> "邮箱已绑定"
        else -> "邮箱已绑定"
    }

    /**
     * First piece of the email reward line; both languages end with a space.
     */
    fun linkEmailDesc1(locale: String): String = when (locale) {
        "en" -> "Link your email to earn "
        "cn" -> "绑定您的邮箱，即可赚取 "
        else -> "绑定您的邮箱，即可赚取 "
    }

    /**
     * The reward of 30 points is fixed in the text, so a change to the real reward must be made
     * here as well.
     */
    fun linkEmailDesc2(locale: String): String = when (locale) {
        "en" -> "30 credit points."
        "cn" -> "30积分。"
        else -> "30积分。"
    }

    /**
     * Piece before the current email; both languages end with a space.
     */
    fun updateEmailDesc1(locale: String): String = when (locale) {
        "en" -> "Your current email is "
        "cn" -> "您当前绑定的邮箱为 "
        else -> "您当前绑定的邮箱为 "
    }

    /**
     * Piece after the email that starts on a new line.
     */
    fun updateEmailDesc2(locale: String): String = when (locale) {
        "en" -> "\nEnter a new email address to update it."
        "cn" -> "\n请输入新的邮箱地址以完成更换"
        else -> "\n请输入新的邮箱地址以完成更换"
    }

    /**
     * Returns the same strings as updateEmailTitle.
     */
    fun changeEmail(locale: String): String = when (locale) {
        "en" -> "Change Email"
        "cn" -> "更换邮箱"
        else -> "更换邮箱"
    }

    /**
     * Toggle label for ad blocking.
     */
    fun blockAds(locale: String): String = when (locale) {
        "en" -> "Ads Blocker"
        "cn" -> "广告屏蔽"
        else -> "广告屏蔽"
    }

    // Plan name and bonus points are highlighted with the accent style
    fun buildPaymentPendingDesc1(locale: String, role: String, duration: String, creditPoints: Long): AnnotatedString {
        // Builds the style once per call and applies it to both highlighted parts, so the plan
        // text and the credit text always look the same.
        val accentStyle = SpanStyle(color = accentColor, fontWeight = FontWeight.Medium)
        // "zh" falls to the else branch, which builds the same Chinese text as "cn".
        return when (locale) {
            "en" -> buildAnnotatedString {
                append("After payment, your ")
                // Example: role "VIP", duration "1 Month" and 30 points give "After payment, your
                // VIP 1 Month plan will be activated with 30 bonus credit points.", with the plan
                // and credit parts highlighted.
                withStyle(accentStyle) { append("$role $duration plan") }
                append(" will be activated with ")
                withStyle(accentStyle) { append("$creditPoints bonus credit points.") }
            }
            "cn" -> buildAnnotatedString {
                append("付款后，您的")
                // The Chinese span starts with a space and puts the duration right before the plan
                // word, so "VIP" and "1个月" give " VIP 1个月套餐".
                withStyle(accentStyle) { append(" $role ${duration}套餐") }
                append("将被激活，并获得 ")
                // creditPoints is a Long and prints in plain decimal, so 30 gives "30 奖励积分。".
                withStyle(accentStyle) { append("$creditPoints 奖励积分。") }
            }
            else -> buildAnnotatedString {
                append("付款后，您的")
                withStyle(accentStyle) { append(" $role ${duration}套餐") }
                append("将被激活，并获得 ")
                withStyle(accentStyle) { append("$creditPoints 奖励积分。") }
            }
        }
    }

    // ===================== 支付结果相关 =====================
    fun paymentPendingDesc2(locale: String): String =
        when (locale) {
            "cn" -> "待付款记录更新为“完成付款”后,会员权益将自动生效。"
            "en" -> "Once your payment history updates to “Completed”, your membership benefits will be activated."
            else -> "待付款记录更新为“完成付款”后,会员权益将自动生效。"
        }

    /**
     * Button text that opens the membership status.
     */
    fun paymentPendingButton(locale: String): String =
        when (locale) {
            "cn" -> "查看会员状态"
            "en" -> "View Membership Status"
            else -> "查看会员状态"
        }

    /**
     * Heading shown once a subscription is active.
     */
    fun paymentSuccess(locale: String): String =
        when (locale) {
            "cn" -> "会员已被激活"
            "en" -> "Subscription Activated"
            else -> "会员已被激活"
        }

    /**
     * Success text with two accented spans and three plain ones. Example: "SVIP", "1 Year" and 100
     * give "Your SVIP 1 Year Plan is now active, 100 credit points have been added to your
     * account."
     */
    fun buildPaymentSuccessDesc(
        locale: String,
        role: String,
        duration: String,
        creditPoints: Long
    ): AnnotatedString {

        // Rebuilt on each call from accentColor with medium weight, the same style that
        // buildPaymentPendingDesc1 makes.
        val accentStyle = SpanStyle(
            color = accentColor,
            fontWeight = FontWeight.Medium
        )

        // Lists "cn" first. "zh" and unknown codes reach the else branch, which copies the Chinese
        // text.
        return when (locale) {

            "cn" -> buildAnnotatedString {
                append("您的 ")
                // The duration comes right before the membership word with no space, so "1个月"
                // gives "1个月会员套餐".
                withStyle(accentStyle) { append("$role ${duration}会员套餐") }
                append("已成功生效，")
                withStyle(accentStyle) { append("$creditPoints 积分奖励") }
                append("已发至您的帐户。")
            }

            "en" -> buildAnnotatedString {
                append("Your ")
                withStyle(accentStyle) { append("$role $duration Plan") }
                append(" is now active, ")
                withStyle(accentStyle) { append("$creditPoints credit points") }
                append(" have been added to your account.")
            }

            else -> buildAnnotatedString {
                append("您的 ")
                withStyle(accentStyle) { append("$role ${duration}会员套餐") }
                append("已成功生效，")
                withStyle(accentStyle) { append("$creditPoints 积分奖励") }
                append("已发至您的帐户。")
            }
        }
    }

    /**
     * Heading shown when the payment gateway fails.
     */
    fun paymentGatewayFailed(locale: String): String =
        when (locale) {
            "cn" -> "支付失败"
            "en" -> "Payment Unsuccessful"
            else -> "支付失败"
        }

    /**
     * Body text that asks the user to retry or change the payment method.
     */
    fun paymentFailedDesc(locale: String): String =
        when (locale) {
            "cn" -> "抱歉，您的付款无法完成。 请重试或更换付款方式。"
            "en" -> "Sorry, your payment cannot be processed. Please try again or change your payment method."
            else -> "抱歉，您的付款无法完成。 请重试或更换付款方式。"
        }

    /**
     * Retry button for a failed payment; the English text reads "Try Again".
     */
    fun paymentFailedRetry(locale: String): String =
        when (locale) {
            "cn" -> "重试"
            "en" -> "Try Again"
            else -> "重试"
        }

    /**
     * Button text that changes the payment method.
     */
    fun paymentFailedChangeOption(locale: String): String =
        when (locale) {
            "cn" -> "更换付款方式"
            "en" -> "Change Payment Method"
            else -> "更换付款方式"
        }

    // ===================== Loading =====================
    fun initiatingPayment(locale: String): String =
        when (locale) {
            "cn" -> "加载中..."
            "en" -> "Loading..."
            else -> "加载中..."
        }

    // ===================== Node Purchase =====================
    fun viewMyInfo(locale: String): String =
        when (locale) {
            "cn" -> "查看我的信息"
            "en" -> "View My Info"
            else -> "查看我的信息"
        }

    /**
     * Button text that connects to the nodes.
     */
    fun connectNodes(locale: String): String =
        when (locale) {
            "cn" -> "连接线路"
            "en" -> "Connect Nodes"
            else -> "连接线路"
        }

    /**
     * Title of the nodes screen.
     */
    fun nodeSystemMainScreenTopBarTitle(locale: String): String =
        when (locale) {
            "en" -> "Nodes"
            "cn" -> "节点"
            else -> "节点"
        }

    /**
     * Label for regions.
     */
    fun regions(locale: String): String =
        when (locale) {
            "en" -> "Regions"
            "cn" -> "地区"
            else -> "地区"
        }

    /**
     * Puts role after the words. For example "SVIP" gives "Please upgrade to SVIP"; the Chinese
     * form has no space before the role.
     */
    fun unauthorizedNodesTitle(locale: String, role: String): String =
        when (locale) {
            "en" -> "Please upgrade to $role"
            "cn" -> "请升级成$role"
            else -> "请升级成$role"
        }

    /**
     * Uses role twice. For example "VIP" gives "This node is for VIP users only. \nUpgrade to VIP
     * to gain access", with the break after the first sentence.
     */
    fun unauthorizedNodesContent(locale: String, role: String): String =
        when (locale) {
            "en" -> "This node is for $role users only. \nUpgrade to $role to gain access"
            "cn" -> "此节点为 $role 节点。\n请升级 $role 以获取使用权限。"
            else -> "此节点为 $role 节点。\n请升级 $role 以获取使用权限。"
        }

    /**
     * Button text that starts a purchase.
     */
    fun tapToPurchaseButton(locale: String): String =
        when (locale) {
            "en" -> "Tap to Purchase"
            "cn" -> "点击购买"
            else -> "点击购买"
        }

    /**
     * Button text that starts inviting for points.
     */
    fun tapToInviteButton(locale: String): String =
        when (locale) {
            "en" -> "Tap to Invite & Earn Points"
            "cn" -> "点击邀请获取积分"
            else -> "点击邀请获取积分"
        }

    // ===================== Navigation Bar =====================
    fun homeNavBar(locale: String): String =
        when (locale) {
            "en" -> "Home"
            "cn" -> "首页"
            else -> "首页"
        }

    /**
     * Navigation bar label for buying.
     */
    fun buyNavBar(locale: String): String =
        when (locale) {
            "en" -> "Buy"
            "cn" -> "购买"
            else -> "购买"
        }

    /**
     * Navigation bar label for gifts.
     */
    fun giftsNavBar(locale: String): String =
        when (locale) {
            "en" -> "Gifts"
            "cn" -> "福利"
            else -> "福利"
        }

    /**
     * Navigation bar label for the user's own tab.
     */
    fun meNavBar(locale: String): String =
        when (locale) {
            "en" -> "Me"
            "cn" -> "我的"
            else -> "我的"
        }

    /**
     * Heading for the user's credit.
     */
    fun myCredit(locale: String): String =
        when (locale) {
            "en" -> "My Credit"
            "cn" -> "我的积分"
            else -> "我的积分"
        }

    /**
     * Heading for the fan club.
     */
    fun fanClub(locale: String): String =
        when (locale) {
            "en" -> "Fan Club"
            "cn" -> "粉丝团队"
            else -> "粉丝团队"
        }

    /**
     * The English text says close while the Chinese text says cancel.
     */
    fun cancelCreditPlanSuccessButton(locale: String): String =
        when (locale) {
            "en" -> "Close"
            "cn" -> "取消"
            else -> "取消"
        }

    /**
     * Title shown when the credit limit is reached.
     */
    fun creditLimitReachedTitle(locale: String): String =
        when (locale) {
            "en" -> "Credit Limit Reached"
            "cn" -> "积分上限已达"
            else -> "积分上限已达"
        }

    /**
     * First piece of the limit message. The English text has no trailing space because the next
     * piece starts with one.
     */
    fun creditLimitReachedContent1(locale: String): String =
        when (locale) {
            "en" -> "You’ve exceeded the"
            "cn" -> "您已超过"
            else -> "您已超过"
        }

    /**
     * The 1000-credit limit is fixed in the text, so it must be changed here if the real limit
     * changes.
     */
    fun creditLimitReachedContent2(locale: String): String =
        when (locale) {
            "en" -> " maximum referral limit of 1000 credits."
            "cn" -> "邀请活动的 1000 点积分上限。"
            else -> "邀请活动的 1000 点积分上限。"
        }

    /**
     * Last piece that points the user to a ticket. The English text starts with a space.
     */
    fun creditLimitReachedContent3(locale: String): String =
        when (locale) {
            "en" -> " If you would like to request an extension, please create a support ticket."
            "cn" -> "如需申请提升额度，请创建客服工单。"
            else -> "如需申请提升额度，请创建客服工单。"
        }

    /**
     * Returns the same strings as createTicket; the return type is inferred.
     */
    fun creditLimitReachedCreateTicketButton(locale: String) =
        when (locale) {
            "en" -> "Create Ticket"
            "cn" -> "创建工单"
            else -> "创建工单"
        }

    /**
     * Button text that asks for a higher credit limit.
     */
    fun raiseCreditLimit(locale: String) =
        when (locale) {
            "en" -> "Raise Credit Limit"
            "cn" -> "提升积分额度"
            else -> "提升积分额度"
        }

    /**
     * Label for total credits earned.
     */
    fun totalEarnings(locale: String) =
        when (locale) {
            "en" -> "Total Earnings"
            "cn" -> "累计积分赚取"
            else -> "累计积分赚取"
        }

    /**
     * Label for total credits spent.
     */
    fun totalSpending(locale: String) =
        when (locale) {
            "en" -> "Total Spending"
            "cn" -> "累计积分兑换"
            else -> "累计积分兑换"
        }

    /**
     * Heading for the credit activity list.
     */
    fun creditPointsActivity(locale: String) = when (locale) {
        "en" -> "Credit Points Activity"
        "cn" -> "积分明细"
        else -> "积分明细"
    }

    /**
     * Time filter for the last seven days.
     */
    fun lastSevenDays(locale: String) = when (locale) {
        "en" -> "Last 7 days"
        "cn" -> "最近7天"
        else -> "最近7天"
    }

    /**
     * Time filter for the last thirty days.
     */
    fun lastThirtyDays(locale: String) = when (locale) {
        "en" -> "Last 30 days"
        "cn" -> "最近30天"
        else -> "最近30天"
    }

    /**
     * Lower-case English unit that follows a fan count.
     */
    fun fans(locale: String) = when (locale) {
        "en" -> "fans"
        "cn" -> "粉丝"
        else -> "粉丝"
    }

    /**
     * Label before the inviter's name. It ends with a colon and a space, or with a full-width
     * colon.
     */
    fun myInviter(locale: String) = when (locale) {
        "en" -> "My Inviter: "
        "cn" -> "我的邀请人："
        else -> "我的邀请人："
    }

    /**
     * Label for a first-tier fan.
     */
    fun tierOneFan(locale: String) = when (locale) {
        "en" -> "Tier 1 Fan"
        "cn" -> "一级粉丝"
        else -> "一级粉丝"
    }

    /**
     * Label for a second-tier fan.
     */
    fun tierTwoFan(locale: String) = when (locale) {
        "en" -> "Tier 2 Fan"
        "cn" -> "二级粉丝"
        else -> "二级粉丝"
    }

    /**
     * Label for a third-tier fan.
     */
    fun tierThreeFan(locale: String) = when (locale) {
        "en" -> "Tier 3 Fan"
        "cn" -> "三级粉丝"
        else -> "三级粉丝"
    }

    /**
     * Label for the total number of fans.
     */
    fun totalFans(locale: String) = when (locale) {
        "en" -> "Total Fans"
        "cn" -> "粉丝总数"
        else -> "粉丝总数"
    }

    /**
     * Heading for fan statistics.
     */
    fun fanMetrics(locale: String) = when (locale) {
        "en" -> "Fan Metrics"
        "cn" -> "粉丝数据"
        else -> "粉丝数据"
    }

    /**
     * Label for total credits.
     */
    fun totalCredits(locale: String) = when (locale) {
        "en" -> "Total Credits"
        "cn" -> "总积分"
        else -> "总积分"
    }

    /**
     * Heading for credit statistics.
     */
    fun creditMetrics(locale: String) = when (locale) {
        "en" -> "Credit Metrics"
        "cn" -> "积分数据"
        else -> "积分数据"
    }

    /**
     * Heading for the rules of the fan program.
     */
    fun mechanisms(locale: String) = when (locale) {
        "en" -> "Mechanisms"
        "cn" -> "活动机制"
        else -> "活动机制"
    }

    /**
     * The point values 70, 30, 10 and 5 are only text here. The "cn" lines have no list numbers
     * while the else branch numbers them 1 to 3, so "zh" callers see the numbered list.
     */
    fun mechanismsContent(locale: String) = when (locale) {
        "en" -> "HZVPN’s 3-Tier Fan Mechanism:\n" +
                "1. When you invite a friend to register, they become your Tier 1 Fan. You earn 70 points, and your friend earns 30 points.\n" +
                "2. If your friend invites others, those users become your Tier 2 Fans. You will earn 10 points from them.\n" +
                "3. If your Tier 2 Fans invite more users, they become your Tier 3 Fans. You will earn 5 points from them.\n\n" +
                "Currently, the mechanism stops at Tier 3 Fans only."
        "cn" -> "火种 VPN 的三级粉丝机制如下：\n" +
                "当您邀请您的好友注册，您的好友将成为您的一级粉丝。您可以获取70积分，而您的好友可以获取30积分。\n" +
                "您的好友继续邀请的用户，将是您的二级粉丝。您也可以因此得到10积分。\n" +
                "您好友的二级粉丝再邀请的用户，将是您的三级粉丝，您也可以得到5积分。\u2028\n" +
                "目前，我们采取的是三级粉丝机制，到此为止。"
        else -> "火种 VPN 的三级粉丝机制如下：\n" +
                "1. 当您邀请您的好友注册，您的好友将成为您的一级粉丝。您可以获取70积分，而您的好友可以获取30积分。\n" +
                "2. 您的好友继续邀请的用户，将是您的二级粉丝。您也可以因此得到10积分。\n" +
                "3. 您好友的二级粉丝再邀请的用户，将是您的三级粉丝，您也可以得到5积分。\u2028\n" +
                "目前，我们采取的是三级粉丝机制，到此为止。"
    }

    /**
     * Rules text for the fan program. Its Chinese text is close to referralTnCContent1.
     */
    fun fanClubTnCContent(locale: String) = when (locale) {
        "en" -> "This Fan Club program is a multi-beneficial reward program. Any malicious point farming will be strictly punished, as determined by our system’s algorithms. Penalties may include account suspension, and bans on email, IP, or device."
        "cn" -> "粉丝团队活动是一个多方受益的福利活动，对于恶意刷积分的我们会严厉的打击，通过系统后台的算法进行判定，处罚不限于，封禁账号，邮箱，IP，设备等等。"
        else -> "粉丝团队活动是一个多方受益的福利活动，对于恶意刷积分的我们会严厉的打击，通过系统后台的算法进行判定，处罚不限于，封禁账号，邮箱，IP，设备等等。"
    }

    /**
     * Returns the same strings as referralTnCTitle2.
     */
    fun participants(locale: String) = when (locale) {
        "en" -> "Participants"
        "cn" -> "活动对象"
        else -> "活动对象"
    }

    /**
     * Body text on who may take part. It matches referralTnCContent2 in Chinese but not in
     * English.
     */
    fun participantsContent(locale: String) = when (locale) {
        "en" -> "This program is exclusively for HZVPN users. Final interpretation rights belong to HZVPN’s official website."
        "cn" -> "此活动仅限火种 VPN 用户参加，最终解释权归 火种 VPN 官网所有。"
        else -> "此活动仅限火种 VPN 用户参加，最终解释权归 火种 VPN 官网所有。"
    }

    /**
     * Empty-state text for the credit history.
     */
    fun emptyCreditHistoryText(locale: String) = when(locale) {
        "en" -> "You have not earned or spent any credit points at the moment."
        "cn" -> "您目前还未赚取或使用任何积分。"
        else -> "您目前还未赚取或使用任何积分。"
    }

    /**
     * History entry label for buying the top tier.
     */
    fun credHistorySVIPSubscription(locale: String) = when (locale) {
        "en" -> "Purchase SVIP"
        "cn" -> "订阅SVIP会员"
        else -> "订阅SVIP会员"
    }

    /**
     * History entry label for buying VIP.
     */
    fun credHistoryVIPSubscription(locale: String) = when (locale) {
        "en" -> "Purchase VIP"
        "cn" -> "订阅VIP会员"
        else -> "订阅VIP会员"
    }

    /**
     * History entry label for a bonus from a referee's purchase.
     */
    fun credHistoryRefPurchase(locale: String) = when (locale) {
        "en" -> "Referee Purchase Bonus"
        "cn" -> "被邀请人消费返利"
        else -> "被邀请人消费返利"
    }

    /**
     * History entry label for a referral invite. credHistoryRefApply returns identical strings.
     */
    fun credHistoryRefInvite(locale: String) = when (locale) {
        "en" -> "Refer and Earn"
        "cn" -> "邀请有礼"
        else -> "邀请有礼"
    }

    /**
     * Returns the same strings as credHistoryRefInvite, so both history types look alike.
     */
    fun credHistoryRefApply(locale: String) = when (locale) {
        "en" -> "Refer and Earn"
        "cn" -> "邀请有礼"
        else -> "邀请有礼"
    }

    /**
     * History entry label for binding an email.
     */
    fun credHistoryEmailBinding(locale: String) = when (locale) {
        "en" -> "Email Binding"
        "cn" -> "绑定邮箱"
        else -> "绑定邮箱"
    }

    /**
     * Detail line for a successful email binding.
     */
    fun credDescHistoryEmailBinding(locale: String) = when (locale) {
        "en" -> "Bind Success"
        "cn" -> "成功绑定"
        else -> "成功绑定"
    }

    /**
     * Detail line for applying a referral code.
     */
    fun credDescHistoryRefInvite(locale: String) = when (locale) {
        "en" -> "Apply Promocode"
        "cn" -> "应用邀请码"
        else -> "应用邀请码"
    }

    /**
     * Detail line for redeeming a VIP package.
     */
    fun credDescHistoryRedemptionTrial(locale: String) = when (locale) {
        "en" -> "Redeem VIP Package"
        "cn" -> "兑换 VIP 会员套餐"
        else -> "兑换 VIP 会员套餐"
    }

    /**
     * Duration label for one month.
     */
    fun oneMonth(locale: String) = when (locale) {
        "en" -> "1 Month"
        "cn" -> "1个月"
        else -> "1个月"
    }

    /**
     * The English text keeps "Month" singular after 6.
     */
    fun sixMonth(locale: String) = when (locale) {
        "en" -> "6 Month"
        "cn" -> "6个月"
        else -> "6个月"
    }

    /**
     * Duration label for one year.
     */
    fun oneYear(locale: String) = when (locale) {
        "en" -> "1 Year"
        "cn" -> "1年"
        else -> "1年"
    }

    /**
     * Short unit for points. The Chinese text is the full word.
     */
    fun pts(locale: String) = when (locale) {
        "en" -> "pts"
        "cn" -> "积分"
        else -> "积分"
    }

    /**
     * Empty-state text for the invitation tiers.
     */
    fun emptyTierHistoryText(locale: String) = when(locale) {
        "en" -> "You have not invited anyone at the moment. Invite your friend to join now!"
        "cn" -> "您目前还未邀请任何人。快邀请你的朋友一起加入吧！"
        else -> "您目前还未邀请任何人。快邀请你的朋友一起加入吧！"
    }

    /**
     * Heading for the invitation history.
     */
    fun invitationHistory(locale: String) = when (locale) {
        "en" -> "Invitation History"
        "cn" -> "邀请记录"
        else -> "邀请记录"
    }

    /**
     * Heading for the earnings history.
     */
    fun earningsHistory(locale: String) = when (locale) {
        "en" -> "Earnings History"
        "cn" -> "消费返利记录"
        else -> "消费返利记录"
    }

    /**
     * Refer button text.
     */
    fun fanClubReferButton(locale: String) = when (locale) {
        "en" -> "Refer"
        "cn" -> "邀请"
        else -> "邀请"
    }

    /**
     * First of five pieces that form the sentence shown to top-tier users. The English piece ends
     * with a space.
     */
    fun creditPlanIneligibleContent1(locale: String) = when(locale) {
        "en" -> "You are our "
        "cn" -> "您是"
        else -> "您是"
    }

    /**
     * Second piece. The English piece ends with a space and the Chinese one adds an honorific
     * before the tier name.
     */
    fun creditPlanIneligibleContent2(locale: String) = when(locale) {
        "en" -> "SVIP "
        "cn" -> "尊贵的SVIP"
        else -> "尊贵的SVIP"
    }

    /**
     * Third piece. The Chinese piece opens with a full-width comma so it follows the tier name
     * directly.
     */
    fun creditPlanIneligibleContent3(locale: String) = when(locale) {
        "en" -> "and all features are yours to use!"
        "cn" -> "，所有功能均可随意使用！现在尽情"
        else -> "，所有功能均可随意使用！现在尽情"
    }

     /**
      * Fourth piece. The English text has a space at both ends.
      */
     fun creditPlanIneligibleContent4(locale: String): String = when(locale) {
        "en" -> " Enjoy the best of HZVPN "
        "cn" -> "享用火种VPN的极致体验"
        else -> "享用火种VPN的极致体验"
    }

     /**
      * Closing piece that ends the sentence.
      */
     fun creditPlanIneligibleContent5(locale: String): String = when(locale) {
        "en" -> "now."
        "cn" -> "吧。"
        else -> "吧。"
    }

     /**
      * Label of the navigation target for referral sharing.
      */
     fun navigateReferral(locale: String): String = when(locale) {
        "en" -> "Referral Sharing"
        "cn" -> "邀请分享"
        else -> "邀请分享"
    }

     /**
      * Label of the navigation target for the subscription plans.
      */
     fun navigateSubscription(locale: String): String = when(locale) {
        "en" -> "Subscription Plan"
        "cn" -> "会员套餐"
        else -> "会员套餐"
    }

     /**
      * The English text reads "Checking Update" while the Chinese text just says app update.
      */
     fun navigateUpdate(locale: String): String = when(locale) {
        "en" -> "Checking Update"
        "cn" -> "应用更新"
        else -> "应用更新"
    }

     /**
      * Label of the navigation target for redeeming VIP.
      */
     fun navigateRedeem(locale: String): String = when(locale) {
        "en" -> "Redeeming VIP"
        "cn" -> "兑换 VIP"
        else -> "兑换 VIP"
    }

     /**
      * Label that joins two targets with a slash in both languages.
      */
     fun navigateChangePass(locale: String): String = when(locale) {
        "en" -> "Changing Password / Binding Email"
        "cn" -> "更换密码 / 验证邮箱"
        else -> "更换密码 / 验证邮箱"
    }

     /**
      * Label that joins asking for help and creating a ticket with a slash.
      */
     fun navigateTicket(locale: String): String = when(locale) {
        "en" -> "Seek Help / Create Ticket"
        "cn" -> "寻求帮助 / 创建工单"
        else -> "寻求帮助 / 创建工单"
    }

     /**
      * Question that offers to open the referral page. navigateSubscriptionDesc to
      * navigateTicketDesc follow the same pattern.
      */
     fun navigateReferralDesc(locale: String): String = when(locale) {
        "en" -> "HUO AI detected that you're interested in our referral page. Go to that page?"
        "cn" -> "小火检测到您对我们的邀请分享活动感兴趣。前往此页面？"
        else -> "小火检测到您对我们的邀请分享活动感兴趣。前往此页面？"
    }

     /**
      * Question that offers to open the subscription page.
      */
     fun navigateSubscriptionDesc(locale: String): String = when(locale) {
        "en" -> "HUO AI detected that you're interested in our subscription plan. Go to that page?"
        "cn" -> "小火检测到您对我们的会员套餐页面感兴趣。前往此页面？"
        else -> "小火检测到您对我们的会员套餐页面感兴趣。前往此页面？"
    }

     /**
      * Question that offers to open the update page.
      */
     fun navigateUpdateDesc(locale: String): String = when(locale) {
        "en" -> "HUO AI detected that you're interested in checking update. Go to that page?"
        "cn" -> "小火检测到您对检查应用更新感兴趣。前往此页面？"
        else -> "小火检测到您对检查应用更新感兴趣。前往此页面？"
    }

     /**
      * Question that offers to open the redeem page.
      */
     fun navigateRedeemDesc(locale: String): String = when(locale) {
        "en" -> "HUO AI detected that you're interested in redeeming VIP package. Go to that page?"
        "cn" -> "小火检测到您对兑换 VIP 礼包感兴趣。前往此页面？"
        else -> "小火检测到您对兑换 VIP 礼包感兴趣。前往此页面？"
    }

     /**
      * Question that offers to open the password or email page.
      */
     fun navigateChangePassDesc(locale: String): String = when(locale) {
        "en" -> "HUO AI detected that you're interested in changing password / verifying email. Go to that page?"
        "cn" -> "小火检测到您对更换密码与验证邮箱感兴趣。前往此页面？"
        else -> "小火检测到您对更换密码与验证邮箱感兴趣。前往此页面？"
    }

     /**
      * Question that offers to open the ticket page.
      */
     fun navigateTicketDesc(locale: String): String = when(locale) {
        "en" -> "HUO AI detected that you're interested in creating ticket. Go to that page?"
        "cn" -> "小火检测到您对创建工单感兴趣。前往此页面？"
        else -> "小火检测到您对创建工单感兴趣。前往此页面？"
    }

     /**
      * Yes button text.
      */
     fun yes(locale: String): String = when(locale) {
        "en" -> "Yes"
        "cn" -> "是的"
        else -> "是的"
    }

     /**
      * Gives the same English text as yes but a softer Chinese reply.
      */
     fun yesCS(locale: String): String = when(locale) {
        "en" -> "Yes"
        "cn" -> "好的"
        else -> "好的"
    }

     /**
      * Question before the switch to human support.
      */
     fun requestHumanAgentTitle(locale: String): String = when(locale) {
        "en" -> "Switch to Customer Service?"
        "cn" -> "是否切换专家客服？"
        else -> "是否切换专家客服？"
    }

     /**
      * Warning that switching to human support makes the request a ticket with no way back to the
      * assistant. The English text ends with a space.
      */
     fun requestHumanAgentDesc(locale: String): String = when(locale) {
        "en" -> "Once switched, your request will be handled as a ticket and you won't be able to return to AI assistant. Our team will respond as soon as possible, but replies are not instant. "
        "cn" -> "在切换后，您的请求将作为工单处理，且无法返回到AI小火助手。我们的团队会尽快回复，但回复非实时。"
        else -> "在切换后，您的请求将作为工单处理，且无法返回到AI小火助手。我们的团队会尽快回复，但回复非实时。"
    }

     /**
      * Notice that human agents are not available in the AI chat.
      */
     fun humanAgentNotSupportedInAiChat(locale: String): String = when(locale) {
        "en" -> "Human agent is not supported in AI chat."
        "cn" -> "AI聊天不支持转接人工客服。"
        else -> "AI聊天不支持转接人工客服。"
    }

     /**
      * Notice that image generation is not available in this chat.
      */
     fun imageGenerationNotSupportedInChat(locale: String): String = when(locale) {
        "en" -> "Image generation is not supported in this chat."
        "cn" -> "此对话不支持图像生成。"
        else -> "此对话不支持图像生成。"
    }

     /**
      * Fallback text for an action that is not supported.
      */
     fun unknownToolCallFallback(locale: String): String = when(locale) {
        "en" -> "An unsupported action was received."
        "cn" -> "收到了不支持的操作。"
        else -> "收到了不支持的操作。"
    }

     /**
      * Heading for linked devices.
      */
     fun linkedDevices(locale: String): String = when(locale) {
        "en" -> "Linked Devices"
        "cn" -> "已连接设备"
        else -> "已连接设备"
    }

     /**
      * Description of the device management page.
      */
     fun manageDevicesDesc(locale: String): String = when(locale) {
        "en" -> "Manage active login across devices"
        "cn" -> "跨设备管理活跃登录"
        else -> "跨设备管理活跃登录"
    }

     /**
      * The English form is a lower-case singular noun; the Chinese form includes the measure word,
      * so it follows a count directly.
      */
     fun device(locale: String): String = when(locale) {
        "en" -> "device"
        "cn" -> "个设备"
        else -> "个设备"
    }

     /**
      * Heading for account deletion.
      */
     fun accountDeletion(locale: String): String = when(locale) {
        "en" -> "Account Deletion"
        "cn" -> "删除账号"
        else -> "删除账号"
    }

     /**
      * Two-line label in both languages, split by the embedded newline.
      */
     fun nodeConnectionCardLeft(locale: String): String = when(locale) {
        "en" -> "HUO\nAI"
        "cn" -> "小火\n助手"
        else -> "小火\n助手"
    }

     /**
      * Description of account deletion.
      */
     fun accountDeletionDesc(locale: String): String = when(locale) {
        "en" -> "Delete and deactivate account permanently"
        "cn" -> "永久删除并停用账户"
        else -> "永久删除并停用账户"
    }

     /**
      * Heading of the node recommendation card.
      */
     fun nodeConnectionCardUp(locale: String): String = when(locale) {
        "en" -> "Node Recommendation"
        "cn" -> "节点推荐"
        else -> "节点推荐"
    }

     /**
      * Button text that deletes the account; it returns the same Chinese text as accountDeletion.
      */
     fun deleteAccount(locale: String): String = when(locale) {
        "en" -> "Delete Account"
        "cn" -> "删除账号"
        else -> "删除账号"
    }

     /**
      * Body text of the recommendation card.
      */
     fun nodeConnectionCardMiddle(locale: String): String = when(locale) {
        "en" -> "These are the current best node for you."
        "cn" -> "已根据您的情况推荐当前最佳节点。"
        else -> "已根据您的情况推荐当前最佳节点。"
    }

     /**
      * Marker for the device in use.
      */
     fun currentDevice(locale: String): String = when(locale) {
        "en" -> "Current Device"
        "cn" -> "当前使用设备"
        else -> "当前使用设备"
    }

    /**
     * Prompt to upgrade so more devices can be linked.
     */
    fun upgradeToAddMoreDevices(locale: String): String = when(locale) {
        "en" -> "Upgrade to link more devices"
        "cn" -> "升级以连接更多设备"
        else -> "升级以连接更多设备"
    }

    /**
     * Support label whose Chinese text is the same as supportCentre.
     */
    fun support(locale: String): String = when(locale) {
        "en" -> "Support"
        "cn" -> "服务中心"
        else -> "服务中心"
    }

    /**
     * Shares the English text of support but has a different Chinese word.
     */
    fun subscriptionSupport(locale: String): String = when(locale) {
        "en" -> "Support"
        "cn" -> "支持"
        else -> "支持"
    }

    /**
     * Status text while an image is generated.
     */
    fun creatingImage(locale: String): String = when(locale) {
        "en" -> "Creating Image..."
        "cn" -> "正在生成图片..."
        else -> "正在生成图片..."
    }

    /**
     * The estimate of five minutes is fixed in the text and not computed.
     */
    fun estimatedRemainingTime(locale: String): String = when(locale) {
        "en" -> "Estimated remaining time: 5 min"
        "cn" -> "预计还需：5 分钟"
        else -> "预计还需：5 分钟"
    }

    /**
     * Title shown for restricted content.
     */
    fun ageRestrictionTitle(locale: String): String = when(locale) {
        "en" -> "This content is restricted."
        "cn" -> "内容受限"
        else -> "内容受限"
    }

    /**
     * Body text that asks the user to verify an age of 18 or older.
     */
    fun ageRestrictionDesc(locale: String): String = when(locale) {
        "en" -> "This image is only available to verified 18+ adult users. If you're 18 or older, verify your age to unlock access."
        "cn" -> "此图片仅限已验证的 18 岁及以上用户查看。若您已满 18 岁, 请验证年龄以解锁访问权限。"
        else -> "此图片仅限已验证的 18 岁及以上用户查看。若您已满 18 岁, 请验证年龄以解锁访问权限。"
    }

    /**
     * Button text that starts age verification.
     */
    fun verifyMyAge(locale: String): String = when(locale) {
        "en" -> "Verify My Age"
        "cn" -> "验证年龄"
        else -> "验证年龄"
    }

    /**
     * Confirmation question before an image is unlocked.
     */
    fun unlockImageDescription(locale: String): String = when (locale) {
        "en" -> "Are you sure you want to unlock this image?"
        "cn" -> "您是否确定要解锁这张图片？"
        else -> "您是否确定要解锁这张图片？"
    }

    /**
     * Assistant-phrased version of unlockImageDescription.
     */
    fun unlockImageDescription2(locale: String): String = when (locale) {
        "en" -> "HUO AI detected that you might want to unlock this image. Confirm to unlock?"
        "cn" -> "小火 AI 检测到您可能想要解锁这张图片。是否确认开始解锁？"
        else -> "小火 AI 检测到您可能想要解锁这张图片。是否确认开始解锁？"
    }

    /**
     * The English text says "Yes" while the Chinese says confirm.
     */
    fun unlockImageButton(locale: String): String = when (locale) {
        "en" -> "Yes"
        "cn" -> "确认"
        else -> "确认"
    }

    /**
     * Returns the same strings as multiPlatformDownloads.
     */
    fun download(locale: String): String = when (locale) {
        "en" -> "Download"
        "cn" -> "电脑下载"
        else -> "电脑下载"
    }

    /**
     * Label for sharing with a friend.
     */
    fun shareToFriend(locale: String): String = when (locale) {
        "en" -> "Share To Friend"
        "cn" -> "分享好友"
        else -> "分享好友"
    }

    /**
     * Description of sharing.
     */
    fun shareToFriendDesc(locale: String): String = when (locale) {
        "en" -> "Invite friends and get rewards together"
        "cn" -> "邀请好友一起使用，双方都可获得奖励"
        else -> "邀请好友一起使用，双方都可获得奖励"
    }

    /**
     * Returns the same strings as noMoreAD.
     */
    fun adBlock(locale: String): String = when (locale) {
        "en" -> "Ad-Block"
        "cn" -> "广告屏蔽"
        else -> "广告屏蔽"
    }

    /**
     * Description of ad blocking.
     */
    fun adBlockDesc(locale: String): String = when (locale) {
        "en" -> "Ad-Block ads on websites and apps"
        "cn" -> "屏蔽拦截网站应用的广告"
        else -> "屏蔽拦截网站应用的广告"
    }

    /**
     * Label for the stable mode.
     */
    fun stableMode(locale: String): String = when (locale) {
        "en" -> "Stable Mode"
        "cn" -> "稳定模式"
        else -> "稳定模式"
    }

    /**
     * Description of the stable mode, meant for low-end devices.
     */
    fun stableModeDesc(locale: String): String = when (locale) {
        "en" -> "Suitable for older devices with lower specifications"
        "cn" -> "适合手机配置较低的老旧机型"
        else -> "适合手机配置较低的老旧机型"
    }

    /**
     * Label for the application mode.
     */
    fun applicationMode(locale: String): String = when (locale) {
        "en" -> "Application Mode"
        "cn" -> "应用模式"
        else -> "应用模式"
    }

    /**
     * Description of per-app proxying.
     */
    fun applicationModeDesc(locale: String): String = when (locale) {
        "en" -> "App-specific proxy feature"
        "cn" -> "指定APP使用代理功能"
        else -> "指定APP使用代理功能"
    }

    /**
     * Heading for usage history.
     */
    fun usageHistory(locale: String): String = when (locale) {
        "en" -> "Usage History"
        "cn" -> "使用记录"
        else -> "使用记录"
    }

    /**
     * Heading for the other settings.
     */
    fun otherSettings(locale: String): String = when (locale) {
        "en" -> "Other Settings"
        "cn" -> "其他设置"
        else -> "其他设置"
    }

    /**
     * Gives a shorter English form than otherSettings with the same Chinese text.
     */
    fun otherSettings2(locale: String): String = when (locale) {
        "en" -> "Others"
        "cn" -> "其他设置"
        else -> "其他设置"
    }

    /**
     * Heading for the app settings.
     */
    fun appSettings(locale: String): String = when (locale) {
        "en" -> "App Settings"
        "cn" -> "应用设置"
        else -> "应用设置"
    }

    /**
     * Heading for customer feedback.
     */
    fun customerFeedback(locale: String): String = when (locale) {
        "en" -> "Customer Feedback"
        "cn" -> "客户建议"
        else -> "客户建议"
    }

    /**
     * Label for the system option.
     */
    fun system(locale: String): String = when (locale) {
        "en" -> "System"
        "cn" -> "系统"
        else -> "系统"
    }

    /**
     * Button text that opens the rating.
     */
    fun rateUs(locale: String): String = when (locale) {
        "en" -> "Rate HZVPN"
        "cn" -> "为火种VPN 评分"
        else -> "为火种VPN 评分"
    }

    /**
     * Status word shown after a redirect.
     */
    fun navigated(locale: String): String = when (locale) {
        "en" -> "Redirected"
        "cn" -> "已跳转"
        else -> "已跳转"
    }

    /**
     * Status word shown after a switch.
     */
    fun switched(locale: String): String = when (locale) {
        "en" -> "Switched"
        "cn" -> "已切换"
        else -> "已切换"
    }

    /**
     * Empty-state text when no nodes are available.
     */
    fun noNodesAvailable(locale: String): String = when (locale) {
        "en" -> "No nodes available"
        "cn" -> "暂无可用服务器"
        else -> "暂无可用服务器"
    }

    /**
     * Button text that shares a poster.
     */
    fun sharePoster(locale: String): String = when (locale) {
        "en" -> "Share Poster"
        "cn" -> "分享海报"
        else -> "分享海报"
    }

    /**
     * Status text for a message that failed to send.
     */
    fun messageFailedToSend(locale: String): String = when (locale) {
        "en" -> "Message failed to send."
        "cn" -> "信息发送失败。"
        else -> "信息发送失败。"
    }

    /**
     * Hint to tap for a retry.
     */
    fun tapToRetry(locale: String): String = when (locale) {
        "en" -> "Tap to retry"
        "cn" -> "点击重试"
        else -> "点击重试"
    }

    /**
     * Copied toast keyed on "zh"; "cn" reaches Chinese through else.
     */
    fun copied(locale: String): String = when (locale) {
        "en" -> "Copied"
        "zh" -> "已复制"
        else -> "已复制"
    }

    /**
     * Confirmation question before an AI chat is deleted.
     */
    fun deleteChatTitle(locale: String): String = when (locale) {
        "en" -> "Are you sure you want to delete this AI chat?"
        "cn" -> "您确认要删除该 AI 聊天记录吗？"
        else -> "您确认要删除该 AI 聊天记录吗？"
    }

    /**
     * Placeholder shown while the assistant is thinking.
     */
    fun chatPanelThinking(locale: String): String = when (locale) {
        "en" -> "Thinking now"
        "cn" -> "正在努力思考中"
        else -> "正在努力思考中"
    }

    /**
     * Notice that the ticket can no longer go back to the AI.
     */
    fun humanAgentWaitingMessage1(locale: String): String = when (locale) {
        "en" -> "Please take note that you are no longer able to return to AI for current ticket."
        "cn" -> "请注意，当前工单已转由专家客服处理，您将无法再通过AI继续获得协助。"
        else -> "请注意，当前工单已转由专家客服处理，您将无法再通过AI继续获得协助。"
    }

    /**
     * Wait notice with the 1 to 8 hour range fixed in the text.
     */
    fun humanAgentWaitingMessage2(locale: String): String = when (locale) {
        "en" -> "Kindly wait for a moment (1-8 hours), our CS Specialist will assist you ASAP. Thank you for your patience."
        "cn" -> "请耐心等待一段时间（大约1-8小时），我们的客服专员即将接入为您服务。感谢您的耐心等待。"
        else -> "请耐心等待一段时间（大约1-8小时），我们的客服专员即将接入为您服务。感谢您的耐心等待。"
    }

    fun humanAgentLili(locale: String): String = when (locale) {
        "en" -> "Lili"
        "cn" -> "莉莉"
        else -> "莉莉"
    }

    /**
     * Line that follows the agent's name. It has no leading space in either language.
     */
    fun humanAgentJoined(locale: String): String = when (locale) {
        "en" -> "Has joined the chat to assist you."
        "cn" -> "已加入聊天室为您服务。"
        else -> "已加入聊天室为您服务。"
    }

    /**
     * Title shown when a redemption fails.
     */
    fun redeemCreditPlanFail(locale: String): String = when (locale) {
        "en" -> "Redemption Failed"
        "cn" -> "兑换未成功"
        else -> "兑换未成功"
    }

    /**
     * Body text for a failed redemption.
     */
    fun redeemCreditPlanFailContent(locale: String): String = when (locale) {
        "en" -> "Opps! Something went wrong with your redemption."
        "cn" -> "哎呀！您的兑换过程中出现了问题。"
        else -> "哎呀！您的兑换过程中出现了问题。"
    }

    /**
     * The last-update notice is a fixed string, so it must be edited by hand whenever the terms
     * change.
     */
    fun tosLastUpdate(locale: String): String = when (locale) {
        "en" -> "Last Updated: 26 August 2025"
        "cn" -> "近日更新: 2025年 8月 26日"
        else -> "近日更新: 2025年 8月 26日"
    }

    /**
     * Fixed last-update notice for the privacy policy. It must be edited along with the policy.
     */
    fun privacyPolicyLastUpdate(locale: String): String = when (locale) {
        "en" -> "Last Updated: 5 August 2025"
        "cn" -> "近日更新: 2025年 8月 5日"
        else -> "近日更新: 2025年 8月 5日"
    }

    /**
     * The English text is generic while the Chinese text says there are no apps.
     */
    fun notFound(locale: String): String = when (locale) {
        "en" -> "Not found"
        "cn" -> "无应用程序"
        else -> "无应用程序"
    }

    /**
     * Placeholder for searching websites.
     */
    fun searchWebsite(locale: String): String = when (locale) {
        "en" -> "Search website"
        "cn" -> "搜索网址"
        else -> "搜索网址"
    }

    /**
     * Button text for getting started.
     */
    fun getStarted(locale: String): String = when (locale) {
        "en" -> "Get Started"
        "cn" -> "立即体验"
        else -> "立即体验"
    }

    fun footer(locale: String): String = "© ${ Clock.System.now().toLocalDateTime(
        TimeZone.currentSystemDefault()).year } " + when (locale) {
        "en" -> "HZVPN. All Rights Reserved"
        "cn" -> "火种 VPN 版权所有"
        else -> "火种 VPN 版权所有"
    }

    /**
     * Renew button on the user's tab.
     */
    fun meRenewButton(locale: String): String = when (locale) {
        "en" -> "Renew"
        "cn" -> "续费"
        else -> "续费"
    }

    /**
     * Upgrade button on the user's tab.
     */
    fun meUpgradeButton(locale: String): String = when (locale) {
        "en" -> "Upgrade"
        "cn" -> "升级"
        else -> "升级"
    }

    /**
     * First piece of the refresh hint. Both languages end with a space.
     */
    fun paymentHistoryDesc1(locale: String): String = when (locale) {
        "en" -> "Please refresh to see if your "
        "cn" -> "请下拉屏幕刷新以查看 "
        else -> "请下拉屏幕刷新以查看 "
    }

    /**
     * Middle piece between the payment and its status; both forms have spaces on both sides.
     */
    fun paymentIs(locale: String): String = when (locale) {
        "en" -> " payment is "
        "cn" -> " 是否变为 "
        else -> " 是否变为 "
    }

    /**
     * The Chinese form adds a space after the full-width full stop; the English form is a bare
     * full stop.
     */
    fun fullStop(locale: String): String = when (locale) {
        "en" -> "."
        "cn" -> "。 "
        else -> "。 "
    }

    /**
     * Nullable values print as the word "null" when absent. For example "VIP" and 5 give "Your VIP
     * ends in 5 Days" or "您的VIP会员将在5天后到期".
     */
    fun vipEndIn(userRole: String?, duration: Int?, locale: String): String = when (locale) {
        "en" -> "Your $userRole ends in $duration Days"
        "cn" -> "您的$userRole"+"会员将在$duration"+"天后到期"
        else -> "您的$userRole"+"会员将在$duration"+"天后到期"
    }

    /**
     * Label before the expiration date, ending in a space.
     */
    fun expirationDate(locale: String): String = when (locale) {
        "en" -> "Expiration Date: "
        "cn" -> "截止于： "
        else -> "截止于： "
    }

    /**
     * Button text that renews.
     */
    fun vipEndButton1(locale: String): String = when (locale) {
        "en" -> "Click to Renew"
        "cn" -> "点击更新"
        else -> "点击更新"
    }

    /**
     * Deferral button; it returns the same Chinese text as maybeLater2.
     */
    fun vipEndButton2(locale: String): String = when (locale) {
        "en" -> "Maybe Later"
        "cn" -> "稍后再说"
        else -> "稍后再说"
    }

    /**
     * Piece before the terms links, ending in a space.
     */
    fun readAgree(locale: String): String = when (locale) {
        "en" -> "By clicking Sign up, you have read and agree to be bound by our "
        "cn" -> "点击“注册”，即表示您已阅读并同意遵守我们的 "
        else -> "点击“注册”，即表示您已阅读并同意遵守我们的 "
    }

    /**
     * Consent piece before the terms links, ending in a space.
     */
    fun readAgreeIos(locale: String): String = when (locale) {
        "en" -> "I have read and agree to HZVPN’s "
        "cn" -> "我已阅读并同意火种 VPN 的 "
        else -> "我已阅读并同意火种 VPN 的 "
    }

    /**
     * Closing reminder to follow local laws.
     */
    fun readAgreeIos2(locale: String): String = when (locale) {
        "en" -> "Please comply with the laws of your region."
        "cn" -> "请遵守您所在地区的法律。"
        else -> "请遵守您所在地区的法律。"
    }

    /**
     * Joining word between two links, with spaces on both sides in both languages.
     */
    fun and(locale: String): String = when (locale) {
        "en" -> " and "
        "cn" -> " 和 "
        else -> " 和 "
    }

    /**
     * Title of the credit point migration.
     */
    fun creditPointMigrationTitle(locale: String): String = when (locale) {
        "en" -> "Credit Point Migration"
        "cn" -> "积分迁移"
        else -> "积分迁移"
    }

    /**
     * Description of the balance carried over from an earlier version.
     */
    fun creditPointMigrationContent(locale: String): String = when (locale) {
        "en" -> "Credit Balance from Previous Version"
        "cn" -> "旧版本积分迁移"
        else -> "旧版本积分迁移"
    }

    /**
     * Thank-you heading after a rating.
     */
    fun reviewSuccessTitle(locale: String): String = when (locale) {
        "en" -> "Thanks for Rating Us!"
        "cn" -> "感谢您的评分！"
        else -> "感谢您的评分！"
    }

    /**
     * Body text after a rating.
     */
    fun reviewSuccessContent(locale: String): String = when (locale) {
        "en" -> "Your feedback helps us improve and deliver a better experience for you."
        "cn" -> "您的反馈将帮助我们不断改进，为您带来更好的体验。"
        else -> "您的反馈将帮助我们不断改进，为您带来更好的体验。"
    }

    /**
     * Keyed on "zh", so "cn" reaches the Chinese title through else.
     */
    fun iosCannotUpdateVIP(locale: String): String = when (locale) {
        "en" -> "Unable to upgrade to SVIP membership immediately"
        "zh" -> "无法立即升级至SVIP会员"
        else -> "无法立即升级至SVIP会员"

    }

    /**
     * Tells VIP users to wait for the current plan to end before buying the top tier.
     */
    fun iosCannotUpdateDetails(locale: String): String = when (locale) {
        "en" -> "Dear VIP member, you are currently unable to upgrade to an SVIP membership immediately. Please wait until your current plan expires before making the purchase."
        "zh" -> "尊贵的VIP会员，您目前无法立即升级至SVIP会员。请在享完目前的套餐后，再进行购买。"
        else -> "尊贵的VIP会员，您目前无法立即升级至SVIP会员。请在享完目前的套餐后，再进行购买。"
    }

    /**
     * Title shown for a service that is not supported.
     */
    fun serviceNotSupported(locale: String): String = when (locale) {
        "en" -> "Service Not Supported"
        "cn" -> "服务不受支持"
        else -> "服务不受支持"
    }

    /**
     * Title of the ban screen, keyed on "zh".
     */
    fun banTitle(locale: String): String = when (locale) {
        "en" -> "Opps! You're Blocked"
        "zh" -> "哎呀！您已被封禁"
        else -> "哎呀！您已被封禁"

    }

    /**
     * First piece of the ban text. It ends just before the contact method that the caller adds.
     */
    fun banContent1(locale: String): String = when (locale) {
        "en" -> "Your account has been blocked due to policy violation. You can no longer access HZVPN with this account. \n\nIf you believe this is a mistake, please contact us via "
        "zh" -> "由于违反政策，您的账号已被封禁，您将无法再使用该账号登录火种VPN。\n\n 如果您认为这是一个错误，请通过"
        else -> "由于违反政策，您的账号已被封禁，您将无法再使用该账号登录火种VPN。\n\n 如果您认为这是一个错误，请通过"

    }

    /**
     * Closing piece after the contact method. The English text is only a full stop while the
     * Chinese text finishes the clause.
     */
    fun banContent2(locale: String): String = when (locale) {
        "en" -> "."
        "zh" -> "联系我们。"
        else -> "联系我们。"

    }

    /**
     * Title shown when the membership has expired.
     */
    fun vipExpired2(locale: String): String = when (locale) {
        "en" -> "Your Membership Has Expired"
        "cn" -> "您的会员已到期"
        else -> "您的会员已到期"
    }

    /**
     * Question that asks the user's age.
     */
    fun aiAge(locale: String): String = when (locale) {
        "en" -> "What is your age?"
        "cn" -> "您的年龄是？"
        else -> "您的年龄是？"
    }

    /**
     * Asks whether the user is over or under 18.
     */
    fun aiAgeDesc(locale: String): String = when (locale) {
        "en" -> "Please confirm whether you are over or under 18 years old."
        "cn" -> "请确认您是否已满 18 岁。"
        else -> "请确认您是否已满 18 岁。"
    }

    /**
     * Answer button for users over 18.
     */
    fun aiAgeButton1(locale: String): String = when (locale) {
        "en" -> "I am over 18"
        "cn" -> "我已满18岁"
        else -> "我已满18岁"
    }

    /**
     * Answer button for users under 18.
     */
    fun aiAgeButton2(locale: String): String = when (locale) {
        "en" -> "I am under 18"
        "cn" -> "我未满18岁"
        else -> "我未满18岁"
    }

    /**
     * Title shown when the credit balance is empty.
     */
    fun aiEmpty(locale: String): String = when (locale) {
        "en" -> "Your credit balance is empty"
        "cn" -> "您的积分余额不足"
        else -> "您的积分余额不足"
    }

    /**
     * Advice to upgrade or earn points.
     */
    fun aiEmptyDesc(locale: String): String = when (locale) {
        "en" -> "Upgrade your plan or earn credit points in task centre to keep creating."
        "cn" -> "升级套餐或在任务中心赚取积分以继续创作。"
        else -> "升级套餐或在任务中心赚取积分以继续创作。"
    }

    /**
     * Upgrade button of the empty-balance dialog.
     */
    fun aiEmptyButton1(locale: String): String = when (locale) {
        "en" -> "Upgrade Now"
        "cn" -> "立即升级"
        else -> "立即升级"
    }

    /**
     * Button text for earning points.
     */
    fun aiEmptyButton2(locale: String): String = when (locale) {
        "en" -> "Earn Credit Points"
        "cn" -> "赚取积分"
        else -> "赚取积分"
    }

    /**
     * The Chinese text breaks between the two sentences while the English text stays on one line.
     */
    fun vipExpiredDesc(locale: String): String = when (locale) {
        "en" -> "Your exclusive benefits has ended. Renew now to enjoy membership privileges."
        "cn" -> "您的专属权益已结束。\n立即续订以继续享受会员特权。"
        else -> "您的专属权益已结束。\n立即续订以继续享受会员特权。"
    }

    /**
     * Longer renew label for the expired dialog.
     */
    fun renew2(locale: String): String = when (locale) {
        "en" -> "Renew Now"
        "cn" -> "立即续费"
        else -> "立即续费"
    }

    /**
     * Deferral button for the expired dialog.
     */
    fun maybeLater2(locale: String): String = when (locale) {
        "en" -> "Maybe Later"
        "cn" -> "稍后再说"
        else -> "稍后再说"
    }

    /**
     * The English text says upgrade while the Chinese text says buy membership; keyed on "zh".
     */
    fun tripOffButton1(locale: String): String = when (locale) {
        "en" -> "Upgrade Now"
        "zh" -> "购买会员"
        else -> "购买会员"
    }

    /**
     * Button text that contacts support.
     */
    fun tripOffButton2(locale: String): String = when (locale) {
        "en" -> "Contact Support"
        "zh" -> "联系支持"
        else -> "联系支持"
    }

    // ==================== 注销账户界面原因 ====================
    fun deleteAccountTitle(locale: String): String = when (locale) {
        "en" -> "Mind sharing why?\nYour feedback helps us improve."
        "cn" -> "能告诉我们原因吗？\n您的反馈能帮助我们改进。"
        else -> "能告诉我们原因吗？\n您的反馈能帮助我们改进。"

    }

    /**
     * Description that asks the user for a reason for deleting the account.
     */
    fun deleteAccountDesc(locale: String): String = when (locale) {
        "en" -> "We’re sad to see you go. Understanding your reason would be valuable, as your feedback enables us to enhance our services."
        "cn" -> "我们很遗憾您决定离开。了解您的原因对我们很重要，您的反馈能帮助我们提升服务质量。"
        else -> "我们很遗憾您决定离开。了解您的原因对我们很重要，您的反馈能帮助我们提升服务质量。"

    }

    /**
     * Reason option: found a better app.
     */
    fun reasonBetterApp(locale: String): String = when (locale) {
        "en" -> "I found a better app."
        "cn" -> "我找到了更好的应用。"
        else -> "我找到了更好的应用。"
    }

    /**
     * Reason option: expectations not met.
     */
    fun reasonDissatisfied(locale: String): String = when (locale) {
        "en" -> "The product didn’t meet my expectations."
        "cn" -> "产品没有达到我的期望。"
        else -> "产品没有达到我的期望。"
    }

    /**
     * Reason option: privacy.
     */
    fun reasonPrivacy(locale: String): String = when (locale) {
        "en" -> "I want to lower my online footprint."
        "cn" -> "我想减少我的网络足迹。"
        else -> "我想减少我的网络足迹。"
    }

    /**
     * Reason option for other reasons.
     */
    fun reasonOthers(locale: String): String =
        when (locale) {
            "en" -> "Other reason."
            "cn" -> "其他原因。"
            else -> "其他原因。"
        }

    /**
     * Next button.
     */
    fun next(locale: String): String =
        when (locale) {
            "en" -> "Next"
            "cn" -> "下一步"
            else -> "下一步"
        }

    /**
     * Button text that backs out of the deletion.
     */
    fun nevermind(locale: String): String =
        when (locale) {
            "en" -> "Nevermind"
            "cn" -> "算了"
            else -> "算了"
        }

    /**
     * Prompt to type a reason.
     */
    fun tellReason(locale: String): String =
        when (locale) {
            "en" -> "Please tell us your reason."
            "cn" -> "请告诉我们您的原因。"
            else -> "请告诉我们您的原因。"
        }

    /**
     * Title of the deletion warning.
     */
    fun deleteAccountWarning(locale: String): String =
        when (locale) {
            "en" -> "Account Deletion Warning"
            "cn" -> "注销提醒"
            else -> "注销提醒"
        }

    /**
     * Lead-in that ends with a colon, so a list of points follows it.
     */
    fun deleteAccountWarningDesc(locale: String): String =
        when (locale) {
            "en" -> "Account deletion is irreversible. Please read the following important information carefully:"
            "cn" -> "注销是不可逆操作，请认真阅读以下重要提醒："
            else -> "注销是不可逆操作，请认真阅读以下重要提醒："
        }

    /**
     * Checkbox text that agrees to the deletion agreement.
     */
    fun readAndAgreeDelete(locale: String): String =
        when (locale) {
            "en" -> "Read and agreed to the HZVPN cancellation agreement."
            "cn" -> "已阅读并同意 火种 VPN 账户注销协议。"
            else -> "已阅读并同意 火种 VPN 账户注销协议。"
        }

    /**
     * Heading of the authentication step.
     */
    fun accountDeletionAuthentication(locale: String): String =
        when (locale) {
            "en" -> "Authentication"
            "cn" -> "认证"
            else -> "认证"
        }

    /**
     * Prompt for the password to verify identity.
     */
    fun accountDeletionAuthenticationDesc(locale: String): String =
        when (locale) {
            "en" -> "Enter password to verify identity."
            "cn" -> "请输入您的密码以完成身份验证。"
            else -> "请输入您的密码以完成身份验证。"
        }

    /**
     * Button text that confirms the deletion.
     */
    fun deleteConfirmation(locale: String): String =
        when (locale) {
            "en" -> "Confirm Cancellation"
            "cn" -> "确认注销"
            else -> "确认注销"
        }

    /**
     * States the 30-day waiting period as fixed text; logging in during that time cancels the
     * request.
     */
    fun deleteConfirmationDesc(locale: String): String =
        when (locale) {
            "en" -> "Once submitted, the deregistration request enters a 30-day waiting period. Log in during this time to cancel it."
            "cn" -> "提交注销申请后，将进入为期30天的等待期。您可在此期间的任意时间重新登录以取消该申请。"
            else -> "提交注销申请后，将进入为期30天的等待期。您可在此期间的任意时间重新登录以取消该申请。"
        }

    /**
     * First piece of the pending-deletion text, ending without a space.
     */
    fun deleteAccountPopUpDesc1(locale: String): String =
        when (locale) {
            "en" -> "Your account deletion is in progress, and there are"
            "cn" -> "您的账号正在删除中，离完成删除"
            else -> "您的账号正在删除中，离完成删除"
        }

    /**
     * daysLeft is a String and is inserted unchanged, with a space on each side. For example "12"
     * gives " 12 days left " or " 还剩 12 天 ".
     */
    fun deleteAccountPopUpDesc2(locale: String, daysLeft: String): String =
        when (locale) {
            "en" -> " $daysLeft days left "
            "cn" -> " 还剩 $daysLeft 天 "
            else -> " 还剩 $daysLeft 天 "
        }

    /**
     * Last piece that asks whether to log in and cancel.
     */
    fun deleteAccountPopUpDesc3(locale: String): String =
        when (locale) {
            "en" -> "until completion. Log in to cancel the deletion?"
            "cn" -> "是否登录以取消该删除申请？"
            else -> "是否登录以取消该删除申请？"
        }

    /**
     * Tray menu item that shows the window.
     */
    fun trayShowWindow(locale: String): String =
        when (locale) {
            "en" -> "Open HZVPN"
            "cn" -> "打开火种VPN"
            else -> "打开火种VPN"
        }

    /**
     * Tray menu item that hides the window.
     */
    fun trayHideWindow(locale: String): String =
        when (locale) {
            "en" -> "Hide HZVPN"
            "cn" -> "隐藏火种VPN"
            else -> "隐藏火种VPN"
        }

    /**
     * Tray menu item that exits the app.
     */
    fun trayCloseApp(locale: String): String =
        when (locale) {
            "en" -> "Exit"
            "cn" -> "退出"
            else -> "退出"
        }

    /**
     * Tray dialog heading: the service keeps running in the background.
     */
    fun trayDialogText1(locale: String): String =
        when (locale) {
            "en" -> "Service will continue running in the background"
            "cn" -> "服务将在后台持续运行"
            else -> "服务将在后台持续运行"
        }

    /**
     * Tray dialog body. The English text ends with a space.
     */
    fun trayDialogText2(locale: String): String =
        when (locale) {
            "en" -> "Background services will keep running even after the app is closed "
            "cn" -> "关闭应用后，后台服务仍将持续运行"
            else -> "关闭应用后，后台服务仍将持续运行"
        }

    /**
     * Heading for the macOS extension permission.
     */
    fun setMacosExtension(locale: String): String =
        when (locale) {
            "en" -> "Set MacOS Extension Permission"
            "cn" -> "设置 MacOS 扩展权限"
            else -> "设置 MacOS 扩展权限"
        }

    /**
     * Instruction for granting the network extension permission.
     */
    fun setExtensionSubtitle(locale: String): String =
        when (locale) {
            "en" -> "Open info of Network Extension and open permission for HZPN"
            "cn" -> "点击网络扩展的资讯，并打开HZVPN的权限"
            else -> "点击网络扩展的资讯，并打开HZVPN的权限"
        }

    /**
     * Heading for optional info.
     */
    fun optionalInfo(locale: String): String =
        when (locale) {
            "en" -> "Optional Info"
            "cn" -> "可选信息"
            else -> "可选信息"
        }

    /**
     * Heading for adding an email and a referral code.
     */
    fun addEmailReferralCode(locale: String): String =
        when (locale) {
            "en" -> "Add Email & Referral Code"
            "cn" -> "添加邮箱和邀请码"
            else -> "添加邮箱和邀请码"
        }

    /**
     * Button text that defers the update.
     */
    fun registerUpdateLater(locale: String): String =
        when (locale) {
            "en" -> "Update Later"
            "cn" -> "稍后更新"
            else -> "稍后更新"
        }

    /**
     * Returns the same Chinese text as inviteToEarnMembership.
     */
    fun referralProgram(locale: String): String =
        when (locale) {
            "en" -> "Referral Program"
            "cn" -> "邀请赚会员"
            else -> "邀请赚会员"
        }

    /**
     * Label for the leaderboard.
     */
    fun leaderboard(locale: String): String =
        when (locale) {
            "en" -> "Leaderboard"
            "cn" -> "邀请排行榜"
            else -> "邀请排行榜"
        }

    /**
     * Heading for the leaderboard rules.
     */
    fun leaderboardRuleTitle(locale: String): String =
        when (locale) {
            "en" -> "Leaderboard Rules"
            "cn" -> "排行榜规则"
            else -> "排行榜规则"
        }

    /**
     * Raw strings keep their line breaks. The weekly period, the GMT+8 time zone and the
     * five-minute refresh are fixed text here. Lines in the Chinese raw strings keep a trailing
     * space after the time zone.
     */
    fun leaderboardRuleContent(locale: String): String =
        when (locale) {
            "en" -> """- Statistics Period: Every Monday from 00:00:00 to Sunday at 23:59:59 (GMT+8)
- Eligibility Criteria: The referee must register using the referrer’s referral code and remain active account status. Self-created accounts are invalid and will be disqualified. Rankings are based on invitation timestamp (earlier invitations rank higher)
- Update Frequency: Update every 5 minutes"""
            "cn" -> """- 统计时间：每周一 0:00:00 - 每周日 23:59:59 (GMT+8) 
- 资格判定：受邀人需使用邀请人的邀请码进行注册，并保持活跃的账号状态。用户自行创建的账号无效，将被取消资格。排名按邀请时间戳排序（先邀请者排名靠前）。
- 更新频率：每5分钟更新一次"""
            else -> """- 统计时间：每周一 0:00:00 - 每周日 23:59:59 (GMT+8) 
- 资格判定：受邀人需使用邀请人的邀请码进行注册，并保持活跃的账号状态。用户自行创建的账号无效，将被取消资格。排名按邀请时间戳排序（先邀请者排名靠前）。
- 更新频率：每5分钟更新一次"""
        }

    /**
     * Leaderboard title. Its Chinese text is shorter than leaderboard's.
     */
    fun leaderboardTitle(locale: String): String =
        when (locale) {
            "en" -> "Leaderboard"
            "cn" -> "排行榜"
            else -> "排行榜"
        }

    /**
     * The English form starts with a space so it can follow a count; the Chinese form does not.
     */
    fun people(locale: String): String =
        when (locale) {
            "en" -> " people"
            "cn" -> "人"
            else -> "人"
        }

    /**
     * Short label for the current user's row.
     */
    fun me(locale: String): String =
        when (locale) {
            "en" -> "Me"
            "cn" -> "我"
            else -> "我"
        }

    /**
     * Label for a rank.
     */
    fun ranking(locale: String): String =
        when (locale) {
            "en" -> "Rank"
            "cn" -> "排名"
            else -> "排名"
        }

    /**
     * Label for the number of invited users.
     */
    fun invitedUserCount(locale: String): String =
        when (locale) {
            "en" -> "Invited user count"
            "cn" -> "邀请人数"
            else -> "邀请人数"
        }

    /**
     * Title of the extension setup guide.
     */
    fun extensionTutorialTitle(locale: String): String =
        when (locale) {
            "en" -> "Set Up HZVPN"
            "cn" -> "配置火种 VPN"
            else -> "配置火种 VPN"
        }

    /**
     * Intro text that ends with a colon so the steps follow it.
     */
    fun extensionTutorialTitle2(locale: String): String =
        when (locale) {
            "en" -> "To use HZVPN, you need to enable the following system extension on your Mac:"
            "cn" -> "在使用火种 VPN 之前，您需要在 Mac 上启用以下系统扩展："
            else -> "在使用火种 VPN 之前，您需要在 Mac 上启用以下系统扩展："
        }

    /**
     * Label for the first step; only the English form uses digits.
     */
    fun extensionStep1(locale: String): String =
        when (locale) {
            "en" -> "STEP 01"
            "cn" -> "第一步"
            else -> "第一步"
        }

    /**
     * Label for the second step.
     */
    fun extensionStep2(locale: String): String =
        when (locale) {
            "en" -> "STEP 02"
            "cn" -> "第二步"
            else -> "第二步"
        }

    /**
     * Label for the third step.
     */
    fun extensionStep3(locale: String): String =
        when (locale) {
            "en" -> "STEP 03"
            "cn" -> "第三步"
            else -> "第三步"
        }

    /**
     * First piece of step one; the English form ends with a space.
     */
    fun extensionStep1text1(locale: String): String =
        when (locale) {
            "en" -> "Click "
            "cn" -> "点击"
            else -> "点击"
        }

    /**
     * Second piece of step one, which names the settings to open.
     */
    fun extensionStep1text2(locale: String) =
        when (locale) {
            "en" -> "Open System Settings "
            "cn" -> "打开系统设置"
            else -> "打开系统设置"
        }

    /**
     * First piece of step two; the English form ends with a space.
     */
    fun extensionStep2text1(locale: String) =
        when (locale) {
            "en" -> "Enable the "
            "cn" -> "启用"
            else -> "启用"
        }

    /**
     * The English form ends with two spaces and the Chinese form with one.
     */
    fun extensionStep2text2(locale: String) =
        when (locale) {
            "en" -> "HZVPN  "
            "cn" -> "火种 VPN "
            else -> "火种 VPN "
        }

    /**
     * Last piece of step two.
     */
    fun extensionStep2text3(locale: String) =
        when (locale) {
            "en" -> "system extension"
            "cn" -> "系统扩展"
            else -> "系统扩展"
        }

    /**
     * First piece of step three; the English form ends with a space.
     */
    fun extensionStep3text1(locale: String) =
        when (locale) {
            "en" -> "Return here and click "
            "cn" -> "返回此处并点击"
            else -> "返回此处并点击"
        }

    /**
     * Only the English form wraps the word in curly quotes.
     */
    fun extensionStep3text2(locale: String) =
        when (locale) {
            "en" -> "‘Continue’"
            "cn" -> "继续"
            else -> "继续"
        }

    /**
     * Title shown when the system extension is missing.
     */
    fun extensionDialogTitle(locale: String) =
        when (locale) {
            "en" -> "System Extension Required"
            "cn" -> "系统扩展未启用"
            else -> "系统扩展未启用"
        }

    /**
     * Body text that asks the user to enable the extension. The English form ends with a space.
     */
    fun extensionDialogContent(locale: String) =
        when (locale) {
            "en" -> "Please enable the system extension in your system settings for HZVPN to function properly. "
            "cn" -> "为了使 HZVPN 正常运行，请在系统设置中启用系统扩展。"
            else -> "为了使 HZVPN 正常运行，请在系统设置中启用系统扩展。"
        }

    /**
     * Button text that opens the network extensions.
     */
    fun extensionDialogButton(locale: String) =
        when (locale) {
            "en" -> "Open Network Extensions"
            "cn" -> "打开网络扩展"
            else -> "打开网络扩展"
        }

    /**
     * Link text that opens the guide.
     */
    fun extensionGuide(locale: String) =
        when (locale) {
            "en" -> "Check for the guide"
            "cn" -> "点击查看指南"
            else -> "点击查看指南"
        }

    /**
     * Notice that the user is not yet eligible for this update.
     */
    fun updateNotEligibleYet(locale: String) =
        when (locale) {
            "en" -> "You are not eligible for this update yet"
            "cn" -> "您暂时没有资格获取此更新"
            else -> "您暂时没有资格获取此更新"
        }

    /**
     * Notice that the app is already up to date.
     */
    fun updateAlreadyUpToDate(locale: String) =
        when (locale) {
            "en" -> "You are already up to date"
            "cn" -> "您已是最新版本"
            else -> "您已是最新版本"
        }

    /**
     * Title shown for an outdated operating system.
     */
    fun systemOutdated(locale: String) =
        when (locale) {
            "en" -> "Your System is Outdated"
            "cn" -> "系统版本过低，无法使用"
            else -> "系统版本过低，无法使用"
        }

    /**
     * Body text that suggests updating the OS.
     */
    fun systemOutdatedContent(locale: String) =
        when (locale) {
            "en" -> "To get the best experience, we recommend updating your device to the latest OS version. Some features are unavailable on your current system."
            "cn" -> "当前系统版本过低，功能无法正常使用，建议前往设备设置，将系统更新至最新版本以获得完整体验。"
            else -> "当前系统版本过低，功能无法正常使用，建议前往设备设置，将系统更新至最新版本以获得完整体验。"
        }

    /**
     * Button text that goes to the OS update.
     */
    fun updateSystemButton(locale: String) =
        when (locale) {
            "en" -> "Update the System"
            "cn" -> "去更新系统"
            else -> "去更新系统"
        }

    /**
     * Button text that ignores the OS notice.
     */
    fun disregardUpdateSystemButton(locale: String) =
        when (locale) {
            "en" -> "Dismiss"
            "cn" -> "暂时忽略"
            else -> "暂时忽略"
        }

    /**
     * Title shown when VPN permission is not granted. The Chinese form is longer and says the
     * connection cannot start.
     */
    fun vpnPermissionNotGranted(locale: String) =
        when (locale) {
            "en" -> "VPN Unauthorized"
            "cn" -> "VPN 未授权，无法启动连接"
            else -> "VPN 未授权，无法启动连接"
        }

    /**
     * Tells the user to connect again and accept the system prompt. The Chinese branches begin
     * with a space.
     */
    fun vpnPermissionNotGrantedContent(locale: String) =
        when (locale) {
            "en" -> "VPN connection request denied, Huozhong cannot function well.\n \nPlease click Connect again, and select \"OK\" when the request pops up."
            "cn" -> " VPN连接请求被拒绝，火种无法正常工作。\n 请重新连接，并在弹出请求时选择「确定」。"
            else -> " VPN连接请求被拒绝，火种无法正常工作。\n 请重新连接，并在弹出请求时选择「确定」。"
        }

    /**
     * Acknowledge button for the permission dialog.
     */
    fun vpnPermissionNotGrantedButton(locale: String) =
        when (locale) {
            "en" -> "Got It"
            "cn" -> "我知道了"
            else -> "我知道了"
        }

    /**
     * Heading for picking an application.
     */
    fun selectApplication(locale: String) =
        when (locale) {
            "en" -> "Select Application"
            "cn" -> "选择应用"
            else -> "选择应用"
        }

    /**
     * Button text that copies the image.
     */
    fun copyImage(locale: String) =
        when (locale) {
            "en" -> "Copy Image"
            "cn" -> "复制图片"
            else -> "复制图片"
        }

    /**
     * Toast text after the image is copied.
     */
    fun imageCopied(locale: String) =
        when (locale) {
            "en" -> "Image copied"
            "cn" -> "图片已复制"
            else -> "图片已复制"
        }

    /**
     * Button text that downloads the image.
     */
    fun downloadImage(locale: String) =
        when (locale) {
            "en" -> "Download Image"
            "cn" -> "下载图片"
            else -> "下载图片"
        }

    /**
     * Message shown when an image unlock fails.
     */
    fun unlockImageFailed(locale: String) =
        when (locale) {
            "en" -> "Failed to unlock image, please try again"
            "cn" -> "解锁图片失败，请重试"
            else -> "解锁图片失败，请重试"
        }

    /**
     * Warning text for accounts restricted because of abnormal point activity.
     */
    fun baseRoleWarningDesc(locale: String) =
        when (locale) {
            "en" -> "Your account appears to be restricted from accessing free nodes due to abnormal points activity. Please purchase any membership plan to automatically lift the restriction. Once your membership expires, free nodes will also be available for normal use again."
            "cn" -> "您的账号似乎因存在积分异常行为已被我们封禁了免费线路的权限。建议购买任意会员套餐即可自动解除限制。会员到期之后，免费线路也是可以正常使用的。"
            else -> "您的账号似乎因存在积分异常行为已被我们封禁了免费线路的权限。建议购买任意会员套餐即可自动解除限制。会员到期之后，免费线路也是可以正常使用的。"
        }

    /**
     * Warning text for accounts flagged with low value. The explanation of how to lift the
     * restriction is the same as in baseRoleWarningDesc.
     */
    fun baseRoleWarningDesc2(locale: String) =
        when (locale) {
            "en" -> "Your account appears to be flagged as a low-value user and free node access has been restricted. Please purchase any membership plan to automatically lift the restriction. Once your membership expires, free nodes will also be available for normal use again."
            "cn" -> "您的账号似乎已被系统识别为低价值用户，免费线路已被限制。建议购买任意会员套餐即可自动解除限制。会员到期之后，免费线路也是可以正常使用的。"
            else -> "您的账号似乎已被系统识别为低价值用户，免费线路已被限制。建议购买任意会员套餐即可自动解除限制。会员到期之后，免费线路也是可以正常使用的。"
        }

    /**
     * Prefix before a search query, ending in a space after the colon.
     */
    fun searchingFor(locale: String): String {
        return when (locale) {
            "en" -> "Searching for: "
            "zh" -> "正在搜索: "
            else -> "正在搜索: "
        }
    }

    /**
     * Returns the same strings as faq but is keyed on "zh".
     */
    fun help(locale: String): String {
        return when (locale) {
            "en" -> "FAQ"
            "zh" -> "常见问题"
            else -> "常见问题"
        }
    }

    /**
     * Button text that cancels the payment.
     */
    fun cancelPayment(locale: String): String {
        return when (locale) {
            "en" -> "Cancel Payment"
            "zh" -> "取消付款"
            else -> "取消付款"
        }
    }

    /**
     * Status text while the payment runs.
     */
    fun paymentInProgress(locale: String): String {
        return when (locale) {
            "en" -> "Payment in Progress..."
            "zh" -> "付款进行中..."
            else -> "付款进行中..."
        }
    }

    /**
     * Heading for the VPN history.
     */
    fun VPNHistory(locale: String): String {
        return when (locale) {
            "en" -> "VPN History"
            "zh" -> "连接历史记录"
            else -> "连接历史记录"
        }
    }

    /**
     * Heading for the user's account.
     */
    fun myAccount(locale: String): String {
        return when (locale) {
            "en" -> "My Account"
            "zh" -> "我的账户"
            else -> "我的账户"
        }
    }

    /**
     * Button text that redeems points.
     */
    fun redeemPoints(locale: String): String {
        return when (locale) {
            "en" -> "Redeem Points"
            "zh" -> "兑换积分"
            else -> "兑换积分"
        }
    }

    /**
     * Title-case label for credit points; creditPoint returns the same strings keyed on "cn".
     */
    fun creditPoints(locale: String): String {
        return when (locale) {
            "en" -> "Credit Points"
            "zh" -> "积分"
            else -> "积分"
        }
    }

    /**
     * Button text for earning points.
     */
    fun earnPoints(locale: String): String {
        return when (locale) {
            "en" -> "Earn Points"
            "zh" -> "赚取积分"
            else -> "赚取积分"
        }
    }

    /**
     * Exchange button text.
     */
    fun exchange(locale: String): String {
        return when (locale) {
            "en" -> "Exchange"
            "zh" -> "兑换"
            else -> "兑换"
        }
    }

    /**
     * Greeting that ends with a comma so a name can follow; the Chinese form uses an ASCII comma.
     */
    fun hello(locale: String): String {
        return when (locale) {
            "en" -> "Hello,"
            "zh" -> "您好,"
            else -> "您好,"
        }
    }

    /**
     * Button text that goes premium.
     */
    fun goPremium(locale: String): String {
        return when (locale) {
            "en" -> "Go Premium"
            "zh" -> "升级套餐"
            else -> "升级套餐"
        }
    }

    //----------------------------Contents-------------------
 fun disconnectedFromServer(locale: String): String {
        // Toast text after a successful disconnect.
        return when (locale) {
            "en" -> "Disconnected from the server successfully"
            "zh" -> "成功断开与服务器的连接"
            else -> "成功断开与服务器的连接"
        }
    }

    /**
     * Status text while disconnecting. Its Chinese wording differs from disconnecting.
     */
    fun diconnecting(locale: String): String {
        return when (locale) {
            "en" -> "Disconnecting..."
            "zh" -> "断开连接中..."
            else -> "断开连接中..."
        }
    }

    /**
     * Empty-state text for posters.
     */
    fun noPostersAvailable(locale: String): String {
        return when (locale) {
            "en" -> "No posters available"
            "zh" -> "没有可用的海报"
            else -> "没有可用的海报"
        }
    }

    /**
     * The English form names node connections while the Chinese form is just the word for node.
     */
    fun serverRow(locale: String): String {
        return when (locale) {
            "en" -> "Node Connections"
            "zh" -> "节点"
            else -> "节点"
        }
    }

    /**
     * Button text that changes the node.
     */
    fun changeServer(locale: String): String {
        return when (locale) {
            "en" -> "Change Node"
            "zh" -> "更改节点"
            else -> "更改节点"
        }
    }

    //-------------------Setting---------------------------

    fun changeUserInformation(locale: String): String {
        // Heading for changing user information.
        return when (locale) {
            "en" -> "Change User Information"
            "zh" -> "更改用户信息"
            else -> "更改用户信息"
        }
    }

    /**
     * Button text that confirms the username.
     */
    fun confirmUsername(locale: String): String {
        return when (locale) {
            "en" -> "Confirm Username"
            "zh" -> "确认用户名"
            else -> "确认用户名"
        }
    }

    /**
     * Both forms pad with three spaces before the colon to line up with similar rows.
     */
    fun myIP(locale: String): String {
        return when (locale) {
            "en" -> "My IP   :"
            "zh" -> "我的 IP   :"
            else -> "我的 IP   :"
        }
    }

    //-------------------Login---------------------------------

    fun loginSuccess(locale: String): String {
        // Toast text for a successful login.
        return when (locale) {
            "en" -> "Authentication successful"
            "zh" -> "登录成功"
            else -> "登录成功"
        }
    }

    /**
     * Appends message after the prefix, with an ASCII colon and space in English and a full-width
     * colon in Chinese.
     */
    fun proxyRefreshFailed(locale: String, message: String): String {
        return when (locale) {
            "en" -> "Failed to refresh proxy configuration: $message"
            "zh" -> "刷新代理配置失败：$message"
            else -> "刷新代理配置失败：$message"
        }
    }

    /**
     * Label before the expiration date, ending in a colon and a space.
     */
    fun expiredOn(locale: String): String = when (locale) {
        "en" -> "Expiration: "
        "zh" -> "过期日期: "
        else -> "过期日期: "
    }

    /**
     * Placeholder for searching server locations.
     */
    fun searchServerLocation(locale: String): String = when (locale) {
        "en" -> "Search Server Location"
        "zh" -> "搜索服务器位置"
        else -> "搜索服务器位置"
    }

    /**
     * Tab label for the premium nodes.
     */
    fun premiumNodesTab(locale: String): String = when (locale) {
        "en" -> "Premium"
        "zh" -> "会员节点"
        else -> "会员节点"
    }

    /**
     * Feature title for security.
     */
    fun securityTitle(locale: String): String = when (locale) {
        "en" -> "Security Guarantee"
        "zh" -> "安全保障"
        else -> "安全保障"
    }

    /**
     * Feature title for stable connection.
     */
    fun connectionTitle(locale: String): String = when (locale) {
        "en" -> "Stable Connection"
        "zh" -> "稳定连接"
        else -> "稳定连接"
    }

    /**
     * Feature title for safe payment.
     */
    fun paymentTitle(locale: String): String = when (locale) {
        "en" -> "Safe Payment"
        "zh" -> "安全支付"
        else -> "安全支付"
    }

    /**
     * Description for safe payment.
     */
    fun paymentDesc(locale: String): String = when (locale) {
        "en" -> "Protect your transactions with our secure VPN, encrypting your data to keep payments safe from fraud. Shop online knowing your sensitive information stays private."
        "zh" -> "通过我们的安全VPN保护您的交易，加密数据防止欺诈，确保隐私购物无忧。"
        else -> "通过我们的安全VPN保护您的交易，加密数据防止欺诈，确保隐私购物无忧。"
    }

    /**
     * Feature title for speed.
     */
    fun speedTitle(locale: String): String = when (locale) {
        "en" -> "Speed Internet"
        "zh" -> "极速上网"
        else -> "极速上网"
    }

    /**
     * Puts currentAppVersion into the text at each call, after a space in both languages.
     */
    fun appVer(locale: String): String = when (locale) {
        "en" -> "Version $currentAppVersion"
        "zh" -> "版本 $currentAppVersion"
        else -> "版本 $currentAppVersion"
    }

    /**
     * Label for notifications.
     */
    fun notification(locale: String): String = when (locale) {
        "en" -> "Notification"
        "zh" -> "通知"
        else -> "通知"
    }

    /**
     * Text shown while the payment is processed. The English form breaks into two lines.
     */
    fun paymentLoadingDesc(locale: String): String = when (locale) {
        "en" -> "Please wait while we securely\nprocess your payment."
        "zh" -> "请稍候，我们正在安全处理您的付款。"
        else -> "请稍候，我们正在安全处理您的付款。"
    }

    /**
     * Prompt to choose a payment method.
     */
    fun paymentDesc2(locale: String): String = when (locale) {
        "en" -> "Select a Payment Method"
        "zh" -> "选择付款方式"
        else -> "选择付款方式"
    }

    /**
     * Result title that breaks into two lines in both languages.
     */
    fun paymentUnsuccessful(locale: String): String = when (locale) {
        "en" -> "Payment \nUnsuccessful"
        "zh" -> "付款\n不成功"
        else -> "付款\n不成功"
    }

    /**
     * Success title that breaks into two lines in both languages.
     */
    fun paymentSuccessful(locale: String): String = when (locale) {
        "en" -> "Payment \nSuccessful"
        "zh" -> "付款\n成功"
        else -> "付款\n成功"
    }

    /**
     * Failure body. Each line break in the English form is followed by a space.
     */
    fun paymentDialog1(locale: String): String = when (locale) {
        "en" -> "Sorry, your payment cannot be\n processed. Please try again or\n change your payment method."
        "zh" -> "抱歉，您的付款无法处理。请重试或更改付款方式。"
        else -> "抱歉，您的付款无法处理。请重试或更改付款方式。"
    }

    /**
     * Success body laid out over three English lines.
     */
    fun paymentDialog2(locale: String): String = when (locale) {
        "en" -> "Congratulation! Your exclusive plan is\n now active. Stay secure and browse\n freely without limits."
        "zh" -> "恭喜！您的专属套餐现已生效。安全无虞，自由浏览，无限制。"
        else -> "恭喜！您的专属套餐现已生效。安全无虞，自由浏览，无限制。"
    }

    /**
     * Retry button for the payment dialog.
     */
    fun paymentDialog3(locale: String): String {
        return when (locale) {
            "en" -> "Try Again"
            "zh" -> "再试一次"
            else -> "再试一次"
        }
    }

    /**
     * Acknowledge button for the payment dialog.
     */
    fun paymentDialog4(locale: String): String {
        return when (locale) {
            "en" -> "Ok, Great!"
            "zh" -> "好的，太好了！"
            else -> "好的，太好了！"
        }
    }

    /**
     * Only the English form breaks into two lines.
     */
    fun redemptionSuccessful(locale: String): String {
        return when (locale) {
            "en" -> "Redemption \nSuccessful!"
            "zh" -> "兑换成功！"
            else -> "兑换成功！"
        }
    }

    /**
     * Failure title; only the English form breaks into two lines.
     */
    fun redemptionFailed(locale: String): String {
        return when (locale) {
            "en" -> "Redemption \nFailed!"
            "zh" -> "兑换失败！"
            else -> "兑换失败！"
        }
    }

    /**
     * Retry label keyed on "zh".
     */
    fun tryAgain(locale: String): String {
        return when (locale) {
            "en" -> "Try Again"
            "zh" -> "再试一次"
            else -> "再试一次"
        }
    }

    /**
     * Heading of the referee list.
     */
    fun refereeList(locale: String): String {
        return when (locale) {
            "en" -> "Referee List"
            "zh" -> "推荐列表"
            else -> "推荐列表"
        }
    }

    /**
     * Call to action for inviting now.
     */
    fun referral1(locale: String): String {
        return when (locale) {
            "en" -> "Invite Now & Earn Rewards"
            "zh" -> "立即邀请并获得奖励"
            else -> "立即邀请并获得奖励"
        }
    }

    /**
     * Prefix before a referral date, ending in a space.
     */
    fun referredOn(locale: String): String {
        return when (locale) {
            "en" -> "Referred on "
            "zh" -> "推荐于 "
            else -> "推荐于 "
        }
    }

    /**
     * Caption that asks the user to scan a code to download.
     */
    fun scanToDownload(locale: String): String {
        return when (locale) {
            "en" -> "Scan to Download"
            "zh" -> "扫一扫下载"
            else -> "扫一扫下载"
        }
    }

    /**
     * Button text that adds a new card.
     */
    fun addNewCard(locale: String): String {
        return when (locale) {
            "en" -> "Add New Card"
            "zh" -> "添加新卡"
            else -> "添加新卡"
        }
    }

    /**
     * Label for split tunneling; splitTunnel returns the same Chinese text.
     */
    fun splitTunneling(locale: String): String {
        return when (locale) {
            "en" -> "Split Tunneling"
            "zh" -> "分应用代理"
            else -> "分应用代理"
        }
    }

    /**
     * First benefit line of the recommended plan.
     */
    fun recommendedPlan1(locale: String): String {
        return when (locale) {
            "en" -> "Unlimited Premium Node Access"
            "zh" -> "无限高级节点访问"
            else -> "无限高级节点访问"
        }
    }

    /**
     * Device count written into the text as 6; it is not computed.
     */
    fun recommendedPlan2(locale: String): String {
        return when (locale) {
            "en" -> "Protect up to 6 devices under one account"
            "zh" -> "一个账户最多可保护 6 台设备"
            else -> "一个账户最多可保护 6 台设备"
        }
    }

    /**
     * Third benefit line of the recommended plan.
     */
    fun recommendedPlan3(locale: String): String {
        return when (locale) {
            "en" -> "Blazing-fast, buffer-free streaming"
            "zh" -> "极速无缓冲流媒体"
            else -> "极速无缓冲流媒体"
        }
    }

    /**
     * Button text that keeps the recommended plan.
     */
    fun recommendedPlan4(locale: String): String {
        return when (locale) {
            "en" -> "Continue with this Plan"
            "zh" -> "选择此套餐"
            else -> "选择此套餐"
        }
    }

    /**
     * Link text to the other plans.
     */
    fun recommendedPlan5(locale: String): String {
        return when (locale) {
            "en" -> "See other plans"
            "zh" -> "看看其他套餐"
            else -> "看看其他套餐"
        }
    }

    /**
     * Picks the text by locale and then by months. For example 1 gives "1 month plan" and 3 gives
     * "3 months plan"; 6 gives the same text the general branch would. A zero or negative value is
     * inserted as is.
     */
    fun durationText(months: Int, locale: String): String {
        return when (locale) {
            "en" -> when (months) {
                1 -> "1 month plan"
                6 -> "6 months plan"
                else -> "$months months plan"
            }
            "zh" -> when (months) {
                1 -> "1 个月套餐"
                6 -> "6 个月套餐"
                else -> "$months 个月套餐"
            }
            else -> when (months) {
                1 -> "1 个月套餐"
                6 -> "6 个月套餐"
                else -> "$months 个月套餐"
            }
        }
    }

    /**
     * Title shown when the plan is used up.
     */
    fun subscriptionEnd1(locale: String): String {
        return when (locale) {
            "en" -> "You’ve used up your current plan"
            "zh" -> "您当前的套餐已用完"
            else -> "您当前的套餐已用完"
        }
    }

    /**
     * Description of the other plans.
     */
    fun subscriptionEnd2(locale: String): String {
        return when (locale) {
            "en" -> "Select other plans to get free quota, exclusive perks, and unlock extra days"
            "zh" -> "选择其他套餐可获得免费额度、专属福利，并解锁额外天数"
            else -> "选择其他套餐可获得免费额度、专属福利，并解锁额外天数"
        }
    }

    /**
     * Button text that continues with the current plan.
     */
    fun subscriptionEnd3(locale: String): String {
        return when (locale) {
            "en" -> "Proceed with this Plan"
            "zh" -> "继续购买此套餐"
            else -> "继续购买此套餐"
        }
    }

    /**
     * The English form is a fragment with spaces on both sides. The Chinese form is the start of a
     * sentence completed by subscriptionEnd7.
     */
    fun subscriptionEnd6(locale: String): String {
        return when (locale) {
            "en" -> " 7-day trial for every successful referral "
            "zh" -> "邀请好友，每成功邀请一人即可"
            else -> "邀请好友，每成功邀请一人即可"
        }
    }

    /**
     * The English form repeats the referral wording while the Chinese form carries the trial part
     * of the sentence.
     */
    fun subscriptionEnd7(locale: String): String {
        return when (locale) {
            "en" -> "for every successful referral!"
            "zh" -> "获得 7 天 VIP 试用期！"
            else -> "获得 7 天 VIP 试用期！"
        }
    }

    /**
     * Plural unit for months. The Chinese text is the same as month's.
     */
    fun months(locale: String): String {
        return when (locale) {
            "en" -> "months"
            "zh" -> "月"
            else -> "月"
        }
    }

    /**
     * Singular unit for a month.
     */
    fun month(locale: String): String {
        return when (locale) {
            "en" -> "month"
            "zh" -> "月"
            else -> "月"
        }
    }

    /**
     * The English text says save while the Chinese text says discount.
     */
    fun save2(locale: String): String {
        return when (locale) {
            "en" -> "Save"
            "zh" -> "折扣"
            else -> "折扣"
        }
    }

    /**
     * The English text says subscribe while the Chinese text says choose a plan.
     */
    fun subscribeNow(locale: String): String {
        return when (locale) {
            "en" -> "Subscribe Now"
            "zh" -> "选择套餐"
            else -> "选择套餐"
        }
    }

    /**
     * Badge text for the recommended plan.
     */
    fun recommended(locale: String): String {
        return when (locale) {
            "en" -> "Recommended"
            "zh" -> "推荐"
            else -> "推荐"
        }
    }

    /**
     * Despite the name, the text says the chat session has ended.
     */
    fun ticketCancelled(locale: String): String {
        return when (locale) {
            "en" -> "Chat Session ended."
            "zh" -> "聊天会话已结束。"
            else -> "聊天会话已结束。"
        }
    }

    /**
     * Picks by locale, then by role, both matched exactly. Any role other than "VIP" or "SVIP"
     * returns an empty list. "cn" reaches the else branch, which lists the same Chinese items as
     * "zh".
     */
    fun featuresForRole(role: String, locale: String): List<String> {
        return when (locale) {
            "en" -> when (role) {
                "VIP" -> listOf(
                    "Stream and browse without buffering",
                    "Protect all your devices under one account",
                    "Smoother experience, even during peak hours"
                )
                "SVIP" -> listOf(
                    "Unlimited Premium Node Access",
                    "Protect up to 6 devices under one account",
                    "Blazing-fast, buffer-free streaming"
                )
                else -> emptyList()
            }
            "zh" -> when (role) {
                "VIP" -> listOf(
                    "无缓冲流媒体和网页浏览",
                    "一个账号保护所有设备",
                    "高峰时段依然顺畅"
                )
                "SVIP" -> listOf(
                    "无限畅享高级节点",
                    "一个账号可保护多达 6 台设备",
                    "超高速流畅观影体验"
                )
                else -> emptyList()
            }
            else -> when (role) {
                "VIP" -> listOf(
                    "无缓冲流媒体和网页浏览",
                    "一个账号保护所有设备",
                    "高峰时段依然顺畅"
                )
                "SVIP" -> listOf(
                    "无限畅享高级节点",
                    "一个账号可保护多达 6 台设备",
                    "超高速流畅观影体验"
                )
                else -> emptyList()
            }
        }
    }

    /**
     * Shorter split-tunnel label keyed on "zh".
     */
    fun splitTunnel(locale: String): String {
        return when (locale) {
            "en" -> "Split Tunnel"
            "zh" -> "分应用代理"
            else -> "分应用代理"
        }
    }

    /**
     * Short label for ad blocking.
     */
    fun adsBlock(locale: String): String {
        return when (locale) {
            "en" -> "Ads-block"
            "zh" -> "广告拦截"
            else -> "广告拦截"
        }
    }

    /**
     * Label for premium node access.
     */
    fun premiumNodeAccess(locale: String): String {
        return when (locale) {
            "en" -> "Premium Node Access"
            "zh" -> "高级节点访问"
            else -> "高级节点访问"
        }
    }

    /**
     * Label for the data traffic allowance.
     */
    fun dataTrafficAmount(locale: String): String {
        return when (locale) {
            "en" -> "Data Traffic Amount"
            "zh" -> "流量额度"
            else -> "流量额度"
        }
    }

    /**
     * Level word for limited.
     */
    fun limited(locale: String): String {
        return when (locale) {
            "en" -> "Limited"
            "zh" -> "受限"
            else -> "受限"
        }
    }

    /**
     * Level word for medium.
     */
    fun medium(locale: String): String {
        return when (locale) {
            "en" -> "Medium"
            "zh" -> "中等"
            else -> "中等"
        }
    }

    /**
     * Level word for high.
     */
    fun high(locale: String): String {
        return when (locale) {
            "en" -> "High"
            "zh" -> "高"
            else -> "高"
        }
    }

    /**
     * Heading for the detailed comparison.
     */
    fun detailComparison(locale: String): String {
        return when (locale) {
            "en" -> "Detail Comparison"
            "zh" -> "详细对比"
            else -> "详细对比"
        }
    }

    /**
     * A null daysRemaining is replaced with a vague word in each language. For example 3 gives
     * "Your trial ends in 3 days", and null gives "Your trial ends in a few days".
     */
    fun trialEndsIn(locale: String, daysRemaining: Int?): String {
        return when (locale) {
            "zh" -> "您的试用将在${daysRemaining ?: "几"}天后结束"
            "en" -> "Your trial ends in ${daysRemaining ?: "a few"} days"
            else -> "您的试用将在${daysRemaining ?: "几"}天后结束"
        }
    }

    /**
     * Question asking whether the user has tried the feature.
     */
    fun didYouExplore(locale: String): String {
        return when (locale) {
            "zh" -> "您是否尝试过此功能？"
            "en" -> "Did you explore this feature?"
            else -> "您是否尝试过此功能？"
        }
    }

    /**
     * Link text to the referral program.
     */
    fun checkReferralProgram(locale: String): String {
        return when (locale) {
            "zh" -> "查看推荐计划"
            "en" -> "Check out Referral Program"
            else -> "查看推荐计划"
        }
    }

    /**
     * Each feature title ends with a comma and a space in English, or a full-width comma in
     * Chinese, so the matching subtitle can follow it directly.
     */
    fun feature1Title(locale: String): String {
        return when (locale) {
            "zh" -> "极速连接，"
            "en" -> "Ultra-fast connections, "
            else -> "极速连接，"
        }
    }

    /**
     * Subtitle after feature1Title.
     */
    fun feature1Subtitle(locale: String): String {
        return when (locale) {
            "zh" -> "高级节点访问"
            "en" -> "Premium Nodes Access"
            else -> "高级节点访问"
        }
    }

    /**
     * Title of the second feature.
     */
    fun feature2Title(locale: String): String {
        return when (locale) {
            "zh" -> "无干扰安全上网，"
            "en" -> "Surf distraction-free and securely, "
            else -> "无干扰安全上网，"
        }
    }

    /**
     * Subtitle after feature2Title.
     */
    fun feature2Subtitle(locale: String): String {
        return when (locale) {
            "zh" -> "广告拦截"
            "en" -> "Ad-blocking"
            else -> "广告拦截"
        }
    }

    /**
     * Title of the third feature.
     */
    fun feature3Title(locale: String): String {
        return when (locale) {
            "zh" -> "更流畅的浏览体验，"
            "en" -> "Smoother browsing experience, "
            else -> "更流畅的浏览体验，"
        }
    }

    /**
     * Subtitle after feature3Title.
     */
    fun feature3Subtitle(locale: String): String {
        return when (locale) {
            "zh" -> "带宽增强"
            "en" -> "Enhance bandwidth"
            else -> "带宽增强"
        }
    }

    /**
     * Title of the fourth feature.
     */
    fun feature4Title(locale: String): String {
        return when (locale) {
            "zh" -> "多设备保护，"
            "en" -> "Multi-device protection, "
            else -> "多设备保护，"
        }
    }

    /**
     * Subtitle after feature4Title.
     */
    fun feature4Subtitle(locale: String): String {
        return when (locale) {
            "zh" -> "设备绑定"
            "en" -> "Linked Device"
            else -> "设备绑定"
        }
    }

    /**
     * Link text that shows every announcement.
     */
    fun viewAllAnnouncement(locale: String): String {
        return when (locale) {
            "zh" -> "查看所有公告"
            "en" -> "View All Announcement"
            else -> "查看所有公告"
        }
    }

    // Chat Screen
    fun chatBox(locale: String): String {
        // Title of the chat room, with the "zh" branch first.
        return when (locale) {
            "zh" -> "聊天室"
            "en" -> "Chat Room"
            else -> "聊天室"
        }
    }

    /**
     * Placeholder for the chat input.
     */
    fun typeMessage(locale: String): String {
        return when (locale) {
            "zh" -> "输入消息..."
            "en" -> "Type your message here..."
            else -> "输入消息..."
        }
    }

    /**
     * Same English text as batteryDialogDesc but with slightly different Chinese wording.
     */
    fun allowBackgroundActivity(locale: String): String {
        return when (locale) {
            "zh" -> "让应用在后台运行更稳定，避免后台误杀断流，快到设置允许后台活动。"
            "en" -> "Make the app stable with no sudden shutdowns or disconnects by allowing background activity."
            else -> "让应用在后台运行更稳定，避免后台误杀断流，快到设置允许后台活动。"
        }
    }

    /**
     * Fallback title for items that have none.
     */
    fun untitled(locale: String): String {
        return when (locale) {
            "zh" -> "无标题"
            "en" -> "Untitled"
            else -> "无标题"
        }
    }

    // Chatbot
    fun chatBot(locale: String): String {
        // Label for the chat bot.
        return when (locale) {
            "zh" -> "AI 客服"
            "en" -> "ChatBot"
            else -> "AI 客服"
        }
    }

    /**
     * Note on why technical details are collected.
     */
    fun technicalInfoHelp(locale: String): String {
        return when (locale) {
            "zh" -> "这些技术信息帮助我们的支持团队更快地诊断和解决您的问题。"
            "en" -> "This technical information helps our support team diagnose and resolve your issue faster."
            else -> "这些技术信息帮助我们的支持团队更快地诊断和解决您的问题。"
        }
    }

    /**
     * Preset ticket category for payment issues.
     */
    fun paymentIssue(locale: String): String = when(locale) {
        "en" -> "Payment Issue"
        "zh" -> "付款问题"
        else -> "付款问题"
    }

    /**
     * Preset ticket category for subscription issues.
     */
    fun subscriptionIssue(locale: String): String = when(locale) {
        "en" -> "Subscription Issue"
        "zh" -> "订阅问题"
        else -> "订阅问题"
    }

    /**
     * Preset ticket category for account problems.
     */
    fun accountProblem(locale: String): String = when(locale) {
        "en" -> "Account Problem"
        "zh" -> "账户问题"
        else -> "账户问题"
    }

    /**
     * Generic error title.
     */
    fun somethingWentWrong(locale: String): String = when(locale) {
        "en" -> "Oops! Something Went Wrong"
        "zh" -> "哎呀！出错了"
        else -> "哎呀！出错了"
    }

    /**
     * Two-line message shown when no proxy domain can be resolved.
     */
    fun couldNotResolve(locale: String): String = when(locale) {
        "en" -> "Could not resolve any proxy domains.\nPlease restart the application."
        "zh" -> "无法解析任何代理域名。\n请重新启动应用程序。"
        else -> "无法解析任何代理域名。\n请重新启动应用程序。"
    }

    /**
     * Button text that restarts the app.
     */
    fun restartApp(locale: String): String = when(locale) {
        "en" -> "Restart App"
        "zh" -> "重新启动应用"
        else -> "重新启动应用"
    }

    /**
     * Title shown when there is no internet connection.
     */
    fun noInternetConnection(locale: String): String = when (locale) {
        "en" -> "No Internet Connection"
        "zh" -> "无网络连接"
        else -> "无网络连接"
    }

    /**
     * Body text that asks the user to check the connection.
     */
    fun checkInternetAndRetry(locale: String): String = when (locale) {
        "en" -> "Please check your internet connection and try again."
        "zh" -> "请检查您的网络连接，然后重试。"
        else -> "请检查您的网络连接，然后重试。"
    }

    /**
     * Rating prompt. The English text is the same as feedbackDesc but the Chinese text differs.
     */
    fun rate(locale: String): String = when (locale) {
        "en" -> "We hope you're enjoying secure and smooth browsing. Tap a star to rate your experience!"
        "zh" -> "我们希望您享受安全且流畅的浏览体验。\n请点击星星进行评分"
        else -> "我们希望您享受安全且流畅的浏览体验。\n请点击星星进行评分"
    }

    /**
     * Feedback prompt. The English text is close to feedbackDesc2.
     */
    fun askForFeedback(locale: String): String = when (locale) {
        "en" -> "How can we improve? Your feedback is valuable."
        "zh" -> "我们能如何进行改进？您的反馈非常宝贵"
        else -> "我们能如何进行改进？您的反馈非常宝贵"
    }

    //conf
    fun switchToProductionMode(locale: String): String = when (locale) {
        "en" -> "Switch to Production Mode"
        "zh" -> "切换到生产模式"
        else -> "切换到生产模式"
    }

    /**
     * Button text that switches to development mode.
     */
    fun switchToDevelopmentMode(locale: String): String = when (locale) {
        "en" -> "Switch to Development Mode"
        "zh" -> "切换到开发模式"
        else -> "切换到开发模式"
    }

    /**
     * Toggle label for the development URLs.
     */
    fun useDevUrls(locale: String): String = when (locale) {
        "en" -> "Use Dev URLs"
        "zh" -> "使用开发URL"
        else -> "使用开发URL"
    }

    //node url error
    fun checkYourConnection(locale: String): String = when (locale) {
        "en" -> "Please check your connection"
        "zh" -> "请检查你的网络连接"
        else -> "请检查你的网络连接"
    }

    //nodeDetails
    fun nodeDetails(locale: String): String = when (locale) {
        "en" -> "Node Details"
        "zh" -> "节点详情"
        else -> "节点详情"
    }

    /**
     * Heading for the network metrics.
     */
    fun metrics(locale: String): String = when (locale) {
        "en" -> "Metrics"
        "zh" -> "网络指标"
        else -> "网络指标"
    }

    /**
     * Row label for the download speed.
     */
    fun downloadSpeed(locale: String): String = when (locale) {
        "en" -> "Average Download Speed :"
        "zh" -> "平均下载速度 ："
        else -> "平均下载速度 ："
    }

    /**
     * Row label for the upload speed.
     */
    fun uploadSpeed(locale: String): String = when (locale) {
        "en" -> "Average Upload Speed :"
        "zh" -> "平均上传速度 ："
        else -> "平均上传速度 ："
    }

    /**
     * Row label for latency.
     */
    fun latency(locale: String): String = when (locale) {
        "en" -> "Latency :"
        "zh" -> "延迟 ："
        else -> "延迟 ："
    }

    /**
     * Text that asks the user to check back later.
     */
    fun checkBackLater(locale: String) = when (locale) {
        "zh" -> "请稍后查看更新"
        "en" -> "Check back later for updates"
        else -> "请稍后查看更新"
    }

    /**
     * Generic wait text.
     */
    fun pleaseWait(locale: String) = when (locale) {
        "zh" -> "请稍候..."
        "en" -> "Please wait..."
        else -> "请稍候..."
    }

    /**
     * Upper-case English empty-state text for tickets.
     */
    fun noTicketsFound(locale: String) = when (locale) {
        "zh" -> "未找到工单"
        "en" -> "NO TICKETS FOUND"
        else -> "未找到工单"
    }

    /**
     * Both locale and mode are matched exactly and case-sensitively. Within "zh", "cn" or "en",
     * an unrecognised mode falls back to the global label. Any other locale returns the Chinese
     * global-mode label whatever the mode.
     */
    fun vpnMode(mode: String, locale: String) = when (locale) {
        "zh", "cn" -> when (mode) {
            "Global" -> "全局模式"
            "Intelligent" -> "智能模式"
            "Direct" -> "直连模式"
            else -> "全局模式"
        }

        "en" -> when (mode) {
            "Global" -> "GLOBAL"
            "Intelligent" -> "INTELLIGENT"
            "Direct" -> "DIRECT"
            else -> "GLOBAL"
        }

        else -> "全局模式"
    }

    /**
     * Title shown when a download completes.
     */
    fun downloadCompleteTitle(locale: String) = when (locale) {
        "zh" -> "下载完成!"
        "en" -> "Download Complete!"
        else -> "下载完成!"
    }

    /**
     * Note that a verification email will be sent.
     */
    fun linkEmailContent(locale: String) = when (locale) {
        "zh" -> "我们将发送一封验证邮件以确认您的地址。请检查您的收件箱以进行验证。"
        "en" -> "We’ll send a verification email to confirm your address. Please check your inbox to verify."
        else -> "我们将发送一封验证邮件以确认您的地址。请检查您的收件箱以进行验证。"
    }

    /**
     * Label for the email input; it returns the same strings as linkEmailPlaceholder.
     */
    fun linkEmailInput(locale: String) = when (locale) {
        "zh" -> "邮箱"
        "en" -> "Email Address"
        else -> "邮箱"
    }

    /**
     * Question placed before the resend link.
     */
    fun linkEmailRequest(locale: String) = when (locale) {
        "zh" -> "未收到邮件？"
        "en" -> "Didn't receive an email?"
        else -> "未收到邮件？"
    }

    /**
     * Only the English form breaks into two lines.
     */
    fun linkEmailSuccessTitle(locale: String) = when (locale) {
        "zh" -> "成功绑定邮箱"
        "en" -> "Email Binding\nComplete!"
        else -> "成功绑定邮箱"
    }

    /**
     * Closing piece that starts on a new line in both languages.
     */
    fun linkEmailSuccessContent2(locale: String) = when (locale) {
        "zh" -> "\n您将获得更多奖励。"
        "en" -> "\nMore rewards are coming your way."
        else -> "\n您将获得更多奖励。"
    }

    /**
     * Button text that starts using the reward.
     */
    fun linkEmailSuccessButton(locale: String) = when (locale) {
        "zh" -> "立即享受"
        "en" -> "Enjoy Now"
        else -> "立即享受"
    }

    /**
     * Link text for the terms of service.
     */
    fun viewTOS(locale: String) = when (locale) {
        "zh" -> "阅读服务条款"
        "en" -> "View Terms of Service"
        else -> "阅读服务条款"
    }

    /**
     * Raw strings keep the paragraph break between the two paragraphs. The Chinese text uses ASCII
     * commas, not full-width ones.
     */
    fun termsOfService(locale: String): String {
        return when (locale) {
            "en" -> """Your acceptance of the Terms of Use is indicated by your use of this website. HZVPN retains the right to modify, revise, or update the Terms of Use at any time by updating this posting. The customer confirms their approval of the modifications or updates by continuing to use the site.

You must read and agree to all of the terms in the Privacy Policy and the Terms of Use before using this VPN or becoming a member of HZVPN. We strongly urge you to access and read the linked information in conjunction with reading these Terms of Use."""
            "zh" -> """火种有权在任何时候,不需事先通知的情况下,修改、取消、增加或替代任何在此列明的条款。这些条款将对本网站的所有用户和注册会员产生影响。因此,请经常浏览本页。如果在本条款进行修改后仍继续访问本网站,则意味着您已接受这些修改。

如果您使用火种或注册成为本平台会员,您将被视为接受本条款的所有规则。在使用本平台之前,请仔细阅读所有相关条款。"""
            else -> """火种有权在任何时候,不需事先通知的情况下,修改、取消、增加或替代任何在此列明的条款。这些条款将对本网站的所有用户和注册会员产生影响。因此,请经常浏览本页。如果在本条款进行修改后仍继续访问本网站,则意味着您已接受这些修改。

如果您使用火种或注册成为本平台会员,您将被视为接受本条款的所有规则。在使用本平台之前,请仔细阅读所有相关条款。"""
        }
    }

    /**
     * Welcome title keyed on "zh".
     */
    fun welcomeToHuoZhong(locale: String): String {
        return when (locale) {
            "en" -> "Welcome to Huo Zhong"
            "zh" -> "欢迎来到火种"
            else -> "欢迎来到火种"
        }
    }

    /**
     * Status text while registering.
     */
    fun registering(locale: String): String {
        return when (locale) {
            "en" -> "Registering..."
            "zh" -> "正在注册..."
            else -> "正在注册..."
        }
    }

    /**
     * Developer label for the identity server URLs.
     */
    fun keycloakUrls(locale: String): String {
        return when (locale) {
            "en" -> "Keycloak URLs"
            "zh" -> "Keycloak 地址"
            else -> "Keycloak 地址"
        }
    }

    /**
     * Developer label for the backend URLs.
     */
    fun backendUrls(locale: String): String {
        return when (locale) {
            "en" -> "Backend URLs"
            "zh" -> "后端地址"
            else -> "后端地址"
        }
    }

    /**
     * Status text while domains resolve.
     */
    fun resolvingDomains(locale: String): String {
        return when (locale) {
            "en" -> "Resolving Domains..."
            "zh" -> "正在解析域名..."
            else -> "正在解析域名..."
        }
    }

    /**
     * Button text that resolves backup domains.
     */
    fun resolveBackupDomains(locale: String): String {
        return when (locale) {
            "en" -> "Resolve Backup Domains"
            "zh" -> "解析备用域名"
            else -> "解析备用域名"
        }
    }

    /**
     * Button text that refreshes the proxy.
     */
    fun refreshProxy(locale: String): String {
        return when (locale) {
            "en" -> "Refresh Proxy"
            "zh" -> "刷新代理"
            else -> "刷新代理"
        }
    }

    /**
     * Short status text while resolving.
     */
    fun resolving(locale: String): String {
        return when (locale) {
            "en" -> "Resolving..."
            "zh" -> "正在解析..."
            else -> "正在解析..."
        }
    }

    /**
     * Button text that resolves and stores new domains.
     */
    fun resolveAndSaveNewDomains(locale: String): String {
        return when (locale) {
            "en" -> "Resolve & Save New Domains"
            "zh" -> "解析并保存新域名"
            else -> "解析并保存新域名"
        }
    }

    /**
     * Heading for the resolved URLs.
     */
    fun resolvedUrls(locale: String): String {
        return when (locale) {
            "en" -> "Resolved URLs"
            "zh" -> "已解析的地址"
            else -> "已解析的地址"
        }
    }

    /**
     * Prefix before a source name, ending in a space or a full-width colon.
     */
    fun fromSource(locale: String): String {
        return when (locale) {
            "en" -> "From: "
            "zh" -> "来源："
            else -> "来源："
        }
    }

    /**
     * Heading for the fallback URLs.
     */
    fun fallbackUrls(locale: String): String {
        return when (locale) {
            "en" -> "Fallback URLs"
            "zh" -> "备用地址"
            else -> "备用地址"
        }
    }

    /**
     * Puts serviceName into the text unchanged. For example "backend" gives "Downloading backend
     * image...".
     */
    fun downloadingImage(locale: String, serviceName: String): String {
        return when (locale) {
            "en" -> "Downloading ${serviceName} image..."
            "zh" -> "正在下载 ${serviceName} 镜像..."
            else -> "正在下载 ${serviceName} 镜像..."
        }
    }

    /**
     * Builds a path under "Downloads/" by putting filename after the slash, without checking
     * whether the file exists.
     */
    fun downloadSuccess(locale: String, serviceName: String, filename: String): String {
        return when (locale) {
            "en" -> "✓ Saved ${serviceName} image to Downloads/${filename}"
            "zh" -> "✓ 已将 ${serviceName} 镜像保存到 Downloads/${filename}"
            else -> "✓ 已将 ${serviceName} 镜像保存到 Downloads/${filename}"
        }
    }

    /**
     * A null message becomes "Unknown error" in English or the Chinese equivalent in the other
     * branches.
     */
    fun downloadFailed(locale: String, serviceName: String, message: String?): String {
        return when (locale) {
            "en" -> "✗ ${serviceName} download failed: ${message ?: "Unknown error"}"
            "zh" -> "✗ ${serviceName} 下载失败：${message ?: "未知错误"}"
            else -> "✗ ${serviceName} 下载失败：${message ?: "未知错误"}"
        }
    }

    /**
     * Heading for the layer-two controls.
     */
    fun layer2Controls(locale: String): String {
        return when (locale) {
            "en" -> "Layer 2 Controls"
            "zh" -> "第二层控制"
            else -> "第二层控制"
        }
    }

    /**
     * Status text while both services are extracted.
     */
    fun extractingBothServices(locale: String): String = when (locale) {
        "en" -> "Extracting Both Services..."
        "zh" -> "正在提取两个服务..."
        else -> "正在提取两个服务..."
    }

    /**
     * Button text that extracts the layer-two messages.
     */
    fun extractLayer2Messages(locale: String): String = when (locale) {
        "en" -> "Extract Layer 2 Messages"
        "zh" -> "提取第二层消息"
        else -> "提取第二层消息"
    }

    /**
     * Heading that ends with a colon, followed by the list.
     */
    fun layer2UrlsAvailable(locale: String): String = when (locale) {
        "en" -> "Layer 2 URLs Available:"
        "zh" -> "可用的第二层地址："
        else -> "可用的第二层地址："
    }

    /**
     * Row label for the identity server's layer-two URL.
     */
    fun keycloakLayer2Url(locale: String): String = when (locale) {
        "en" -> "Keycloak Layer 2 URL:"
        "zh" -> "Keycloak 第二层地址："
        else -> "Keycloak 第二层地址："
    }

    /**
     * Row label for an image URL; the text says a tap downloads it.
     */
    fun keycloakImageUrl(locale: String): String = when (locale) {
        "en" -> "Keycloak Image URL (tap to download):"
        "zh" -> "Keycloak 镜像地址（点击下载）："
        else -> "Keycloak 镜像地址（点击下载）："
    }

    /**
     * Row label for the backend's layer-two URL.
     */
    fun backendLayer2Url(locale: String): String = when (locale) {
        "en" -> "Backend Layer 2 URL:"
        "zh" -> "后端第二层地址："
        else -> "后端第二层地址："
    }

    /**
     * Row label for the backend image URL.
     */
    fun backendImageUrl(locale: String): String = when (locale) {
        "en" -> "Backend Image URL (tap to download):"
        "zh" -> "后端镜像地址（点击下载）："
        else -> "后端镜像地址（点击下载）："
    }

    /**
     * Heading for the per-service controls.
     */
    fun individualServiceControls(locale: String): String = when (locale) {
        "en" -> "Individual Service Controls"
        "zh" -> "单独服务控制"
        else -> "单独服务控制"
    }

    /**
     * Button text that switches the identity server to layer one.
     */
    fun switchKeycloakToLayer1(locale: String): String = when (locale) {
        "en" -> "Switch Keycloak to Layer 1"
        "zh" -> "切换 Keycloak 到第一层"
        else -> "切换 Keycloak 到第一层"
    }

    /**
     * Button text that switches the identity server to layer two.
     */
    fun switchKeycloakToLayer2(locale: String): String = when (locale) {
        "en" -> "Switch Keycloak to Layer 2"
        "zh" -> "切换 Keycloak 到第二层"
        else -> "切换 Keycloak 到第二层"
    }

    /**
     * Status text when the identity server has no layer two.
     */
    fun keycloakLayer2NotAvailable(locale: String): String = when (locale) {
        "en" -> "Keycloak Layer 2 Not Available"
        "zh" -> "Keycloak 第二层不可用"
        else -> "Keycloak 第二层不可用"
    }

    /**
     * Button text that switches the backend to layer one.
     */
    fun switchBackendToLayer1(locale: String): String = when (locale) {
        "en" -> "Switch Backend to Layer 1"
        "zh" -> "切换后端到第一层"
        else -> "切换后端到第一层"
    }

    /**
     * Button text that switches the backend to layer two.
     */
    fun switchBackendToLayer2(locale: String): String = when (locale) {
        "en" -> "Switch Backend to Layer 2"
        "zh" -> "切换后端到第二层"
        else -> "切换后端到第二层"
    }

    /**
     * Status text when the backend has no layer two.
     */
    fun backendLayer2NotAvailable(locale: String): String = when (locale) {
        "en" -> "Backend Layer 2 Not Available"
        "zh" -> "后端第二层不可用"
        else -> "后端第二层不可用"
    }

    /**
     * Heading for the bulk controls.
     */
    fun bulkControls(locale: String): String = when (locale) {
        "en" -> "Bulk Controls"
        "zh" -> "批量控制"
        else -> "批量控制"
    }

    /**
     * The English form uses an arrow character while the Chinese form spells it out.
     */
    fun bothToLayer2(locale: String): String = when (locale) {
        "en" -> "Both → Layer 2"
        "zh" -> "全部切换到第二层"
        else -> "全部切换到第二层"
    }

    /**
     * Heading for the custom URLs.
     */
    fun customUrls(locale: String): String = when (locale) {
        "en" -> "Custom URLs"
        "zh" -> "自定义地址"
        else -> "自定义地址"
    }

    /**
     * Field label for a custom backend URL.
     */
    fun customBackendUrl(locale: String): String = when (locale) {
        "en" -> "Custom Backend URL"
        "zh" -> "自定义后端地址"
        else -> "自定义后端地址"
    }

    /**
     * Button text that sets the backend URL.
     */
    fun setCustomBackendUrl(locale: String): String = when (locale) {
        "en" -> "Set Custom Backend URL"
        "zh" -> "设置自定义后端地址"
        else -> "设置自定义后端地址"
    }

    /**
     * Field label for a custom identity server URL.
     */
    fun customKeycloakUrl(locale: String): String = when (locale) {
        "en" -> "Custom Keycloak URL"
        "zh" -> "自定义 Keycloak 地址"
        else -> "自定义 Keycloak 地址"
    }

    /**
     * Button text that sets the identity server URL.
     */
    fun setCustomKeycloakUrl(locale: String): String = when (locale) {
        "en" -> "Set Custom Keycloak URL"
        "zh" -> "设置自定义 Keycloak 地址"
        else -> "设置自定义 Keycloak 地址"
    }

    /**
     * Chooses by locale and then by isEnabled. English gives "ENABLED" or "DISABLED"; all other
     * codes give the Chinese pair.
     */
    fun developerModeStatus(locale: String, isEnabled: Boolean): String = when (locale) {
        "en" -> if (isEnabled) "ENABLED" else "DISABLED"
        "zh" -> if (isEnabled) "已启用" else "已禁用"
        else -> if (isEnabled) "已启用" else "已禁用"
    }

    /**
     * Heading for the current URL status.
     */
    fun currentUrlsStatus(locale: String): String = when (locale) {
        "en" -> "Current URLs Status"
        "zh" -> "当前地址状态"
        else -> "当前地址状态"
    }

    /**
     * Label for development mode.
     */
    fun developmentMode(locale: String): String = when (locale) {
        "en" -> "Development Mode"
        "zh" -> "开发模式"
        else -> "开发模式"
    }

    /**
     * Label for production mode.
     */
    fun productionMode(locale: String): String = when (locale) {
        "en" -> "Production Mode"
        "zh" -> "生产模式"
        else -> "生产模式"
    }

    /**
     * Status text shown while fixed local URLs are in use.
     */
    fun usingHardcodedLocalUrls(locale: String): String = when (locale) {
        "en" -> "Using hardcoded local URLs"
        "zh" -> "使用硬编码的本地地址"
        else -> "使用硬编码的本地地址"
    }

    /**
     * Status text shown while URLs are resolved at runtime.
     */
    fun usingDynamicUrlResolution(locale: String): String = when (locale) {
        "en" -> "Using dynamic URL resolution"
        "zh" -> "使用动态地址解析"
        else -> "使用动态地址解析"
    }

    /**
     * The reminder names a build flag and the value 0 as plain text. Nothing here reads or checks
     * that flag.
     */
    fun devModeReminder(locale: String): String = when (locale) {
        "en" -> "Remember to set DEVELOPMENT_MODE = 0 for production builds"
        "zh" -> "请记得在生产构建中将 DEVELOPMENT_MODE 设置为 0"
        else -> "请记得在生产构建中将 DEVELOPMENT_MODE 设置为 0"
    }

    /**
     * Short development badge.
     */
    fun devLabel(locale: String): String = when (locale) {
        "en" -> "DEV"
        "zh" -> "开发"
        else -> "开发"
    }

    /**
     * Puts a yes or no word inside the text based on isActive. For example true gives "Custom URLs
     * Active: YES".
     */
    fun customUrlsActive2(locale: String, isActive: Boolean): String = when (locale) {
        "en" -> "Custom URLs Active: ${if (isActive) "YES" else "NO"}"
        "zh" -> "自定义地址已启用：${if (isActive) "是" else "否"}"
        else -> "自定义地址已启用：${if (isActive) "是" else "否"}"
    }

    /**
     * Toggle text that shows the individual buttons.
     */
    fun showIndividualButtons(locale: String): String = when (locale) {
        "en" -> "Show individual set buttons"
        "zh" -> "显示单独设置按钮"
        else -> "显示单独设置按钮"
    }

    /**
     * Toggle text that hides the individual buttons.
     */
    fun hideIndividualButtons(locale: String): String = when (locale) {
        "en" -> "Hide individual set buttons"
        "zh" -> "隐藏单独设置按钮"
        else -> "隐藏单独设置按钮"
    }

    /**
     * Status text while custom URLs are active.
     */
    fun customUrlsActive(locale: String): String = when (locale) {
        "en" -> "Custom URLs are active"
        "zh" -> "自定义URL已激活"
        else -> "自定义URL已激活"
    }

    /**
     * Button text that applies both URLs.
     */
    fun applyBothUrls(locale: String): String = when (locale) {
        "en" -> "Apply Both URLs"
        "zh" -> "应用两个URL"
        else -> "应用两个URL"
    }

    /**
     * Button text that clears the URLs.
     */
    fun clearUrls(locale: String): String = when (locale) {
        "en" -> "Clear URLs"
        "zh" -> "清除URL"
        else -> "清除URL"
    }

    /**
     * Lead-in that ends with a colon, before the individual buttons.
     */
    fun orSetIndividually(locale: String): String = when (locale) {
        "en" -> "Or set individually:"
        "zh" -> "或单独设置："
        else -> "或单独设置："
    }

    /**
     * Button text that sets the backend.
     */
    fun setBackend(locale: String): String = when (locale) {
        "en" -> "Set Backend"
        "zh" -> "设置后端"
        else -> "设置后端"
    }

    /**
     * Button text that sets the identity server; the Chinese form has no space before the name.
     */
    fun setKeycloak(locale: String): String = when (locale) {
        "en" -> "Set Keycloak"
        "zh" -> "设置Keycloak"
        else -> "设置Keycloak"
    }

    /**
     * Note that a token refresh will not overwrite the URLs.
     */
    fun urlsNotOverwritten(locale: String): String = when (locale) {
        "en" -> "URLs will NOT be overwritten by token refresh"
        "zh" -> "地址不会被令牌刷新覆盖"
        else -> "地址不会被令牌刷新覆盖"
    }

    /**
     * Puts message after a status prefix, with an ASCII colon and space in English and a
     * full-width colon in Chinese.
     */
    fun statusMessage(locale: String, message: String): String = when (locale) {
        "en" -> "Status: $message"
        "zh" -> "状态：$message"
        else -> "状态：$message"
    }

    /**
     * Button text that returns to automatic URLs.
     */
    fun switchToAutomaticUrls(locale: String): String = when (locale) {
        "en" -> "Switch to Automatic URLs"
        "zh" -> "切换到自动地址"
        else -> "切换到自动地址"
    }

    /**
     * Label for layer two.
     */
    fun layer2(locale: String): String = when (locale) {
        "en" -> "Layer 2"
        "zh" -> "第二层"
        else -> "第二层"
    }

    /**
     * Two-way if: "en" gets English, and every other code, "cn" and "zh" included, gets Chinese.
     */
    fun layer1(locale: String): String {
        return if (locale == "en") "Layer 1" else "第一层"
    }

    /**
     * Two-way if like layer1.
     */
    fun notConfigured(locale: String): String {
        return if (locale == "en") "Not configured" else "未配置"
    }

    /**
     * Toggle text that hides the saved preferences.
     */
    fun hideSavedPreferences(locale: String): String {
        return if (locale == "en") "Hide Saved Preferences" else "隐藏已保存的偏好设置"
    }

    /**
     * Toggle text that shows the saved preferences.
     */
    fun showSavedPreferences(locale: String): String {
        return if (locale == "en") "Show Saved Preferences" else "显示已保存的偏好设置"
    }

    /**
     * Button text that clears the cached preferences.
     */
    fun clearCachedPreferences(locale: String): String {
        return if (locale == "en") "Clear Cached Preferences" else "清除缓存的偏好设置"
    }

    /**
     * Both forms quote the same two cache key names literally. If those keys are renamed in code,
     * this text must change too.
     */
    fun removePreferredKeysFromCache(locale: String): String {
        return if (locale == "en") "Remove preferred_keycloak and preferred_backend from cache" else "从缓存中移除 preferred_keycloak 和 preferred_backend"
    }

    /**
     * Short button text that clears the preferences.
     */
    fun clearPreferences(locale: String): String {
        return if (locale == "en") "Clear Preferences" else "清除偏好设置"
    }

    /**
     * Message for a duplicate username or email.
     */
    fun usernameOrEmailExists(locale: String): String {
        return if (locale == "en") "Username or email already exists." else "用户名或邮箱已存在。"
    }

    /**
     * Button text that goes back to login.
     */
    fun returnToLogin(locale: String): String {
        return if (locale == "en") "Back to Login" else "返回登录页面"
    }

    /**
     * Status word for a verified item.
     */
    fun verified(locale: String): String {
        return if (locale == "en") "Verified" else "已验证"
    }

    /**
     * Same texts as verifyEmailRequestTitle1, but as a two-way if with no "cn" branch.
     */
    fun verifyEmailRequestTitle(locale: String): String {
        return if (locale == "en") "Verify Your Email to Get Credit Points" else "验证您的邮箱以获取信用积分"
    }

    /**
     * Empty-history title written as an equals chain. Its wording differs from emptyHistory.
     */
    fun emptyHistoryTitle(locale: String): String {
        if (locale.equals("en")) {
            return "History is Empty"
        } else if (locale.equals("zh")) {
            return "暂无历史"
        } else {
            return "暂无历史"
        }
    }

    /**
     * The English text says connect and the Chinese text says link for the same action.
     */
    fun emptyHistoryContent(locale: String): String {
        if (locale.equals("en")) {
            return "No recent history found. Connect to a node get started."
        } else if (locale.equals("zh")) {
            return "暂无连接历史。马上链接一个节点"
        } else {
            return "暂无连接历史。马上链接一个节点"
        }
    }

    /**
     * Equals-chain title with other Chinese wording than helpCentre9.
     */
    fun emptyTicketTitle(locale: String): String {
        if (locale.equals("en")) {
            return "No Ticket Found"
        } else if (locale.equals("zh")) {
            return "暂无工单记录"
        } else {
            return "暂无工单记录"
        }
    }

    // Texts that callers use and no earlier copy held

    fun addCredits(locale: String): String = when (locale) {
        "en" -> "Add Credits"
        "cn" -> "充值积分"
        else -> "充值积分"
    }

    /**
     * Label before a balance, ending in a space or a full-width colon.
     */
    fun balance(locale: String): String = when (locale) {
        "en" -> "Balance: "
        "cn" -> "余额："
        else -> "余额："
    }

    /**
     * Button text that cancels all items.
     */
    fun cancelAll(locale: String): String = when (locale) {
        "en" -> "Cancel All"
        "cn" -> "全部取消"
        else -> "全部取消"
    }

    /**
     * Label that collapses a section, the counterpart of expand.
     */
    fun collapse(locale: String): String = when (locale) {
        "en" -> "Collapse"
        "cn" -> "收起"
        else -> "收起"
    }

    /**
     * Text that asks the user to cancel all open tickets before creating a new one.
     */
    fun createTicketToCancelAllDescription(locale: String): String = when (locale) {
        "en" -> "You have open tickets. Cancel all of them to create a new ticket."
        "cn" -> "您有未完成的工单。取消全部工单后即可创建新工单。"
        else -> "您有未完成的工单。取消全部工单后即可创建新工单。"
    }

    /**
     * Message shown when the credit history fails to load.
     */
    fun creditHistoryError(locale: String): String = when (locale) {
        "en" -> "Failed to load credit history"
        "cn" -> "积分记录加载失败"
        else -> "积分记录加载失败"
    }

    /**
     * Placeholder for keywords.
     */
    fun enterKeywords(locale: String): String = when (locale) {
        "en" -> "Enter keywords"
        "cn" -> "请输入关键词"
        else -> "请输入关键词"
    }

    /**
     * Placeholder for the ticket title; it differs from enterYourTitle.
     */
    fun enterTicketTitle(locale: String): String = when (locale) {
        "en" -> "Enter ticket title"
        "cn" -> "请输入工单标题"
        else -> "请输入工单标题"
    }

    /**
     * Placeholder for describing the issue.
     */
    fun enterYourIssue(locale: String): String = when (locale) {
        "en" -> "Describe your issue"
        "cn" -> "请描述您的问题"
        else -> "请描述您的问题"
    }

    /**
     * Tooltip that explains direct and indirect fans.
     */
    fun fanClubInvitationTooltip(locale: String): String = when (locale) {
        "en" -> "Fans you invited directly and the fans they invite"
        "cn" -> "您直接邀请的粉丝及其邀请的粉丝"
        else -> "您直接邀请的粉丝及其邀请的粉丝"
    }

    /**
     * Display mode label for minimal.
     */
    fun minimalMode(locale: String): String = when (locale) {
        "en" -> "Minimal"
        "cn" -> "精简"
        else -> "精简"
    }

    /**
     * Display mode label for normal.
     */
    fun normalMode(locale: String): String = when (locale) {
        "en" -> "Normal"
        "cn" -> "标准"
        else -> "标准"
    }

    /**
     * Display mode label for full. Its Chinese word differs from full.
     */
    fun fullMode(locale: String): String = when (locale) {
        "en" -> "Full"
        "cn" -> "完整"
        else -> "完整"
    }

    /**
     * Short go button text.
     */
    fun goButton(locale: String): String = when (locale) {
        "en" -> "Go"
        "cn" -> "前往"
        else -> "前往"
    }

    /**
     * Same strings as loadingFailed.
     */
    fun loadFailed(locale: String): String = when (locale) {
        "en" -> "Failed to load"
        "cn" -> "加载失败"
        else -> "加载失败"
    }

    /**
     * Prefix that ends with a space in English and none in Chinese.
     */
    fun my(locale: String): String = when (locale) {
        "en" -> "My "
        "cn" -> "我的"
        else -> "我的"
    }

    /**
     * Lower-case English word for a rank, so it can follow other text.
     */
    fun rank(locale: String): String = when (locale) {
        "en" -> "rank"
        "cn" -> "排名"
        else -> "排名"
    }

    /**
     * Empty-state text for credits. It differs from emptyCreditHistoryText.
     */
    fun noCreditHistory(locale: String): String = when (locale) {
        "en" -> "No credit history yet"
        "cn" -> "暂无积分记录"
        else -> "暂无积分记录"
    }

    /**
     * Button text that reloads.
     */
    fun reLoad(locale: String): String = when (locale) {
        "en" -> "Reload"
        "cn" -> "重新加载"
        else -> "重新加载"
    }

    /**
     * Placeholder for searching announcements.
     */
    fun searchHint(locale: String): String = when (locale) {
        "en" -> "Search announcements"
        "cn" -> "搜索公告"
        else -> "搜索公告"
    }

    /**
     * Same strings as helpCentre8.
     */
    fun searchQuestions(locale: String): String = when (locale) {
        "en" -> "Search questions"
        "cn" -> "搜索问题"
        else -> "搜索问题"
    }

    /**
     * Top-tier benefit line for advanced servers.
     */
    fun svipAdvancedServersBenefit(locale: String): String = when (locale) {
        "en" -> "Advanced servers"
        "cn" -> "高级服务器"
        else -> "高级服务器"
    }

    /**
     * Top-tier benefit line for exclusive lines.
     */
    fun svipExclusiveLinesBenefit(locale: String): String = when (locale) {
        "en" -> "Exclusive lines"
        "cn" -> "专属线路"
        else -> "专属线路"
    }

    /**
     * Top-tier benefit line for the refund guarantee.
     */
    fun svipRefundBenefit(locale: String): String = when (locale) {
        "en" -> "Refund guarantee"
        "cn" -> "退款保障"
        else -> "退款保障"
    }

    /**
     * Label for the website link.
     */
    fun website(locale: String): String = when (locale) {
        "en" -> "Website"
        "cn" -> "官网"
        else -> "官网"
    }

    // System prompt stored as the first "system" message of a HUO AI chat
    fun getSystemPrompt(locale: String): String = when (locale) {
        "en" -> "You are HUO AI, the assistant of the HZVPN app. Answer questions about connecting, nodes, plans, credits, referrals and tickets briefly and politely."
        "cn" -> "你是火种 VPN 应用的助手 HUO AI。请简洁礼貌地回答关于连接、节点、套餐、积分、邀请和工单的问题。"
        else -> "你是火种 VPN 应用的助手 HUO AI。请简洁礼貌地回答关于连接、节点、套餐、积分、邀请和工单的问题。"
    }
}
