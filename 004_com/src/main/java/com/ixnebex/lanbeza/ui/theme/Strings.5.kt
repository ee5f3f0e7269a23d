package com.ixnebex.lanbeza.ui.theme

/**
 * Each function maps a locale code to fixed text. Only "zh" and "en" are matched, and the else
 * branch repeats the Chinese text, so Chinese is the fallback for every other code. A new string
 * needs all three branches kept in step.
 */
object Strings {
    /**
     * A null count is replaced by a word ("几" or "a few") rather than a number. Numbers are
     * inserted as given, with no plural handling, so 1 reads "1 days" and zero or negative values
     * appear unchanged.
     */
    fun trialEndsIn(locale: String, daysRemaining: Int?): String {
        // The match is exact and case-sensitive. "en-US", "EN" or an empty string fall through to
        // the Chinese text like any unlisted locale.
        return when (locale) {
            "zh" -> "您的试用将在${daysRemaining ?: "几"}天后结束"
            "en" -> "Your trial ends in ${daysRemaining ?: "a few"} days"
            else -> "您的试用将在${daysRemaining ?: "几"}天后结束"
        }
    }

    fun didYouExplore(locale: String): String {
        return when (locale) {
            "zh" -> "您是否尝试过此功能？"
            "en" -> "Did you explore this feature?"
            else -> "您是否尝试过此功能？"
        }
    }

    fun checkReferralProgram(locale: String): String {
        return when (locale) {
            "zh" -> "查看推荐计划"
            "en" -> "Check out Referral Program"
            else -> "查看推荐计划"
        }
    }

    /**
     * Each feature title ends with a separator: the full-width "，" in Chinese and ", " with a
     * trailing space in English. Appending the matching subtitle gives one phrase, e.g.
     * feature1Title("en") + feature1Subtitle("en") = "Ultra-fast connections, Premium Nodes
     * Access". Trimming the title would run the two parts together.
     */
    fun feature1Title(locale: String): String {
        return when (locale) {
            "zh" -> "极速连接，"
            "en" -> "Ultra-fast connections, "
            else -> "极速连接，"
        }
    }

    fun feature1Subtitle(locale: String): String {
        return when (locale) {
            "zh" -> "高级节点访问"
            "en" -> "Premium Nodes Access"
            else -> "高级节点访问"
        }
    }

    fun feature2Title(locale: String): String {
        return when (locale) {
            "zh" -> "无干扰安全上网，"
            "en" -> "Surf distraction-free and securely, "
            else -> "无干扰安全上网，"
        }
    }

    fun feature2Subtitle(locale: String): String {
        return when (locale) {
            "zh" -> "广告拦截"
            "en" -> "Ad-blocking"
            else -> "广告拦截"
        }
    }

    fun feature3Title(locale: String): String {
        return when (locale) {
            "zh" -> "更流畅的浏览体验，"
            "en" -> "Smoother browsing experience, "
            else -> "更流畅的浏览体验，"
        }
    }

    fun feature3Subtitle(locale: String): String {
        return when (locale) {
            "zh" -> "带宽增强"
            "en" -> "Enhance bandwidth"
            else -> "带宽增强"
        }
    }

    fun feature4Title(locale: String): String {
        return when (locale) {
            "zh" -> "多设备保护，"
            "en" -> "Multi-device protection, "
            else -> "多设备保护，"
        }
    }

    fun feature4Subtitle(locale: String): String {
        return when (locale) {
            "zh" -> "设备绑定"
            "en" -> "Linked Device"
            else -> "设备绑定"
        }
    }

    fun viewAllAnouncement(locale: String): String {
        return when (locale) {
            "zh" -> "查看所有公告"
            "en" -> "View All Announcement"
            else -> "查看所有公告"
        }
    }

    // History Screen
    fun emptyHistory(locale: String): String {
        return when (locale) {
            "zh" -> "无历史记录"
            "en" -> "Empty History"
            else -> "无历史记录"
        }
    }

    fun reset(locale: String): String {
        return when (locale) {
            "zh" -> "重置"
            "en" -> "Reset"
            else -> "重置"
        }
    }

    fun deleteHistoryPrompt(locale: String): String {
        return when (locale) {
            "zh" -> "您要删除此历史记录吗？"
            "en" -> "Do you want to delete this history?"
            else -> "您要删除此历史记录吗？"
        }
    }

    fun delete(locale: String): String {
        return when (locale) {
            "zh" -> "删除"
            "en" -> "Delete"
            else -> "删除"
        }
    }

    // Chat Screen
    fun chatBox(locale: String): String {
        return when (locale) {
            "zh" -> "聊天室"
            "en" -> "Chat Room"
            else -> "聊天室"
        }
    }

    fun typeMessage(locale: String): String {
        return when (locale) {
            "zh" -> "输入消息..."
            "en" -> "Type your message here..."
            else -> "输入消息..."
        }
    }

    fun send(locale: String): String {
        return when (locale) {
            "zh" -> "发送"
            "en" -> "Send"
            else -> "发送"
        }
    }

    // Ticket Screen
    fun ticket(locale: String): String {
        return when (locale) {
            "zh" -> "工单"
            "en" -> "Ticket"
            else -> "工单"
        }
    }

