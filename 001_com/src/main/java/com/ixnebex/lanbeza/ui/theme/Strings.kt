package com.ixnebex.lanbeza.ui.theme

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
     * Matching is exact and case-sensitive. Only "en" gives English, and "cn", "zh", "EN", an
     * empty string or any other code all get Chinese, so Chinese is the default for every function
     * here.
     */
    fun connect(locale: String): String = when (locale) {
        "en" -> "Connect"
        "cn" -> "点击连接"
        else -> "点击连接"
    }

    fun disconnect(locale: String): String = when (locale) {
        "en" -> "Disconnect"
        "cn" -> "点击断开"
        else -> "点击断开"
    }

    fun announcementLoadMore(locale: String): String = when (locale) {
        "en" -> "Load More"
        "cn" -> "加载更多"
        else -> "加载更多"
    }

    fun noAnnouncements(locale: String): String = when (locale) {
        "en" -> "No announcements"
        "cn" -> "暂无公告"
        else -> "暂无公告"
    }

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

    fun announcement(locale: String): String = when (locale) {
        "en" -> "Announcement"
        "cn" -> "公告"
        else -> "公告"
    }

    /**
     * The English here is "News", unlike announcement and announcements. Choose among the three by
     * the text wanted, since the numeric suffix says nothing about it.
     */
    fun announcement2(locale: String): String = when (locale) {
        "en" -> "News"
        "cn" -> "公告中心"
        else -> "公告中心"
    }

    fun close(locale: String): String = when (locale) {
        "en" -> "Close"
        "cn" -> "关闭"
        else -> "关闭"
    }

    fun search(locale: String): String = when (locale) {
        "en" -> "Search"
        "cn" -> "搜索"
        else -> "搜索"
    }

    /*
    *help center
    * */

    fun supportCentre(locale: String): String = when (locale) {
        "en" -> "Support Centre"
        "cn" -> "服务中心"
        else -> "服务中心"
    }

    fun helpCentre(locale: String): String = when (locale) {
        "en" -> "Help Centre"
        "cn" -> "帮助中心"
        else -> "帮助中心"
    }

    fun helpCentreDesc(locale: String): String = when (locale) {
        "en" -> "Need professional help? Click here."
        "cn" -> "需要专家帮助吗？请点击此处。"
        else -> "需要专家帮助吗？请点击此处。"
    }

    fun helpCentreButton(locale: String): String = when (locale) {
        "en" -> "Contact Now"
        "cn" -> "立即联系"
        else -> "立即联系"
    }

    fun faq(locale: String): String = when (locale) {
        "en" -> "FAQ"
        "cn" -> "常见问题"
        else -> "常见问题"
    }

    /**
     * The escaped pair is one UTF-16 surrogate pair forming a single character outside the Basic
     * Multilingual Plane. Both halves must stay together, or the string holds an unpaired
     * surrogate that renders as a replacement glyph.
     */
    fun helpCentre1(locale: String): String = when (locale) {
        "en" -> "Hi! I'm at your service \uD83D\uDC4B Do you need help?"
        "cn" -> "嗨！小火在这里 \uD83D\uDC4B 您需要帮助吗？"
        else -> "嗨！小火在这里 \uD83D\uDC4B 您需要帮助吗？"
    }

    /**
     * The embedded newline forces a two-line label, as in helpCentre3 and helpCentre4. Keep a
     * break in both languages when rewording.
     */
    fun helpCentre2(locale: String): String = when (locale) {
        "en" -> "Your\nTicket"
        "cn" -> "您的\n工单"
        else -> "您的\n工单"
    }

    fun helpCentre3(locale: String): String = when (locale) {
        "en" -> "Send Us\nA Message"
        "cn" -> "给我们\n发送消息"
        else -> "给我们\n发送消息"
    }

    fun helpCentre4(locale: String): String = when (locale) {
        "en" -> "Send Us\nAn Email"
        "cn" -> "给我们\n发送邮件"
        else -> "给我们\n发送邮件"
    }

    fun helpCentre5(locale: String): String = when (locale) {
        "en" -> "View Tickets"
        "cn" -> "查看工单列表"
        else -> "查看工单列表"
    }

    fun helpCentre6(locale: String): String = when (locale) {
        "en" -> "Create A Ticket"
        "cn" -> "创建工单"
        else -> "创建工单"
    }

    fun helpCentre7(locale: String): String = when (locale) {
        "en" -> "Copy Email"
        "cn" -> "复制地址"
        else -> "复制地址"
    }

    fun helpCentre8(locale: String): String = when (locale) {
        "en" -> "Search questions"
        "cn" -> "搜索问题"
        else -> "搜索问题"
    }

    fun helpCentre9(locale: String): String = when (locale) {
        "en" -> "No Ticket Found"
        "cn" -> "未找到工单"
        else -> "未找到工单"
    }

    /**
     * The apostrophe is a typographic right single quote, not ASCII. Any test or lookup that
     * matches this text must use the same character.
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
     * The English matches confirm but the Chinese word differs. Callers pick one of the two for
     * its Chinese text, so merging them changes what those screens show.
     */
    fun confirm2(locale: String): String = when (locale) {
        "en" -> "Confirm"
        "cn" -> "确定"
        else -> "确定"
    }


    fun cancel(locale: String): String = when (locale) {
        "en" -> "Cancel"
        "cn" -> "取消"
        else -> "取消"
    }

    fun cancel2(locale: String): String = when (locale) {
        "en" -> "Cancel Update"
        "cn" -> "取消更新"
        else -> "取消更新"
    }

    fun installNow(locale: String): String = when (locale) {
        "en" -> "Install Now"
        "cn" -> "立即安装"
        else -> "立即安装"
    }

    /**
     * The Chinese ends in full-width stops, while extracting uses ASCII dots. Keep each as written
     * if layout or tests depend on the exact string.
     */
    fun yourProgress(locale: String): String = when (locale) {
        "en" -> "Your Progress..."
        "cn" -> "更新进度。。。"
        else -> "更新进度。。。"
    }

    fun yourProgressDone(locale: String): String = when (locale) {
        "en" -> "Success!"
        "cn" -> "成功！"
        else -> "成功！"
    }

    fun resume(locale: String): String = when (locale) {
        "en" -> "Resume"
        "cn" -> "继续"
        else -> "继续"
    }

    /**
     * The English matches resume, but the Chinese differs, in the same way as confirm2 and
     * cancel2. Keep the variants separate.
     */
    fun resume2(locale: String): String = when (locale) {
        "en" -> "Resume"
        "cn" -> "继续更新"
        else -> "继续更新"
    }

    fun extracting(locale: String): String = when (locale) {
        "en" -> "Extracting..."
        "cn" -> "解压中..."
        else -> "解压中..."
    }

    fun home(locale: String): String = when (locale) {
        "en" -> "Home"
        "cn" -> "主页"
        else -> "主页"
    }

    fun share(locale: String): String = when (locale) {
        "en" -> "Share"
        "cn" -> "分享"
        else -> "分享"
    }

    fun paymentHistory(locale: String): String = when (locale) {
        "en" -> "Payment History"
        "cn" -> "支付记录"
        else -> "支付记录"
    }

    /**
     * This differs from points in both languages and is a separate label, not a plural form.
     */
    fun credPoints(locale: String): String = when (locale) {
        "en" -> "credit points"
        "cn" -> "积分"
        else -> "积分"
    }

    fun points(locale: String): String = when (locale) {
        "en" -> "points"
        "cn" -> "分"
        else -> "分"
    }

    /**
     * English distinguishes this from points as singular versus plural, but both return the same
     * Chinese, so choosing by count only matters for English.
     */
    fun point(locale: String): String = when (locale) {
        "en" -> "point"
        "cn" -> "分"
        else -> "分"
    }

    fun turnPointsIntoRewards(locale: String): String = when (locale) {
        "en" -> "Turn Points into Rewards"
        "cn" -> "将积分兑换成奖励"
        else -> "将积分兑换成奖励"
    }

    fun setting(locale: String): String = when (locale) {
        "en" -> "Setting"
        "cn" -> "设置"
        else -> "设置"
    }

    fun handleCancelTicketConfirmation(locale: String): String = when (locale) {
        "en" -> "Are you sure you want to cancel this ticket?"
        "cn" -> "你确定要取消此工单吗？"
        else -> "你确定要取消此工单吗？"
    }

    fun wantToDisconnect(locale: String): String = when (locale) {
        "en" -> "Do you want to disconnect?"
        "cn" -> "您是否确定断开连接？"
        else -> "您是否确定断开连接？"
    }

    fun yesterday(locale: String): String = when (locale) {
        "en" -> "Yesterday"
        "cn" -> "昨日"
        else -> "昨日"
    }

    fun day(locale: String): String = when (locale) {
        "en" -> "Day"
        "cn" -> "天"
        else -> "天"
    }

    fun expand(locale: String): String = when (locale) {
        "en" -> "Expand"
        "cn" -> "展开"
        else -> "展开"
    }

    fun server(locale: String): String = when (locale) {
        "en" -> "Server"
        "cn" -> "服务器"
        else -> "服务器"
    }

    fun selectAnAvailableServer(locale: String): String = when (locale) {
        "en" -> "Select available nodes"
        "cn" -> "选择可用的节点"
        else -> "选择可用的节点"
    }

    fun username(locale: String): String = when (locale) {
        "en" -> "Username"
        "cn" -> "用户名"
        else -> "用户名"
    }

    fun save(locale: String): String = when (locale) {
        "en" -> "Save"
        "cn" -> "保存"
        else -> "保存"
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
}
