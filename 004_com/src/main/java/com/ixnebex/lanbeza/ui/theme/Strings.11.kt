package com.ixnebex.lanbeza.ui.theme

// Localized UI text lookups: each returns the English string for "en" and the
// Chinese string for "zh" or any other locale code.
class Strings ()  {
    /**
     * This is a tail fragment placed after an email address the caller supplies. The leading space
     * keeps the address from running into the text in both languages.
     */
    fun verifyEmailRequestContent2(locale: String): String{
        
        // The match is exact and case-sensitive, so "EN", "en-US" or "zh-CN" never hit this
        // branch. "EN" and "en-US" get the Chinese text from the else branch, so normalise the
        // code first if regional tags can reach here.
        if(locale.equals("en")){
            return " as the email address for your account. Please verify this email address by clicking the button below."
        }else if(locale.equals("zh")){
            return " 作为您帐户的邮箱。请点击下方按钮验证此电子邮件地址。"
        }else{
            return " 作为您帐户的邮箱。请点击下方按钮验证此电子邮件地址。"
        }
        
    }

    fun verifyEmailRequestButton(locale: String): String{
        
        if(locale.equals("en")){
            return "Verify My Email"
        }else if(locale.equals("zh")){
            return "验证邮箱"
        }else{
            return "验证邮箱"
        }
        
    }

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
     * This is a prefix for the recipient address. The English ends with a space but the Chinese
     * does not, so the address follows directly in Chinese. A separator added at the call site
     * would double the English spacing.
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
     * This label is followed directly by a value. English ends in ": ", while Chinese ends in the
     * full-width "：" with no space. The spacing lives in the string, so callers should append the
     * value as is.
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

    fun activeDuration(locale: String): String{

        if(locale.equals("en")){
            return "Active Time : "
        }else if(locale.equals("zh")){
            return "连接时长："
        }else{
            return "连接时长："
        }

    }

    fun startTime(locale: String): String{
        
        if(locale.equals("en")){
            return "Start Time: "
        }else if(locale.equals("zh")){
            return "开始时间："
        }else{
            return "开始时间："
        }

    }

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
     * The text is lowercase with no leading space. Any count shown before it needs its own
     * separator from the caller.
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

    fun vpnDisabledForApps(locale: String): String{

        if(locale.equals("en")){
            return "VPN disabled for these apps"
        }else if(locale.equals("zh")){
            return "这些应用将不通过 VPN"
        }else{
            return "这些应用将不通过 VPN"
        }

    }

    fun searchApps(locale: String): String{

        if(locale.equals("en")){
            return "Search apps..."
        }else if(locale.equals("zh")){
            return "搜索应用程序..."
        }else{
            return "搜索应用程序..."
        }

    }

    fun vpnEnabledForApps(locale: String): String{

        if(locale.equals("en")){
            return "VPN enabled for these apps"
        }else if(locale.equals("zh")){
            return "这些应用将通过 VPN"
        }else{
            return "这些应用将通过 VPN"
        }

    }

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
     * As with appsSelected, this has no leading space, so a count placed before it must bring its
     * own separator.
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

    fun enterUrlHint(locale: String): String {
        if (locale.equals("en")) {
            return "Enter URL (e.g., https://google.com)"
        } else if (locale.equals("zh")) {
            return "输入网址（例如：https://google.com）"
        } else {
            return "输入网址（例如：https://google.com）"
        }
    }

    fun vpnDisabledForWebsites(locale: String): String {
        if (locale.equals("en")) {
            return "VPN disabled for these websites"
        } else if (locale.equals("zh")) {
            return "这些网站将不通过 VPN"
        } else {
            return "这些网站将不通过 VPN"
        }
    }

    fun add(locale: String): String {
        if (locale.equals("en")) {
            return "Add"
        } else if (locale.equals("zh")) {
            return "添加"
        } else {
            return "添加"
        }
    }

    fun endTime(locale: String): String {
        if (locale.equals("en")) {
            return "End Time: "
        } else if (locale.equals("zh")) {
            return "结束时间："
        } else {
            return "结束时间："
        }
    }

    fun upgradeNow(locale: String): String {
        if (locale.equals("en")) {
            return "Upgrade Now"
        } else if (locale.equals("zh")) {
            return "立即升级"
        } else {
            return "立即升级"
        }
    }

    fun upgradeTitle(locale: String): String {
        if (locale.equals("en")) {
            return "Upgrade to VIP"
        } else if (locale.equals("zh")) {
            return "升级至 VIP"
        } else {
            return "升级至 VIP"
        }
    }

    fun upgradeContent(locale: String): String {
        if (locale.equals("en")) {
            // The line breaks are built into the text: three lines in English and two in Chinese.
            // Editing the wording means placing the \n breaks again by hand for each language.
            return "This server isn't optimized for your plan.\nUnlock premium access by upgrading your\nplan or choose another node."
        } else if (locale.equals("zh")) {
            return "此节点未针对您的套餐进行优化。\n升级会员以获得会员节点访问权限或使用其他节点"
        } else {
            return "此节点未针对您的套餐进行优化。\n升级会员以获得会员节点访问权限或使用其他节点"
        }
    }

