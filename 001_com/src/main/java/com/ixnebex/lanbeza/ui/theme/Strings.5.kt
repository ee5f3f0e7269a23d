package com.ixnebex.lanbeza.ui.theme

// Localized text lookups for ticket, feedback and error-report screens.
class Strings {
    /**
     * Every lookup compares the locale exactly and case-sensitively. Only "en" returns English.
     * "cn" and every other value, such as "zh" or "EN", get the Chinese text, because the "cn"
     * branch and the fallback are identical.
     */
    fun ticket(locale: String) = if (locale == "en") "Ticket" else if (locale == "cn") "工单" else "工单"
    fun huoAI(locale: String) = if (locale == "en") "HUO AI" else if (locale == "cn") "小火 AI" else "小火 AI"
    fun manageChats(locale: String) = if (locale == "en") "Manage Chats" else if (locale == "cn") "管理聊天" else "管理聊天"
    fun createNewTicket(locale: String) = if (locale == "en") "Create A New Ticket" else if (locale == "cn") "创建新工单" else "创建新工单"
    fun cancelOngoingTicket(locale: String) = if (locale == "en") "Cancel Ongoing Ticket?" else if (locale == "cn") "取消正在处理的工单？" else "取消正在处理的工单？"
    /**
     * The text asks about app stability in both languages, not speed, so callers have to pick this
     * entry by its key and not by what its name suggests.
     */
    fun vpnSpeedSuffering(locale: String) = if (locale == "en") "Enhance App Stability" else if (locale == "cn") "提升软件的稳定性" else "提升软件的稳定性"
    fun goToSettings(locale: String) = if (locale == "en") "Go to Settings" else if (locale == "cn") "前往设置" else "前往设置"
    fun batteryDialogDesc(locale: String) = if (locale == "en") "Make the app stable with no sudden shutdowns or disconnects by allowing background activity." else if (locale == "cn") "让应用在后台运行更稳定，避免后台误杀断流，快于底部弹窗设置允许后台活动。" else "让应用在后台运行更稳定，避免后台误杀断流，快于底部弹窗设置允许后台活动。"
    fun enterYourTitle(locale: String) = if (locale == "en") "Enter Your Title Here" else if (locale == "cn") "在此输入您的标题" else "在此输入您的标题"
    fun trackTicketAfterSubmit(locale: String) = if (locale == "en") "After submitting your ticket, you can track the status and see updates on your Ticket." else if (locale == "cn") "提交工单后，您可以跟踪状态并查看更新。" else "提交工单后，您可以跟踪状态并查看更新。"
    /**
     * This text asks whether to cancel the current ticket so a new one can be created. It shares
     * no wording with trackTicketAfterSubmit.
     */
    fun trackTicketAfterSubmit2(locale: String) = if (locale == "en") "Cancel the current ticket to create a new one?" else if (locale == "cn") "是否取消当前工单以创建新工单？" else "是否取消当前工单以创建新工单？"
    fun createTicketHelp(locale: String) = if (locale == "en") "Need help or have an issue to report?\nCreate a ticket to reach our support team." else if (locale == "cn") "需要帮助或要报告问题？\n请创建工单联系我们的支持团队。" else "需要帮助或要报告问题？\n请创建工单联系我们的支持团队。"
    /**
     * The English text ends with a trailing space, while the Chinese text breaks onto two lines.
     * The same layout can therefore wrap differently per language.
     */
    fun createTicketHelp2(locale: String) = if (locale == "en") "You already have an ongoing ticket working in progress. " else if (locale == "cn") "您目前有一个\n正在处理中的工单。" else "您目前有一个\n正在处理中的工单。"
    fun create(locale: String) = if (locale == "en") "Create" else if (locale == "cn") "创建" else "创建"
    fun all(locale: String) = if (locale == "en") "All" else if (locale == "cn") "全部" else "全部"
    fun replied(locale: String) = if (locale == "en") "Replied" else if (locale == "cn") "已回复" else "已回复"
    fun unreplied(locale: String) = if (locale == "en") "Unreplied" else if (locale == "cn") "未回复" else "未回复"
    fun assistedByAI(locale: String) = if (locale == "en") "Assisted by AI" else if (locale == "cn") "由 AI 协助" else "由 AI 协助"
    fun aiReplied(locale: String) = if (locale == "en") "AI Replied" else if (locale == "cn") "AI 回复" else "AI 回复"
    fun aiUnreplied(locale: String) = if (locale == "en") "AI Unreplied" else if (locale == "cn") "AI 未回复" else "AI 未回复"
    /**
     * Returns the same text as aiUnreplied in both languages. ticketFilterAIReplied and aiReplied,
     * by contrast, differ in Chinese ("AI 已回复" vs "AI 回复").
     */
    fun ticketFilterAIUnreplied(locale: String) = if (locale == "en") "AI Unreplied" else if (locale == "cn") "AI 未回复" else "AI 未回复"
    fun ticketFilterAIReplied(locale: String) = if (locale == "en") "AI Replied" else if (locale == "cn") "AI 已回复" else "AI 已回复"
    fun cancelled(locale: String) = if (locale == "en") "Cancelled" else if (locale == "cn") "已取消" else "已取消"
    fun closed(locale: String) = if (locale == "en") "Closed" else if (locale == "cn") "已关闭" else "已关闭"
    fun unknown(locale: String) = if (locale == "en") "Unknown" else if (locale == "cn") "未知" else "未知"

