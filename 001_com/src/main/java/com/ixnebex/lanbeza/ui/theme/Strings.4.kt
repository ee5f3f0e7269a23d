package com.ixnebex.lanbeza.ui.theme

/**
 * Locale-based lookup functions that return the user-facing text for network,
 * ticket, plan and device screens, choosing English or Chinese text by locale
 * ("en" gives English, "cn" and any other locale give Chinese).
 */
class Strings {

    /**
     * The one-day period is written into the text rather than passed in, so a different length
     * needs a new string.
     */
    fun subscriptionEnd5(locale: String): String{
        // Matching is exact and case-sensitive. Only "en" yields English; "EN", "en-US", "zh" or
        // an empty locale all fall to the Chinese branch. Every function in this class follows the
        // same rule, so a new language needs its own branch in each one.
        return when(locale){
            "en"-> "Ban period: 1 day"
            "cn"-> "封禁时间：1 天"
            else-> "封禁时间：1 天"
        }
    }

    fun noNetworkTitle(locale: String): String{
        return when(locale){
            "en"-> "Network Connection Unavailable"
            "cn"-> "网络不通"
            else-> "网络不通"
        }
    }
    fun noNetworkDesc(locale: String): String{
        // The embedded "\n" splits this into two lines wherever it is shown. Editing either line
        // means keeping the break in both languages.
        return when(locale){
            "en"-> "Please check whether your network is connected.\nApp download: appsite.example"
            "cn"-> "请检查你的网络是否连通。\nAPP下载：appsite.example"
            else-> "请检查你的网络是否连通。\nAPP下载：appsite.example"
        }
    }
    fun noNetworkButton(locale: String): String{
        return when(locale){
            "en"-> "Okay"
            "cn"-> "好的"
            else-> "好的"
        }
    }
    fun noNetworkCard(locale: String): String{
        // Combines noNetworkTitle and noNetworkDesc into one line with no break, for places with
        // room for a single line only.
        return when(locale){
            "en"-> "No network connection. Check your connection and internet access permissions. App download: appsite.example"
            "cn"-> "网络不通，请检查您的网络是否连通，APP联网权限是否打开。APP下载：appsite.example"
            else-> "网络不通，请检查您的网络是否连通，APP联网权限是否打开。APP下载：appsite.example"
        }
    }
    fun referNow(locale: String): String{
        return when(locale){
            "en"-> "Upgrade to Unlock Now"
            "cn"-> "升级立即解封"
            else-> "升级立即解封"
        }
    }
    fun usedUpUnban(locale: String): String{
        return when(locale){
            "en"-> "Unban via ticket"
            "cn"-> "客服工单解封"
            else-> "客服工单解封"
        }
    }

    /**
     * Returned as a bare unit word. Callers attach the count, so 1 gives "1年" in Chinese but "1
     * year" needs a space in English.
     */
    fun year(locale: String): String{
        return when(locale){
            "en"-> "year"
            "cn"-> "年"
            else-> "年"
        }
    }

    /**
     * The Chinese "个月" already carries the measure word, so a caller only prefixes the number: 3
     * gives "3个月". The English form is never pluralised.
     */
    fun subscriptionMonth(locale: String): String{
        return when(locale){
            "en"-> "month"
            "cn"-> "个月"
            else-> "个月"
        }
    }

    fun subscriptionPlan(locale: String): String{
        return when(locale){
            "en"-> "Subscription Plan"
            "cn"-> "开通会员"
            else-> "开通会员"
        }
    }

    fun buy(locale: String): String{
        return when(locale){
            "en"-> "Buy"
            "cn"-> "购买"
            else-> "购买"
        }
    }

    fun ticketCancelled1(locale: String): String {
        return when(locale){
            "en"-> "Ticket Cancelled"
            "cn"-> "工单已取消"
            else-> "工单已取消"
        }
    }

