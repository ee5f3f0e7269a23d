package com.ixnebex.lanbeza.ui.theme

/**
 * Every lookup matches the locale exactly and case-sensitively. Only "en" gives English. "zh", "",
 * "EN", "en-US" and every other tag fall to the else branch, so Chinese is the default. A
 * region-qualified tag has to be reduced to "en" before the call. The "zh" branch always equals
 * else, so another language needs its own branch in every function.
 */
object Strings {
    /**
     * The English unit carries its own period and no leading space. The Chinese unit is one
     * character, so any spacing before it comes from the caller.
     */
    fun mo(locale: String): String {
        return when (locale) {
            "en" -> "mo."
            "zh" -> "月"
            else -> "月"
        }
    }

    fun announcements(locale: String): String {
        return when (locale) {
            "en" -> "Announcements"
            "zh" -> "公告"
            else -> "公告"
        }
    }

    fun close(locale: String): String {
        return when (locale) {
            "en" -> "Close"
            "zh" -> "关闭"
            else -> "关闭"
        }
    }

    fun search(locale: String): String {
        return when (locale) {
            "en" -> "Search"
            "zh" -> "搜索"
            else -> "搜索"
        }
    }

    /**
     * Both variants end in a colon and a space, so the query can be concatenated directly, e.g.
     * "Searching for: " + "vpn" gives "Searching for: vpn".
     */
    fun searchingFor(locale: String): String {
        return when (locale) {
            "en" -> "Searching for: "
            "zh" -> "正在搜索: "
            else -> "正在搜索: "
        }
    }
    
    fun help(locale: String): String {
        return when (locale) {
            "en" -> "FAQ"
            "zh" -> "常见问题"
            else -> "常见问题"
        }
    }

    fun confirm(locale: String): String {
        return when (locale) {
            "en" -> "Confirm"
            "zh" -> "确认"
            else -> "确认"
        }
    }

    fun cancel(locale: String): String {
        return when (locale) {
            "en" -> "Cancel"
            "zh" -> "取消"
            else -> "取消"
        }
    }

    /**
     * The Chinese text includes " !" with a space, while the English text has no exclamation mark.
     * The two are not direct equivalents when matching layout.
     */
    fun installNow(locale: String): String {
        return when (locale) {
            "en" -> "Install Now"
            "zh" -> "立即安装 !"
            else -> "立即安装 !"
        }
    }

    fun yourProgress(locale: String): String {
        return when (locale) {
            "en" -> "Your Progress..."
            "zh" -> "更新进度。。。"
            else -> "更新进度。。。"
        }
    }

    fun resume(locale: String): String {
        return when (locale) {
            "en" -> "Resume"
            "zh" -> "继续"
            else -> "继续"
        }
    }

    fun cancelPayment(locale: String): String {
        return when (locale) {
            "en" -> "Cancel Payment"
            "zh" -> "取消付款"
            else -> "取消付款"
        }
    }

    fun paymentInProgress(locale: String): String {
        return when (locale) {
            "en" -> "Payment in Progress..."
            "zh" -> "付款进行中..."
            else -> "付款进行中..."
        }
    }

    //--------------------------------SideBar---------------------
    fun home(locale: String): String {
        return when (locale) {
            "en" -> "Home"
            "zh" -> "主页"
            else -> "主页"
        }
    }

    fun share(locale: String): String {
        return when (locale) {
            "en" -> "Share"
            "zh" -> "分享"
            else -> "分享"
        }
    }

    fun VPNHistory(locale: String): String {
        return when (locale) {
            "en" -> "VPN History"
            "zh" -> "连接历史记录"
            else -> "连接历史记录"
        }
    }

    fun paymentHistory(locale: String): String {
        return when (locale) {
            "en" -> "Payment History"
            "zh" -> "付款历史记录"
            else -> "付款历史记录"
        }
    }

    fun myAccount(locale: String): String {
        return when (locale) {
            "en" -> "My Account"
            "zh" -> "我的账户"
            else -> "我的账户"
        }
    }

    fun redeemPoints(locale: String): String {
        return when (locale) {
            "en" -> "Redeem Points"
            "zh" -> "兑换积分"
            else -> "兑换积分"
        }
    }

    fun creditPoints(locale: String): String {
        return when (locale) {
            "en" -> "Credit Points"
            "zh" -> "积分"
            else -> "积分"
        }
    }

    /**
     * This is the lowercase counterpart of creditPoints(). Outside English both return "积分", so
     * only English output depends on which one is picked.
     */
    fun credPoints(locale: String): String {
        return when (locale) {
            "en" -> "credit points"
            "zh" -> "积分"
            else -> "积分"
        }
    }

    /**
     * Chinese uses the same "分" for both point and points. The caller's singular or plural choice
     * only shows in English.
     */
    fun points(locale: String): String {
        return when (locale) {
            "en" -> "points"
            "zh" -> "分"
            else -> "分"
        }
    }

    /**
     * This is the singular partner of points(). Both return "分" outside English.
     */
    fun point(locale: String): String {
        return when (locale) {
            "en" -> "point"
            "zh" -> "分"
            else -> "分"
        }
    }

    fun earnPoints(locale: String): String {
        return when (locale) {
            "en" -> "Earn Points"
            "zh" -> "赚取积分"
            else -> "赚取积分"
        }
    }
    fun turnPointsIntoRewards(locale: String): String {
        return when (locale) {
            "en" -> "Turn Points into Rewards"
            "zh" -> "将积分兑换成奖励"
            else -> "将积分兑换成奖励"
        }
    }