    fun referees(locale: String) = if (locale == "en") "referees" else if (locale == "cn") "邀请" else "邀请"

    // ── Drawer ──────────────────────────────────────────────────────────────
    fun drawerUser(locale: String) = if (locale == "en") "User" else if (locale == "cn") "用户" else "用户"

    // ── Customer Service ────────────────────────────────────────────────────
    fun huoZhongCS(locale: String) = if (locale == "en") "HZ Customer Service" else if (locale == "cn") "火种客服" else "火种客服"
    fun huoZhongCSHuman(locale: String) = if (locale == "en") "Professional Customer Service" else if (locale == "cn") "专家客服" else "专家客服"

    // ── Error Report ─────────────────────────────────────────────────────────
    fun errorReportSent(locale: String) = if (locale == "en") "Error Log Successfully Sent" else if (locale == "cn") "错误日志成功上传" else "错误日志成功上传"
    fun technicalDetailsShared(locale: String) = if (locale == "en") "Technical details have been shared with the support team." else if (locale == "cn") "技术详情已发送给技术支持团队。" else "技术详情已发送给技术支持团队。"
    fun errorReportDetails(locale: String) = if (locale == "en") "Error Report Details" else if (locale == "cn") "错误报告详情" else "错误报告详情"
    fun copyReport(locale: String) = if (locale == "en") "Copy Report" else if (locale == "cn") "复制报告" else "复制报告"

    // ── Connection failed ────────────────────────────────────────────────────
    fun vpnNotConnecting(locale: String) = if (locale == "en") "My VPN isn't connecting" else if (locale == "cn") "我的 VPN 无法连接。" else "我的 VPN 无法连接。"
    fun connectionFailed(locale: String) = if (locale == "en") "Connection Failed" else if (locale == "cn") "连接失败" else "连接失败"
    /**
     * The Chinese text is two lines, and the second starts with a space. The English text is a
     * single line.
     */
    fun tryReconnecting(locale: String) = if (locale == "en") "Try reconnecting or choose another nodes. If you’re still experiencing issues, please contact support." else if (locale == "cn") "请尝试重新连接或选择其他节点。\n 如果问题仍然存在，请联系支持团队。" else "请尝试重新连接或选择其他节点。\n 如果问题仍然存在，请联系支持团队。"
    /**
     * The label is "Change Server" / "更换节点", not a reconnect wording.
     */
    fun reconnect(locale: String) = if (locale == "en") "Change Server" else if (locale == "cn") "更换节点" else "更换节点"
    fun havingTroubleContactSupport(locale: String) = if (locale == "en") "Having trouble? Contact Support" else if (locale == "cn") "遇到问题？联系客服" else "遇到问题？联系客服"

    // ── Feedback / rating ────────────────────────────────────────────────────
    fun enjoyVPN(locale: String) = if (locale == "en") "Enjoy your HZVPN?" else if (locale == "cn") "喜欢使用火种VPN吗？" else "喜欢使用火种VPN吗？"
    // Rating request
    fun feedbackDesc(locale: String) = if (locale == "en") "We hope you're enjoying secure and smooth browsing. Tap a star to rate your experience!" else if (locale == "cn") "我们非常期待您的反馈！\n是否前往应用商店为火种VPN评分？" else "我们非常期待您的反馈！\n是否前往应用商店为火种VPN评分？"
    // Ask for improvement feedback
    fun feedbackDesc2(locale: String) = if (locale == "en") "What can we fix? Your feedback helps us improve." else if (locale == "cn") "有什么需要我们改进？您的反馈有助于我们做得更好。" else "有什么需要我们改进？您的反馈有助于我们做得更好。"
    // Feedback text prompt
    fun feedbackDesc3(locale: String) = if (locale == "en") "Tell us how you feel..." else if (locale == "cn") "请告诉我们您的感受......" else "请告诉我们您的感受......"
    fun submit(locale: String) = if (locale == "en") "Submit" else if (locale == "cn") "提交" else "提交"
    /**
     * The English text matches submit, but the Chinese reads "提交反馈" instead of "提交".
     */
    fun feedbackSubmit(locale: String) = if (locale == "en") "Submit" else if (locale == "cn") "提交反馈" else "提交反馈"
    fun dismiss(locale: String) = if (locale == "en") "Dismiss" else if (locale == "cn") "关闭" else "关闭"
}