    fun ticketCancelled2(locale: String): String {
        return when(locale){
            "en"-> "You have cancelled this ticket. We hope you’re satisfied with the outcome."
            "cn"-> "您已取消此工单。希望您对此次处理结果感到满意。"
            else-> "您已取消此工单。希望您对此次处理结果感到满意。"
        }
    }

    /**
     * Ends with a trailing space in both languages, so text concatenated after it needs no
     * separator of its own.
     */
    fun ticketCancelled3(locale: String): String {
        return when(locale){
            "en"-> "The chat history has been archived for future reference. "
            "cn"-> "聊天记录已保存，方便您日后查阅。 "
            else-> "聊天记录已保存，方便您日后查阅。 "
        }
    }

    fun ticketClosed1(locale: String): String {
        return when(locale){
            "en"-> "Ticket Closed"
            "cn"-> "工单已关闭"
            else-> "工单已关闭"
        }
    }
    fun ticketClosed2(locale: String): String {
        return when(locale){
            "en"-> "Our admin has closed this ticket. We hope you’re satisfied with our service. If there is another issue, please create a new ticket."
            "cn"-> "我们的管理员已关闭此工单。希望您对我们的服务感到满意。如果您还有其他问题，请创建新的工单。"
            else-> "我们的管理员已关闭此工单。希望您对我们的服务感到满意。如果您还有其他问题，请创建新的工单。"
        }
    }
    /**
     * The texts match ticketClosed3 word for word, including the trailing space. That space is
     * part of the returned value, so anything appended after it sits one space apart.
     */
    fun ticketClosed3(locale: String): String {
        return when(locale){
            "en"-> "The chat history has been archived for future reference. "
            "cn"-> "聊天记录已保存，方便您日后查阅。 "
            else-> "聊天记录已保存，方便您日后查阅。 "
        }
    }

    fun worldwideLocation(locale: String): String{
        return when(locale){
            "en"-> "Worldwide Location"
            "cn"-> "全球节点"
            else-> "全球节点"
        }
    }

    fun fasterSpeed(locale: String): String{
        return when(locale){
            "en"-> "Faster Speed"
            "cn"-> "高速连接"
            else-> "高速连接"
        }
    }

    fun streamingServers(locale: String): String{
        return when(locale){
            "en"-> "Streaming Servers"
            "cn"-> "流媒体节点"
            else-> "流媒体节点"
        }
    }

    /**
     * The Chinese text is the same as worldwideLocation's, so only the English wording tells the
     * two labels apart.
     */
    fun globalNodes(locale: String): String{
        return when(locale){
            "en"-> "Global Nodes"
            "cn"-> "全球节点"
            else-> "全球节点"
        }
    }

    fun internetSpeed(locale: String): String{
        return when(locale){
            "en"-> "Internet Speed"
            "cn"-> "网络速度"
            else-> "网络速度"
        }
    }

    fun deviceNumbers(locale: String): String{
        return when(locale){
            "en"-> "Device Numbers"
            "cn"-> "设备数量"
            else-> "设备数量"
        }
    }

    fun noMoreAD(locale: String): String{
        return when(locale){
            "en"-> "Ad-Block"
            "cn"-> "广告屏蔽"
            else-> "广告屏蔽"
        }
    }

    fun mediumSpeed(locale: String): String{
        return when(locale){
            "en"-> "Medium"
            "cn"-> "中速"
            else-> "中速"
        }
    }

    /**
     * Paired with partial and used as a plan-comparison cell value, so the two should stay short
     * enough to share a column.
     */
    fun full(locale: String): String{
        return when(locale){
            "en"-> "Full"
            "cn"-> "全部"
            else-> "全部"
        }
    }

    fun partial(locale: String): String{
        return when(locale){
            "en"-> "Partial"
            "cn"-> "部分"
            else-> "部分"
        }
    }

    fun fast(locale: String): String{
        return when(locale){
            "en"-> "Fast"
            "cn"-> "高速"
            else-> "高速"
        }
    }

