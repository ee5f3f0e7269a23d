package com.ixnebex.lanbeza.ui.theme

/**
 * Holds no state, so every instance gives the same text. Each method compares the locale exactly
 * against "en" and "zh". Any other value, such as "EN", "en-US" or "zh-CN", falls to the else
 * branch and gets Chinese text. To add a language, add a branch to every method, or that language
 * silently shows Chinese.
 */
class Strings {
    /**
     * Only 1 gets the singular wording. Any other count, including 0 or a negative, is put into
     * the text unchanged: 12 gives "12 months plan" or "12 个月套餐", and 0 gives "0 months plan".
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
     * The English text uses a typographic apostrophe (’), not ASCII ', so the Kotlin string needs
     * no escape. Searches for "You've" with a plain quote will not match it.
     */
    fun subscriptionEnd1(locale: String): String {
        return when (locale) {
            "en" -> "You’ve used up your current plan"
            "zh" -> "您当前的套餐已用完"
            else -> "您当前的套餐已用完"
        }
    }

    fun subscriptionEnd2(locale: String): String {
        return when (locale) {
            "en" -> "Select other plans to get free quota, exclusive perks, and unlock extra days"
            "zh" -> "选择其他套餐可获得免费额度、专属福利，并解锁额外天数"
            else -> "选择其他套餐可获得免费额度、专属福利，并解锁额外天数"
        }
    }

    fun subscriptionEnd3(locale: String): String {
        return when (locale) {
            "en" -> "Proceed with this Plan"
            "zh" -> "继续购买此套餐"
            else -> "继续购买此套餐"
        }
    }

    fun maybeLater(locale: String): String {
        return when (locale) {
            "en" -> "Maybe Later"
            "zh" -> "稍后再看"
            else -> "稍后再看"
        }
    }

    fun vpnServiceName(locale: String): String {
        return when (locale) {
            "en" -> "Huozhong VPN"
            "zh" -> "火种VPN"
            else -> "火种VPN"
        }
    }

    fun vpnChannelDescription(locale: String): String {
        return when (locale) {
            "en" -> "VPN connection status"
            "zh" -> "VPN连接状态"
            else -> "VPN连接状态"
        }
    }

    fun vpnStatusPrefix(locale: String): String {
        return when (locale) {
            "en" -> "Status"
            "zh" -> "状态"
            else -> "状态"
        }
    }

    fun vpnConnecting(locale: String): String {
        return when (locale) {
            "en" -> "Connecting..."
            "zh" -> "正在连接..."
            else -> "正在连接..."
        }
    }

    fun vpnConnected(locale: String): String {
        return when (locale) {
            "en" -> "Connected"
            "zh" -> "已连接"
            else -> "已连接"
        }
    }

    fun vpnStarting(locale: String): String {
        return when (locale) {
            "en" -> "Starting..."
            "zh" -> "正在启动..."
            else -> "正在启动..."
        }
    }

    fun vpnConfigError(locale: String): String {
        return when (locale) {
            "en" -> "Configuration error"
            "zh" -> "配置错误"
            else -> "配置错误"
        }
    }

    fun vpnStartupError(locale: String): String {
        return when (locale) {
            "en" -> "Startup error"
            "zh" -> "启动错误"
            else -> "启动错误"
        }
    }

    fun vpnConnectionFailed(locale: String): String {
        return when (locale) {
            "en" -> "Connection failed"
            "zh" -> "连接失败"
            else -> "连接失败"
        }
    }

    fun vpnConnectionError(locale: String): String {
        return when (locale) {
            "en" -> "Connection error"
            "zh" -> "连接错误"
            else -> "连接错误"
        }
    }

    fun subscriptionEnd4(locale: String): String {
        return when (locale) {
            "en" -> "Unlock More VPN Time by Referring Friend"
            "zh" -> "邀请好友，获取更多 VPN 时间"
            else -> "邀请好友，获取更多 VPN 时间"
        }
    }

    /**
     * Methods 5, 6 and 7 are pieces of one message meant to be shown in order. The English text
     * breaks mid-sentence ("...redeem the" then " 7-day trial..."), while the Chinese piece 5 is a
     * whole sentence and pieces 6 and 7 form the next one. A caller must not assume the pieces
     * split at the same points in both languages.
     */
    fun subscriptionEnd5(locale: String): String {
        return when (locale) {
            "en" -> "Oops! you’ve used all your quota. Invite your friends and redeem the"
            "zh" -> "哎呀！您的额度已用完。"
            else -> "哎呀！您的额度已用完。"
        }
    }

