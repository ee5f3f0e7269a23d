package com.ixnebex.lanbeza.ui.theme

/**
 * Localized text functions, each choosing a string by locale and
 * falling back to Chinese for locales other than "en" and "zh".
 */
class Strings {

    /**
     * Every function here matches the locale by exact, case-sensitive comparison. A tag such as
     * "en-US" or "EN" gets the Chinese text, so callers must pass the bare code "en" or "zh".
     */
    fun agreeTOS(locale: String): String {
        return when (locale) {
            "en" -> "Agree"
            "zh" -> "同意"
            else -> "同意"
        }
    }

    fun termsOfService(locale: String): String {
        // These raw strings are not passed through trimIndent, so their continuation lines start
        // at column zero. Indenting them in the source would add leading spaces to the displayed
        // text. The blank line inside each string is a literal paragraph break.
        return when (locale) {
            "en" -> """Your acceptance of the Terms of Use is indicated by your use of this website. HZVPN retains the right to modify, revise, or update the Terms of Use at any time by updating this posting. The customer confirms their approval of the modifications or updates by continuing to use the site.

You must read and agree to all of the terms in the Privacy Policy and the Terms of Use before using this VPN or becoming a member of HZVPN. We strongly urge you to access and read the linked information in conjunction with reading these Terms of Use."""
            "zh" -> """火种有权在任何时候,不需事先通知的情况下,修改、取消、增加或替代任何在此列明的条款。这些条款将对本网站的所有用户和注册会员产生影响。因此,请经常浏览本页。如果在本条款进行修改后仍继续访问本网站,则意味着您已接受这些修改。

如果您使用火种或注册成为本平台会员,您将被视为接受本条款的所有规则。在使用本平台之前,请仔细阅读所有相关条款。"""
            else -> """火种有权在任何时候,不需事先通知的情况下,修改、取消、增加或替代任何在此列明的条款。这些条款将对本网站的所有用户和注册会员产生影响。因此,请经常浏览本页。如果在本条款进行修改后仍继续访问本网站,则意味着您已接受这些修改。

如果您使用火种或注册成为本平台会员,您将被视为接受本条款的所有规则。在使用本平台之前,请仔细阅读所有相关条款。"""
        }
    }

    fun agreeTOSTitle(locale: String): String {
        return when (locale) {
            "en" -> "Your Trust Matters to Us"
            "zh" -> "您的信任对我们至关重要"
            else -> "您的信任对我们至关重要"
        }
    }

    /**
     * This is the opening fragment of a sentence that agreeTOSContent2 finishes, and the caller
     * supplies the text between them. The English fragment ends with a space, and the Chinese one
     * does not, because Chinese text runs on without word spacing.
     */
    fun agreeTOSContent1(locale: String): String {
        return when (locale) {
            "en" -> "We believe in transparency. Please take a moment to review our "
            "zh" -> "我们崇尚透明。请花点时间查看我们的"
            else -> "我们崇尚透明。请花点时间查看我们的"
        }
    }

    /**
     * The English fragment starts with a space and has no closing period. The Chinese fragment
     * ends with a full stop, so the two languages punctuate the finished sentence differently.
     */
    fun agreeTOSContent2(locale: String): String {
        return when (locale) {
            "en" -> " to understand your rights, responsibilities, and how we protect your data"
            "zh" -> "了解您的权利、责任以及我们如何保护您的数据。"
            else -> "了解您的权利、责任以及我们如何保护您的数据。"
        }
    }

    fun welcomeToHuoZhong(locale: String): String {
        return when (locale) {
            "en" -> "Welcome to Huo Zhong"
            "zh" -> "欢迎来到火种"
            else -> "欢迎来到火种"
        }
    }

    fun login(locale: String): String {
        return when (locale) {
            "en" -> "Sign In"
            "zh" -> "登录"
            else -> "登录"
        }
    }

    fun register(locale: String): String {
        return when (locale) {
            "en" -> "Register"
            "zh" -> "注册"
            else -> "注册"
        }
    }

    fun registering(locale: String): String {
        return when (locale) {
            "en" -> "Registering..."
            "zh" -> "正在注册..."
            else -> "正在注册..."
        }
    }

    fun developerMode(locale: String): String {
        return when (locale) {
            "en" -> "Developer Mode"
            "zh" -> "开发者模式"
            else -> "开发者模式"
        }
    }

    fun enterAccessKeyPrompt(locale: String): String {
        return when (locale) {
            "en" -> "Enter the access key to unlock developer features"
            "zh" -> "请输入访问密钥以解锁开发者功能"
            else -> "请输入访问密钥以解锁开发者功能"
        }
    }

    fun accessKey(locale: String): String {
        return when (locale) {
            "en" -> "Access Key"
            "zh" -> "访问密钥"
            else -> "访问密钥"
        }
    }

    fun incorrectAccessKey(locale: String): String {
        return when (locale) {
            "en" -> "Incorrect access key"
            "zh" -> "访问密钥错误"
            else -> "访问密钥错误"
        }
    }

    fun accessing(locale: String): String {
        return when (locale) {
            "en" -> "Accessing..."
            "zh" -> "正在验证访问..."
            else -> "正在验证访问..."
        }
    }