    fun upgradeButton(locale: String): String {
        if (locale.equals("en")) {
            return "Invite Friend to Earn Access"
        } else if (locale.equals("zh")) {
            return "邀请好友获取访问权限"
        } else {
            return "邀请好友获取访问权限"
        }
    }

    fun incompatibleNodeTitle(locale: String): String {
        if (locale.equals("en")) {
            return "Incompatible Node"
        } else if (locale.equals("zh")) {
            return "不兼容节点"
        } else {
            return "不兼容节点"
        }
    }

    fun incompatibleNodeContent(locale: String): String {
        if (locale.equals("en")) {
            return "This node isn't optimized for your plan. Use a premium node for smoother performance"
        } else if (locale.equals("zh")) {
            return "此节点未针对您的套餐进行优化。请使用会员节点以获得更流畅的性能。"
        } else {
            return "此节点未针对您的套餐进行优化。请使用会员节点以获得更流畅的性能。"
        }
    }

    fun incompatibleNodeButton(locale: String): String {
        if (locale.equals("en")) {
            return "Switch to Premium Node"
        } else if (locale.equals("zh")) {
            return "切换会员节点"
        } else {
            return "切换会员节点"
        }
    }

    fun emptyHistoryTitle(locale: String): String {
        if (locale.equals("en")) {
            return "History is Empty"
        } else if (locale.equals("zh")) {
            return "暂无历史"
        } else {
            return "暂无历史"
        }
    }

    fun emptyHistoryContent(locale: String): String {
        if (locale.equals("en")) {
            return "No recent history found. Connect to a node get started."
        } else if (locale.equals("zh")) {
            return "暂无连接历史。马上链接一个节点"
        } else {
            return "暂无连接历史。马上链接一个节点"
        }
    }

    fun emptyPaymentHistoryTitle(locale: String): String {
        if (locale.equals("en")) {
            return "No Payments Made"
        } else if (locale.equals("zh")) {
            return "暂无付款记录"
        } else {
            return "暂无付款记录"
        }
    }

    fun emptyPaymentHistoryContent(locale: String): String {
        if (locale.equals("en")) {
            return "No transactions has been recorded yet."
        } else if (locale.equals("zh")) {
            return "尚未记录任何付款"
        } else {
            return "尚未记录任何付款"
        }
    }

    fun emptyTicketTitle(locale: String): String {
        if (locale.equals("en")) {
            return "No Ticket Found"
        } else if (locale.equals("zh")) {
            return "暂无工单记录"
        } else {
            return "暂无工单记录"
        }
    }

    fun emptyTicketContent(locale: String): String {
        if (locale.equals("en")) {
            return "Need help? Submit a support ticket and we'll be happy to assist."
        } else if (locale.equals("zh")) {
            return "需要帮助？提交支持工单，我们很乐意为您提供帮助。"
        } else {
            return "需要帮助？提交支持工单，我们很乐意为您提供帮助。"
        }
    }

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
     * This is the opening half of a sentence that redeemTicketItemSuccessContent2 completes. The
     * package name goes between the two, e.g. "You've successfully redeemed the " + "<name>" + "
     * package. Enjoy ...".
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
     * The leading space pairs with the trailing space of redeemTicketItemSuccessContent1. Trimming
     * either string glues the package name to the surrounding text.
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

    fun redeemTicketItemSuccessButton(locale: String): String {
        if (locale.equals("en")) {
            return "Explore VIP Profile"
        } else if (locale.equals("zh")) {
            return "探索 VIP 资料"
        } else {
            return "探索 VIP 资料"
        }
    }

    fun continueText(locale: String): String {
        if (locale.equals("en")) {
            return "Continue"
        } else if (locale.equals("zh")) {
            return "继续"
        } else {
            return "继续"
        }
    }

    fun recaptcha(locale: String): String {
        if (locale.equals("en")) {
            return "CAPTCHA"
        } else if (locale.equals("zh")) {
            return "人机验证"
        } else {
            return "人机验证"
        }
    }

    fun recaptchaTextField(locale: String): String {
        if (locale.equals("en")) {
            return "Enter the characters shown in the image above"
        } else if (locale.equals("zh")) {
            return "输入图片显示的字符"
        } else {
            return "输入图片显示的字符"
        }
    }

    fun recaptchaVerify(locale: String): String {
        if (locale.equals("en")) {
            return "Verify"
        } else if (locale.equals("zh")) {
            return "验证"
        } else {
            return "验证"
        }
    }

    fun refreshImage(locale: String): String {
        if (locale.equals("en")) {
            return "Refresh Image"
        } else if (locale.equals("zh")) {
            return "刷新图片"
        } else {
            return "刷新图片"
        }
    }

}