    /**
     * The leading and trailing spaces in the English text separate it from the pieces before and
     * after. Trimming them would run the words together.
     */
    fun subscriptionEnd6(locale: String): String {
        return when (locale) {
            "en" -> " 7-day trial for every successful referral "
            "zh" -> "邀请好友，每成功邀请一人即可"
            else -> "邀请好友，每成功邀请一人即可"
        }
    }

    fun subscriptionEnd7(locale: String): String {
        return when (locale) {
            "en" -> "for every successful referral!"
            "zh" -> "获得 7 天 VIP 试用期！"
            else -> "获得 7 天 VIP 试用期！"
        }
    }

    fun referNow(locale: String): String {
        return when (locale) {
            "en" -> "Refer Now"
            "zh" -> "立即邀请"
            else -> "立即邀请"
        }
    }

    /**
     * Chinese has no plural form, so this and month() both return "月". Only English tells the two
     * apart.
     */
    fun months(locale: String): String {
        return when (locale) {
            "en" -> "months"
            "zh" -> "月"
            else -> "月"
        }
    }

    fun year(locale: String): String {
        return when (locale) {
            "en" -> "year"
            "zh" -> "年"
            else -> "年"
        }
    }

    fun month(locale: String): String {
        return when (locale) {
            "en" -> "month"
            "zh" -> "月"
            else -> "月"
        }
    }

    /**
     * Differs from month() only in Chinese, where "个月" is the counted form used after a number, as
     * in durationText.
     */
    fun subscriptionMonth(locale: String): String {
        return when (locale) {
            "en" -> "month"
            "zh" -> "个月"
            else -> "个月"
        }
    }

    fun save2(locale: String): String {
        return when (locale) {
            "en" -> "Save"
            "zh" -> "折扣"
            else -> "折扣"
        }
    }

    fun subscriptionPlan(locale: String): String {
        return when (locale) {
            "en" -> "Subscription Plan"
            "zh" -> "套餐"
            else -> "套餐"
        }
    }
    fun subscribeNow(locale: String): String {
        return when (locale) {
            "en" -> "Subscribe Now"
            "zh" -> "选择套餐"
            else -> "选择套餐"
        }
    }

    fun recommended(locale: String): String {
        return when (locale) {
            "en" -> "Recommended"
            "zh" -> "推荐"
            else -> "推荐"
        }
    }

    fun ticketCancelled(locale: String): String {
        return when (locale) {
            "en" -> "Chat Session ended."
            "zh" -> "聊天会话已结束。"
            else -> "聊天会话已结束。"
        }
    }

    /**
     * The role is matched exactly and is case-sensitive. Any role other than "VIP" or "SVIP",
     * including "vip", returns an empty list, so the caller shows no feature rows. Each non-empty
     * list has three entries, given in the same order in both languages.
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

    fun splitTunnel(locale: String): String {
        return when (locale) {
            "en" -> "Split Tunnel"
            "zh" -> "分应用代理"
            else -> "分应用代理"
        }
    }

    fun adsBlock(locale: String): String {
        return when (locale) {
            "en" -> "Ads-block"
            "zh" -> "广告拦截"
            else -> "广告拦截"
        }
    }

    fun premiumNodeAccess(locale: String): String {
        return when (locale) {
            "en" -> "Premium Node Access"
            "zh" -> "高级节点访问"
            else -> "高级节点访问"
        }
    }


    fun internetSpeed(locale: String): String {
        return when (locale) {
            "en" -> "Internet Speed"
            "zh" -> "网速"
            else -> "网速"
        }
    }

    fun dataTrafficAmount(locale: String): String {
        return when (locale) {
            "en" -> "Data Traffic Amount"
            "zh" -> "流量额度"
            else -> "流量额度"
        }
    }

    fun limited(locale: String): String {
        return when (locale) {
            "en" -> "Limited"
            "zh" -> "受限"
            else -> "受限"
        }
    }

    fun full(locale: String): String {
        return when (locale) {
            "en" -> "Full"
            "zh" -> "无限"
            else -> "无限"
        }
    }

    fun medium(locale: String): String {
        return when (locale) {
            "en" -> "Medium"
            "zh" -> "中等"
            else -> "中等"
        }
    }

    fun high(locale: String): String {
        return when (locale) {
            "en" -> "High"
            "zh" -> "高"
            else -> "高"
        }
    }

    fun detailComparison(locale: String): String {
        return when (locale) {
            "en" -> "Detail Comparison"
            "zh" -> "详细对比"
            else -> "详细对比"
        }
    }

}