    fun accessDeveloperMode(locale: String): String {
        return when (locale) {
            "en" -> "Access Developer Mode"
            "zh" -> "进入开发者模式"
            else -> "进入开发者模式"
        }
    }

    /**
     * Both the category and the locale are matched exactly. An unrecognised category returns an
     * empty string in every locale rather than failing, so a typo in a category name shows up as a
     * blank label.
     */
    fun getCategoryLabel(category: String, locale: String): String {
        return when(category) {
            "URL" -> when(locale) { "en" -> "Change URL"; "zh" -> "修改 URL"; else -> "修改 URL" }
            "Logs" -> when(locale) { "en" -> "Logs"; "zh" -> "日志"; else -> "日志" }
            "Connection" -> when(locale) { "en" -> "Connection"; "zh" -> "连接"; else -> "连接" }
            else -> when(locale) { "en" -> ""; "zh" -> ""; else -> "" }
        }
    }

    fun keycloakUrls(locale: String): String {
        return when (locale) {
            "en" -> "Keycloak URLs"
            "zh" -> "Keycloak 地址"
            else -> "Keycloak 地址"
        }
    }

    fun backendUrls(locale: String): String {
        return when (locale) {
            "en" -> "Backend URLs"
            "zh" -> "后端地址"
            else -> "后端地址"
        }
    }

    fun resolvingDomains(locale: String): String {
        return when (locale) {
            "en" -> "Resolving Domains..."
            "zh" -> "正在解析域名..."
            else -> "正在解析域名..."
        }
    }

    fun resolveBackupDomains(locale: String): String {
        return when (locale) {
            "en" -> "Resolve Backup Domains"
            "zh" -> "解析备用域名"
            else -> "解析备用域名"
        }
    }

    fun refreshing(locale: String): String {
        return when (locale) {
            "en" -> "Refreshing..."
            "zh" -> "正在刷新..."
            else -> "正在刷新..."
        }
    }

    fun refreshProxy(locale: String): String {
        return when (locale) {
            "en" -> "Refresh Proxy"
            "zh" -> "刷新代理"
            else -> "刷新代理"
        }
    }

    fun resolving(locale: String): String {
        return when (locale) {
            "en" -> "Resolving..."
            "zh" -> "正在解析..."
            else -> "正在解析..."
        }
    }

    fun resolveAndSaveNewDomains(locale: String): String {
        return when (locale) {
            "en" -> "Resolve & Save New Domains"
            "zh" -> "解析并保存新域名"
            else -> "解析并保存新域名"
        }
    }

    fun loading(locale: String): String {
        return when (locale) {
            "en" -> "Loading..."
            "zh" -> "加载中..."
            else -> "加载中..."
        }
    }

    fun resolvedUrls(locale: String): String {
        return when (locale) {
            "en" -> "Resolved URLs"
            "zh" -> "已解析的地址"
            else -> "已解析的地址"
        }
    }

    /**
     * The English prefix ends with a space, while the Chinese one ends with a full-width colon and
     * no space. Whatever the caller appends should follow directly, with no separator of its own.
     */
    fun fromSource(locale: String): String {
        return when (locale) {
            "en" -> "From: "
            "zh" -> "来源："
            else -> "来源："
        }
    }

    fun fallbackUrls(locale: String): String {
        return when (locale) {
            "en" -> "Fallback URLs"
            "zh" -> "备用地址"
            else -> "备用地址"
        }
    }

    fun hide(locale: String): String {
        return when (locale) {
            "en" -> "Hide"
            "zh" -> "隐藏"
            else -> "隐藏"
        }
    }

    fun show(locale: String): String {
        return when (locale) {
            "en" -> "Show"
            "zh" -> "显示"
            else -> "显示"
        }
    }

    /**
     * The service name is interpolated as given and is not translated, so it reads the same in
     * both languages.
     */
    fun downloadingImage(locale: String, serviceName: String): String {
        return when (locale) {
            "en" -> "Downloading ${serviceName} image..."
            "zh" -> "正在下载 ${serviceName} 镜像..."
            else -> "正在下载 ${serviceName} 镜像..."
        }
    }

    /**
     * The "Downloads/" folder name stays in English in every locale, and the filename is appended
     * unchanged.
     */
    fun downloadSuccess(locale: String, serviceName: String, filename: String): String {
        return when (locale) {
            "en" -> "✓ Saved ${serviceName} image to Downloads/${filename}"
            "zh" -> "✓ 已将 ${serviceName} 镜像保存到 Downloads/${filename}"
            else -> "✓ 已将 ${serviceName} 镜像保存到 Downloads/${filename}"
        }
    }

    /**
     * A null message is replaced by a localized "unknown error" phrase, so the result never
     * contains the text "null".
     */
    fun downloadFailed(locale: String, serviceName: String, message: String?): String {
        return when (locale) {
            "en" -> "✗ ${serviceName} download failed: ${message ?: "Unknown error"}"
            "zh" -> "✗ ${serviceName} 下载失败：${message ?: "未知错误"}"
            else -> "✗ ${serviceName} 下载失败：${message ?: "未知错误"}"
        }
    }

    fun layer2Controls(locale: String): String {
        return when (locale) {
            "en" -> "Layer 2 Controls"
            "zh" -> "第二层控制"
            else -> "第二层控制"
        }
    }
}