    fun createNewTicket(locale: String): String {
        return when (locale) {
            "zh" -> "创建新工单"
            "en" -> "Create A New Ticket"
            else -> "创建新工单"
        }
    }

    fun vpnSpeedSuffering(locale: String): String {
        return when (locale) {
            "zh" -> "提升软件的稳定性"
            "en" -> "Enhance App Stability"
            else -> "提升软件的稳定性"
        }
    }

    fun allowBackgroundActivity(locale: String): String {
        return when (locale) {
            "zh" -> "让应用在后台运行更稳定，避免后台误杀断流，快到设置允许后台活动。"
            "en" -> "Make the app stable with no sudden shutdowns or disconnects by allowing background activity."
            else -> "让应用在后台运行更稳定，避免后台误杀断流，快到设置允许后台活动。"
        }
    }

    fun goToSettings(locale: String): String {
        return when (locale) {
            "zh" -> "前往设置"
            "en" -> "Go to Settings"
            else -> "前往设置"
        }
    }

    fun enterYourTitle(locale: String): String {
        return when (locale) {
            "zh" -> "在此输入您的标题"
            "en" -> "Enter Your Title Here"
            else -> "在此输入您的标题"
        }
    }

    fun trackTicketAfterSubmit(locale: String): String {
        return when (locale) {
            "zh" -> "提交工单后，您可以跟踪状态并查看更新。"
            "en" -> "After submitting your ticket, you can track the status and see updates on your Ticket."
            else -> "提交工单后，您可以跟踪状态并查看更新。"
        }
    }

    /**
     * The embedded "\n" puts the question and the instruction on separate lines in both languages.
     */
    fun createTicketHelp(locale: String): String {
        return when (locale) {
            "zh" -> "需要帮助或要报告问题？\n请创建工单联系我们的支持团队。"
            "en" -> "Need help or have an issue to report?\nCreate a ticket to reach our support team."
            else -> "需要帮助或要报告问题？\n请创建工单联系我们的支持团队。"
        }
    }

    fun create(locale: String): String {
        return when (locale) {
            "zh" -> "创建"
            "en" -> "Create"
            else -> "创建"
        }
    }

    fun all(locale: String): String {
        return when (locale) {
            "zh" -> "全部"
            "en" -> "All"
            else -> "全部"
        }
    }

    fun replied(locale: String): String {
        return when (locale) {
            "zh" -> "已回复"
            "en" -> "Replied"
            else -> "已回复"
        }
    }

    fun unreplied(locale: String): String {
        return when (locale) {
            "zh" -> "未回复"
            "en" -> "Unreplied"
            else -> "未回复"
        }
    }

    fun assistedByAI(locale: String): String {
        return when (locale) {
            "zh" -> "由 AI 协助"
            "en" -> "Assisted by AI"
            else -> "由 AI 协助"
        }
    }

    fun cancelled(locale: String): String {
        return when (locale) {
            "zh" -> "已取消"
            "en" -> "Cancelled"
            else -> "已取消"
        }
    }

    fun closed(locale: String): String {
        return when (locale) {
            "zh" -> "已关闭"
            "en" -> "Closed"
            else -> "已关闭"
        }
    }

    fun unknown(locale: String): String {
        return when (locale) {
            "zh" -> "未知"
            "en" -> "Unknown"
            else -> "未知"
        }
    }

    fun untitled(locale: String): String {
        return when (locale) {
            "zh" -> "无标题"
            "en" -> "Untitled"
            else -> "无标题"
        }
    }

    // Referral Screen
    fun referees(locale: String): String {
        // The English text is lowercase, unlike the other labels here. Capitalisation is left to
        // wherever it is shown.
        return when (locale) {
            "zh" -> "推荐"
            "en" -> "referees"
            else -> "推荐"
        }
    }

    // Drawer Screen
    fun drawerUser(locale: String): String {
        return when (locale) {
            "zh" -> "用户"
            "en" -> "User"
            else -> "用户"
        }
    }

    // Chatbot
    fun chatBot(locale: String): String {
        return when (locale) {
            "zh" -> "AI 客服"
            "en" -> "ChatBot"
            else -> "AI 客服"
        }
    }

    fun huoZhongCS(locale: String): String {
        return when (locale) {
            "zh" -> "火种客服"
            "en" -> "HuoZhong CS"
            else -> "火种客服"
        }
    }

    // VPN Error Report
    fun errorReportSent(locale: String): String {
        return when (locale) {
            "zh" -> "错误报告已发送。"
            "en" -> "Error report has been sent."
            else -> "错误报告已发送。"
        }
    }

    fun technicalDetailsShared(locale: String): String {
        return when (locale) {
            "zh" -> "技术细节已与支持团队共享。"
            "en" -> "Technical details have been shared with the support team."
            else -> "技术细节已与支持团队共享。"
        }
    }

    fun errorReportDetails(locale: String): String {
        return when (locale) {
            "zh" -> "错误报告详情"
            "en" -> "Error Report Details"
            else -> "错误报告详情"
        }
    }

    fun technicalInfoHelp(locale: String): String {
        return when (locale) {
            "zh" -> "这些技术信息帮助我们的支持团队更快地诊断和解决您的问题。"
            "en" -> "This technical information helps our support team diagnose and resolve your issue faster."
            else -> "这些技术信息帮助我们的支持团队更快地诊断和解决您的问题。"
        }
    }

}