    fun exchange(locale: String): String {
        return when (locale) {
            "en" -> "Exchange"
            "zh" -> "兑换"
            else -> "兑换"
        }
    }

    fun setting(locale: String): String {
        return when (locale) {
            "en" -> "Setting"
            "zh" -> "设置"
            else -> "设置"
        }
    }

    fun handleCancelTicketConfirmation(locale: String): String {
        return when (locale) {
            "en" -> "Are you sure you want to cancel this ticket?"
            "zh" -> "你确定要取消此工单吗？"
            else -> "你确定要取消此工单吗？"
        }
    }



    /**
     * This ends in a comma with no trailing space, so appending a name directly gives
     * "Hello,Alice" unless the caller adds the space.
     */
    fun hello(locale: String): String {
        return when (locale) {
            "en" -> "Hello,"
            "zh" -> "您好,"
            else -> "您好,"
        }
    }

    fun goPremium(locale: String): String {
        return when (locale) {
            "en" -> "Go Premium"
            "zh" -> "升级套餐"
            else -> "升级套餐"
        }
    }

    //----------------------------Contents-------------------
 fun disconnectedFromServer(locale: String): String {
        return when (locale) {
            "en" -> "Disconnected from the server successfully"
            "zh" -> "成功断开与服务器的连接"
            else -> "成功断开与服务器的连接"
        }
    }

    fun wantToDisconnect(locale: String): String {
        return when (locale) {
            "en" -> "Do you want to disconnect?"
            "zh" -> "您想断开连接吗？"
            else -> "您想断开连接吗？"
        }
    }

    fun diconnecting(locale: String): String {
        return when (locale) {
            "en" -> "Disconnecting..."
            "zh" -> "断开连接中..."
            else -> "断开连接中..."
        }
    }

    fun noPostersAvailable(locale: String): String {
        return when (locale) {
            "en" -> "No posters available"
            "zh" -> "没有可用的海报"
            else -> "没有可用的海报"
        }
    }


    //---------Servers---------------------------
    fun server(locale: String): String {
        return when (locale) {
            "en" -> "Server"
            "zh" -> "服务器"
            else -> "服务器"
        }
    }

    fun serverRow(locale: String): String {
        return when (locale) {
            "en" -> "Node Connections"
            "zh" -> "节点"
            else -> "节点"
        }
    }

    fun selectAnAvailableServer(locale: String): String {
        return when (locale) {
            "en" -> "Select available nodes"
            "zh" -> "选择可用的节点"
            else -> "选择可用的节点"
        }
    }

    fun changeServer(locale: String): String {
        return when (locale) {
            "en" -> "Change Node"
            "zh" -> "更改节点"
            else -> "更改节点"
        }
    }


    //-------------------Setting---------------------------

    fun changeUserInformation(locale: String): String {
        return when (locale) {
            "en" -> "Change User Information"
            "zh" -> "更改用户信息"
            else -> "更改用户信息"
        }
    }
    fun username(locale: String): String {
        return when (locale) {
            "en" -> "Username"
            "zh" -> "用户名"
            else -> "用户名"
        }
    }
    fun confirmUsername(locale: String): String {
        return when (locale) {
            "en" -> "Confirm Username"
            "zh" -> "确认用户名"
            else -> "确认用户名"
        }
    }

    fun save(locale: String): String {
        return when (locale) {
            "en" -> "Save"
            "zh" -> "保存"
            else -> "保存"
        }
    }

    /**
     * The spaces before the colon belong to the returned text. The English label is 9 characters
     * long, the same as type(), so trimming it changes that match.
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
        return when (locale) {
            "en" -> "Authentication successful"
            "zh" -> "登录成功"
            else -> "登录成功"
        }
    }

    fun invalidCredentials(locale: String): String {
        return when (locale) {
            "en" -> "Invalid username or password"
            "zh" -> "用户名或密码错误"
            else -> "用户名或密码错误"
        }
    }

    fun loginNetworkError(locale: String): String {
        return when (locale) {
            "en" -> "Network error. Please check your connection."
            "zh" -> "网络错误，请检查你的连接。"
            else -> "网络错误，请检查你的连接。"
        }
    }

    /**
     * The message is inserted unchanged after the prefix, so an empty message leaves only "Login
     * error: ". The Chinese form uses a full-width colon with no space after it.
     */
    fun loginError(locale: String, message: String): String {
        return when (locale) {
            "en" -> "Login error: $message"
            "zh" -> "登录错误：$message"
            else -> "登录错误：$message"
        }
    }

    /**
     * This follows the loginError pattern: the message is appended as given, e.g. "Failed to
     * refresh proxy configuration: timeout".
     */
    fun proxyRefreshFailed(locale: String, message: String): String {
        return when (locale) {
            "en" -> "Failed to refresh proxy configuration: $message"
            "zh" -> "刷新代理配置失败：$message"
            else -> "刷新代理配置失败：$message"
        }
    }

    fun enterUsernameAndPassword(locale: String): String {
        return when (locale) {
            "en" -> "Please enter both username and password"
            "zh" -> "请输入用户名和密码"
            else -> "请输入用户名和密码"
        }
    }

    fun bindEmail(locale: String): String {
        return when (locale) {
            "en" -> "Please bind your email address"
            "zh" -> "请绑定您的邮箱地址"
            else -> "请绑定您的邮箱地址"
        }
    }

    /**
     * The padding mirrors myIP: "Type    :" and "My IP   :" are both 9 characters in English. The
     * two Chinese labels differ in length.
     */
    fun type(locale: String): String {
        return when (locale) {
            "en" -> "Type    :"
            "zh" -> "类型    :"
            else -> "类型    :"
        }
    }


}