    fun enjoyExclusiveBenefitsWithPremium(locale: String): String{
        return when(locale){
            "en"-> "Enjoy Exclusive Benefits with Premium"
            "cn"-> "尊享高级专属权益"
            else-> "尊享高级专属权益"
        }
    }
    fun extraCreditsRewardTitle(locale: String): String{
        return when(locale){
            "en"-> "Extra Credits Reward for Purchasing Plan"
            "cn"-> "购买会员额外积分奖励"
            else-> "购买会员额外积分奖励"
        }
    }

    /**
     * The 1:1 rate appears inside the text itself. ¥30 gives 30 credits. If the reward rate
     * changes, both languages need the example figures updated.
     */
    fun extraCreditsRewardDescription(locale: String): String{
        return when(locale){
            "en"-> "¥1 equals 1 credit. For example: If you purchase a ¥30 plan, you will receive an extra 30 credits as a reward. You can use these points to redeem VIP Access."
            "cn"-> "1元等于1积分，例：购买30元的套餐，会额外赠送30积分奖励，你可以使用积分去兑换会员时长。"
            else-> "1元等于1积分，例：购买30元的套餐，会额外赠送30积分奖励，你可以使用积分去兑换会员时长。"
        }
    }

    fun subscriptionRenew(locale: String): String{
        return when(locale){
            "en"-> "Renew"
            "cn"-> "续费"
            else-> "续费"
        }
    }

    fun upgrade(locale: String): String{
        return when(locale){
            "en"-> "Upgrade"
            "cn"-> "升级"
            else-> "升级"
        }
    }

    fun paidNotUpgraded(locale: String): String{
        return when(locale){
            "en"-> "*If you have paid but not upgraded. Submit a ticket."
            "cn"-> "*若遇到支付后未升级问题，请创建工单联系客服"
            else-> "*若遇到支付后未升级问题，请创建工单联系客服"
        }
    }

    fun upgradeYourPlan(locale: String): String{
        return when(locale){
            "en"-> "Upgrade Your Plan"
            "cn"-> "升级您的套餐"
            else-> "升级您的套餐"
        }
    }

    fun createTicket(locale: String): String{
        return when(locale){
            "en"-> "Create Ticket"
            "cn"-> "创建工单"
            else-> "创建工单"
        }
    }

    fun tapToComparePlans(locale: String): String{
        return when(locale){
            "en"-> "Tap to compare plans"
            "cn"-> "点击此处对比会员套餐"
            else-> "点击此处对比会员套餐"
        }
    }

    /**
     * date is inserted as given, with no formatting. A null date prints as the literal text
     * "null", because Kotlin string templates render null that way, so a caller that can lack a
     * date should check before calling.
     */
    fun expiryDate(locale: String, date: String?): String{
        return when(locale){
            "en"-> "Expiry Date: ${date}"
            "cn"-> "到期时间：${date}"
            else-> "到期时间：${date}"
        }
    }

    fun freeUserRole(locale: String): String{
        return when(locale){
            "en"-> "FREE"
            "cn"-> "免费"
            else-> "免费"
        }
    }

    fun reset(locale: String): String{
        return when(locale){
            "en"-> "Reset"
            "cn"-> "重置"
            else-> "重置"
        }
    }

    fun deleteHistoryPrompt(locale: String): String{
        return when(locale){
            "en"-> "Are you sure you want to delete this history?"
            "cn"-> "确认删除此使用记录？"
            else-> "确认删除此使用记录？"
        }
    }

    fun delete(locale: String): String{
        return when(locale){
            "en"-> "Delete"
            "cn"-> "删除"
            else-> "删除"
        }
    }
    fun aiTypeMessage(locale: String): String{
        return when(locale){
            "en"-> "Type your question here..."
            "cn"-> "请输入您的问题..."
            else-> "请输入您的问题..."
        }
    }
    fun send(locale: String): String{
        return when(locale){
            "en"-> "Send"
            "cn"-> "发送"
            else-> "发送"
        }
    }
}
