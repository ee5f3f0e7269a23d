/*
 * Provides the helpers behind the node list and the connection button. They add a small per-node
 * offset to displayed latency, map a region name to a flag drawable or a display name, and decide
 * by user role whether a node is blocked and which tab opens first. The functions keep no state
 * between calls. Each result comes only from its arguments; the latency offset also comes only
 * from them, because its Random is rebuilt from the node id on every call. The node-list flag
 * lookup normalizes whitespace and accepts English or Chinese names, while the two button lookups
 * match the English name exactly and use their own fallbacks. Role gating goes through
 * UserRole.fromString, while the default-tab choice compares the raw role string directly.
 */
package com.ixnebex.lanbeza.ui.NodeSystem

import com.ixnebex.lanbeza.ui.theme.Strings
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.armenia_region
import lanbeza.composeapp.generated.resources.argentina_region
import lanbeza.composeapp.generated.resources.australia_region
import lanbeza.composeapp.generated.resources.austria_region
import lanbeza.composeapp.generated.resources.bahrain_region
import lanbeza.composeapp.generated.resources.bangladesh_region
import lanbeza.composeapp.generated.resources.belgium_region
import lanbeza.composeapp.generated.resources.bolivia_region
import lanbeza.composeapp.generated.resources.brazil_region
import lanbeza.composeapp.generated.resources.cambodia_region
import lanbeza.composeapp.generated.resources.canada_region
import lanbeza.composeapp.generated.resources.chile_region
import lanbeza.composeapp.generated.resources.china_region
import lanbeza.composeapp.generated.resources.colombia_region
import lanbeza.composeapp.generated.resources.cyprus_region
import lanbeza.composeapp.generated.resources.czechia_region
import lanbeza.composeapp.generated.resources.denmark_region
import lanbeza.composeapp.generated.resources.ecuador_region
import lanbeza.composeapp.generated.resources.egypt_region
import lanbeza.composeapp.generated.resources.finland_region
import lanbeza.composeapp.generated.resources.france_region
import lanbeza.composeapp.generated.resources.germany_region
import lanbeza.composeapp.generated.resources.greece_region
import lanbeza.composeapp.generated.resources.guatemala_region
import lanbeza.composeapp.generated.resources.homeSelectNode
import lanbeza.composeapp.generated.resources.hong_kong_region
import lanbeza.composeapp.generated.resources.hungary_region
import lanbeza.composeapp.generated.resources.india_region
import lanbeza.composeapp.generated.resources.indonesia_region
import lanbeza.composeapp.generated.resources.invalid_region
import lanbeza.composeapp.generated.resources.iraq_region
import lanbeza.composeapp.generated.resources.ireland_region
import lanbeza.composeapp.generated.resources.israel_region
import lanbeza.composeapp.generated.resources.italy_region
import lanbeza.composeapp.generated.resources.japan_region
import lanbeza.composeapp.generated.resources.kazakhstan_region
import lanbeza.composeapp.generated.resources.lithuania_region
import lanbeza.composeapp.generated.resources.luxembourg_region
import lanbeza.composeapp.generated.resources.macau_region
import lanbeza.composeapp.generated.resources.malaysia_region
import lanbeza.composeapp.generated.resources.mexico_region
import lanbeza.composeapp.generated.resources.morocco_region
import lanbeza.composeapp.generated.resources.myanmar_region
import lanbeza.composeapp.generated.resources.nepal_region
import lanbeza.composeapp.generated.resources.netherlands_region
import lanbeza.composeapp.generated.resources.nigeria_region
import lanbeza.composeapp.generated.resources.norway_region
import lanbeza.composeapp.generated.resources.pakistan_region
import lanbeza.composeapp.generated.resources.peru_region
import lanbeza.composeapp.generated.resources.philippines_region
import lanbeza.composeapp.generated.resources.poland_region
import lanbeza.composeapp.generated.resources.portugal_region
import lanbeza.composeapp.generated.resources.romania_region
import lanbeza.composeapp.generated.resources.russia_region
import lanbeza.composeapp.generated.resources.saudi_arabia_region
import lanbeza.composeapp.generated.resources.singapore_region
import lanbeza.composeapp.generated.resources.south_africa_region
import lanbeza.composeapp.generated.resources.south_korea_region
import lanbeza.composeapp.generated.resources.spain_region
import lanbeza.composeapp.generated.resources.sweden_region
import lanbeza.composeapp.generated.resources.switzerland_region
import lanbeza.composeapp.generated.resources.taiwan_region
import lanbeza.composeapp.generated.resources.thailand_region
import lanbeza.composeapp.generated.resources.turkey_region
import lanbeza.composeapp.generated.resources.ukraine_region
import lanbeza.composeapp.generated.resources.united_arab_emirates_region
import lanbeza.composeapp.generated.resources.united_kingdom_region
import lanbeza.composeapp.generated.resources.united_states_region
import lanbeza.composeapp.generated.resources.vietnam_region
import org.jetbrains.compose.resources.DrawableResource
import kotlin.random.Random

/**
 * @description 节点页面工具类函数
 */
 fun updatingLatency(latency: Long,nodeId: String): Long {
    // Only latencies that are not -1 and are below 4000 get an offset; -1 and anything from 4000
    // upward are returned untouched by the final return. A negative value other than -1 also
    // enters this branch and is then clamped below.
    if (latency != -1L && latency < 4000) {
        // A new generator seeded with the node id's hash is built on each call, so the same nodeId
        // always produces the same magnitude and sign. Repeated refreshes of one node therefore
        // shift its latency the same way every time instead of jittering. Nodes whose ids hash
        // differently can get different offsets.
        val random = Random(nodeId.hashCode())
        // The upper bound is exclusive, so the magnitude is one of 1, 2, 3, 4 or 5.
        val configurationValue = random.nextLong(1, 6)
        // The sign is drawn after the magnitude from the same seeded sequence. Swapping these two
        // calls, or adding another draw before them, would change which offset every node
        // receives.
        val sign = if (random.nextBoolean()) 1 else -1
        // Worked example: latency 120 with magnitude 3 and sign -1 gives 117; with sign 1 it gives
        // 123.
        val updatedValue = latency + (configurationValue * sign)
        // The clamp keeps the result non-negative. For example, latency 2 with magnitude 4 and
        // sign -1 gives -2, which is returned as 0.
        return updatedValue.coerceAtLeast(0L)
    }
    // Returning -1 and large values as they are lets callers still recognize them after this call.
    return latency
}
//渲染国旗
fun renderRegionFlagsInNodeSystem(regionName: String): DrawableResource {
    // The name is trimmed at both ends, and every inner run of whitespace (spaces, tabs, line
    // breaks) collapses to one space. So "  United   States " matches the "United States" branch.
    // Matching stays case-sensitive: "united states" falls through to the fallback. The Chinese
    // names contain no inner spaces, so only the trimming affects them.
    val trimmed = regionName.trim().replace("\\s+".toRegex(), " ")
    // Branches hold both English and Chinese spellings, and several of them point to the same
    // drawable, for example both spellings of Denmark. Any name that matches no branch yields
    // invalid_region. A when expression takes the first matching branch, so a duplicated key added
    // further down would never be reached. A new region needs both spellings added here if both
    // can arrive.
    return when (trimmed) {
        "Israel" -> Res.drawable.israel_region
        "United States" -> Res.drawable.united_states_region
        "Mexico" -> Res.drawable.mexico_region
        "Norway" -> Res.drawable.norway_region
        "Poland" -> Res.drawable.poland_region
        "Russia" -> Res.drawable.russia_region
        "Sweden" -> Res.drawable.sweden_region
        "Taiwan" -> Res.drawable.taiwan_region
        "Turkey" -> Res.drawable.turkey_region
        "Luxembourg" -> Res.drawable.luxembourg_region
        "United Kingdom"-> Res.drawable.united_kingdom_region
        "Switzerland" -> Res.drawable.switzerland_region
        "Morocco" -> Res.drawable.morocco_region
        "Czechia" -> Res.drawable.czechia_region
        "Hungary" -> Res.drawable.hungary_region
        "Australia" -> Res.drawable.australia_region
        "Romania" -> Res.drawable.romania_region
        "Myanmar" -> Res.drawable.myanmar_region
        "Denmark" -> Res.drawable.denmark_region
        "South Korea" -> Res.drawable.south_korea_region
        "印度尼西亚" -> Res.drawable.indonesia_region
        "Netherlands" -> Res.drawable.netherlands_region
        "Bangladesh" -> Res.drawable.bangladesh_region
        "Nigeria" -> Res.drawable.nigeria_region
        "Ireland" -> Res.drawable.ireland_region
        "Colombia" -> Res.drawable.colombia_region
        "Philippines" -> Res.drawable.philippines_region
        "Argentina" -> Res.drawable.argentina_region
        "哈萨克斯坦" -> Res.drawable.kazakhstan_region
        "Ecuador" -> Res.drawable.ecuador_region
        "Cambodia" -> Res.drawable.cambodia_region
        "中国" -> Res.drawable.china_region
        "丹麦" -> Res.drawable.denmark_region
        "印度" -> Res.drawable.india_region
        "台湾" -> Res.drawable.taiwan_region
        "南非" -> Res.drawable.south_africa_region
        "埃及" -> Res.drawable.egypt_region
        "巴林" -> Res.drawable.bahrain_region
        "希腊" -> Res.drawable.greece_region
        "巴西" -> Res.drawable.brazil_region
        "德国" -> Res.drawable.germany_region
        "挪威" -> Res.drawable.norway_region
        "捷克" -> Res.drawable.czechia_region
        "智利" -> Res.drawable.chile_region
        "日本" -> Res.drawable.japan_region
        "波兰" -> Res.drawable.poland_region
        "法国" -> Res.drawable.france_region
        "泰国" -> Res.drawable.thailand_region
        "澳门" -> Res.drawable.macau_region
        "瑞典" -> Res.drawable.sweden_region
        "瑞士" -> Res.drawable.switzerland_region
        "秘鲁" -> Res.drawable.peru_region
        "美国" -> Res.drawable.united_states_region
        "缅甸" -> Res.drawable.myanmar_region
        "芬兰" -> Res.drawable.finland_region
        "英国" -> Res.drawable.united_kingdom_region
        "荷兰" -> Res.drawable.netherlands_region
        "越南" -> Res.drawable.vietnam_region
        "韩国" -> Res.drawable.south_korea_region
        "香港" -> Res.drawable.hong_kong_region
        "Iraq" -> Res.drawable.iraq_region
        "Peru" -> Res.drawable.peru_region
        "乌克兰" -> Res.drawable.ukraine_region
        "伊拉克" -> Res.drawable.iraq_region
        "以色列" -> Res.drawable.israel_region
        "俄罗斯" -> Res.drawable.russia_region
        "加拿大" -> Res.drawable.canada_region
        "匈牙利" -> Res.drawable.hungary_region
        "卢森堡" -> Res.drawable.luxembourg_region
        "土耳其" -> Res.drawable.turkey_region
        "奥地利" -> Res.drawable.austria_region
        "墨西哥" -> Res.drawable.mexico_region
        "尼泊尔" -> Res.drawable.nepal_region
        "意大利" -> Res.drawable.italy_region
        "摩洛哥" -> Res.drawable.morocco_region
        "新加坡" -> Res.drawable.singapore_region
        "柬埔寨" -> Res.drawable.cambodia_region
        "比利时" -> Res.drawable.belgium_region
        "爱尔兰" -> Res.drawable.ireland_region
        "立陶宛" -> Res.drawable.lithuania_region
        "菲律宾" -> Res.drawable.philippines_region
        "葡萄牙" -> Res.drawable.portugal_region
        "西班牙" -> Res.drawable.spain_region
        "阿根廷" -> Res.drawable.argentina_region
        "阿联酋" -> Res.drawable.united_arab_emirates_region
        "Chile" -> Res.drawable.chile_region
        "China" -> Res.drawable.china_region
        "Egypt" -> Res.drawable.egypt_region
        "India" -> Res.drawable.india_region
        "Italy" ->  Res.drawable.italy_region
        "Japan" -> Res.drawable.japan_region
        "Macau" -> Res.drawable.macau_region
        "Nepal" -> Res.drawable.nepal_region
        "Spain" -> Res.drawable.spain_region
        "Malaysia" -> Res.drawable.malaysia_region
        "Kazakhstan" -> Res.drawable.kazakhstan_region
        "Singapore" -> Res.drawable.singapore_region
        "亚美尼亚" -> Res.drawable.armenia_region
        "Saudi Arabia" -> Res.drawable.saudi_arabia_region
        "危地马拉" ->Res.drawable.guatemala_region
        "South Africa" -> Res.drawable.south_africa_region
        "厄瓜多尔" -> Res.drawable.ecuador_region
        "哥伦比亚" -> Res.drawable.colombia_region
        "塞浦路斯" -> Res.drawable.cyprus_region
        "Hong Kong" -> Res.drawable.hong_kong_region
        "孟加拉国" -> Res.drawable.bangladesh_region
        "尼日利亚" ->Res.drawable.nigeria_region
        "巴基斯坦" -> Res.drawable.pakistan_region
        "Portugal" -> Res.drawable.portugal_region
        "Finland" ->Res.drawable.finland_region
        "沙特阿拉伯"->Res.drawable.saudi_arabia_region
        "澳大利亚"->Res.drawable.australia_region
        "玻利维亚"->Res.drawable.bolivia_region
        "Armenia"->Res.drawable.armenia_region
        "罗马尼亚"->Res.drawable.romania_region
        "Austria"->Res.drawable.austria_region
        "Pakistan"->Res.drawable.pakistan_region
        "Thailand"->Res.drawable.thailand_region
        "马来西亚"->Res.drawable.malaysia_region
        "Ukraine"->Res.drawable.ukraine_region
        "Bahrain"->Res.drawable.bahrain_region
        "Lithuania"->Res.drawable.lithuania_region
        "Belgium"->Res.drawable.belgium_region
        "Indonesia"->Res.drawable.indonesia_region
        "Germany"->Res.drawable.germany_region
        "Bolivia" -> Res.drawable.bolivia_region
        "Guatemala" -> Res.drawable.guatemala_region
        "Brazil" -> Res.drawable.brazil_region
        "Canada" -> Res.drawable.canada_region
        "Cyprus" -> Res.drawable.cyprus_region
        "United Arab Emirates" -> Res.drawable.united_arab_emirates_region
        "France" -> Res.drawable.france_region
        "Vietnam" -> Res.drawable.vietnam_region
        "Greece" -> Res.drawable.greece_region
        else -> Res.drawable.invalid_region
    }
}

//渲染国旗VPNConnectionButton
fun  renderRegionFlagsInVPNConnectionButton(englishRegionName: String?): DrawableResource {
    // Unlike renderRegionFlagsInNodeSystem, the name is matched exactly, with no trimming or
    // whitespace collapsing, and only English keys exist. A Chinese name, a name with stray
    // spaces, or null all fall to homeSelectNode rather than invalid_region. When a region is
    // added, this table, the node-list table and renderRegionNameInVPNConnectionButton each need
    // their own entry.
    return when (englishRegionName) {
        "Israel" -> Res.drawable.israel_region
        "United States" -> Res.drawable.united_states_region
        "Mexico" -> Res.drawable.mexico_region
        "Norway" -> Res.drawable.norway_region
        "Poland" -> Res.drawable.poland_region
        "Russia" -> Res.drawable.russia_region
        "Sweden" -> Res.drawable.sweden_region
        "Taiwan" -> Res.drawable.taiwan_region
        "Turkey" -> Res.drawable.turkey_region
        "Luxembourg" -> Res.drawable.luxembourg_region
        "United Kingdom"-> Res.drawable.united_kingdom_region
        "Switzerland" -> Res.drawable.switzerland_region
        "Morocco" -> Res.drawable.morocco_region
        "Czechia" -> Res.drawable.czechia_region
        "Hungary" -> Res.drawable.hungary_region
        "Australia" -> Res.drawable.australia_region
        "Romania" -> Res.drawable.romania_region
        "Myanmar" -> Res.drawable.myanmar_region
        "Denmark" -> Res.drawable.denmark_region
        "South Korea" -> Res.drawable.south_korea_region
        "Netherlands" -> Res.drawable.netherlands_region
        "Bangladesh" -> Res.drawable.bangladesh_region
        "Nigeria" -> Res.drawable.nigeria_region
        "Ireland" -> Res.drawable.ireland_region
        "Colombia" -> Res.drawable.colombia_region
        "Philippines" -> Res.drawable.philippines_region
        "Argentina" -> Res.drawable.argentina_region
        "Ecuador" -> Res.drawable.ecuador_region
        "Cambodia" -> Res.drawable.cambodia_region
        "Iraq" -> Res.drawable.iraq_region
        "Peru" -> Res.drawable.peru_region
        "Chile" -> Res.drawable.chile_region
        "China" -> Res.drawable.china_region
        "Egypt" -> Res.drawable.egypt_region
        "India" -> Res.drawable.india_region
        "Italy" ->  Res.drawable.italy_region
        "Japan" -> Res.drawable.japan_region
        "Macau" -> Res.drawable.macau_region
        "Nepal" -> Res.drawable.nepal_region
        "Spain" -> Res.drawable.spain_region
        "Malaysia" -> Res.drawable.malaysia_region
        "Kazakhstan" -> Res.drawable.kazakhstan_region
        "Singapore" -> Res.drawable.singapore_region
        "Saudi Arabia" -> Res.drawable.saudi_arabia_region
        "South Africa" -> Res.drawable.south_africa_region
        "Hong Kong" -> Res.drawable.hong_kong_region
        "Portugal" -> Res.drawable.portugal_region
        "Finland" ->Res.drawable.finland_region
        "Armenia"->Res.drawable.armenia_region
        "Austria"->Res.drawable.austria_region
        "Pakistan"->Res.drawable.pakistan_region
        "Thailand"->Res.drawable.thailand_region
        "Ukraine"->Res.drawable.ukraine_region
        "Bahrain"->Res.drawable.bahrain_region
        "Lithuania"->Res.drawable.lithuania_region
        "Belgium"->Res.drawable.belgium_region
        "Indonesia"->Res.drawable.indonesia_region
        "Germany"->Res.drawable.germany_region
        "Bolivia" -> Res.drawable.bolivia_region
        "Guatemala" -> Res.drawable.guatemala_region
        "Brazil" -> Res.drawable.brazil_region
        "Canada" -> Res.drawable.canada_region
        "Cyprus" -> Res.drawable.cyprus_region
        "United Arab Emirates" -> Res.drawable.united_arab_emirates_region
        "France" -> Res.drawable.france_region
        "Vietnam" -> Res.drawable.vietnam_region
        "Greece" -> Res.drawable.greece_region
        else -> Res.drawable.homeSelectNode
    }
}

//渲染国家名称VPNConnectionButton
fun renderRegionNameInVPNConnectionButton(englishRegionName: String?, currentLocale: String):String {
    // Inside a matched branch the nullable parameter is smart-cast to String, because it equals a
    // non-null literal; that is what lets the "en" case return it directly. The locale test is an
    // exact comparison with "en", so values such as "en-US" or "EN" get the Chinese name. Null or
    // an unlisted name returns an empty string in every locale. Keep the keys in step with
    // renderRegionFlagsInVPNConnectionButton so the button's flag and label describe the same
    // region.
    return when (englishRegionName) {
        "Israel" -> if (currentLocale == "en") englishRegionName else "以色列"
        "United States" -> if (currentLocale == "en") englishRegionName else "美国"
        "Mexico" -> if (currentLocale == "en") englishRegionName else "墨西哥"
        "Norway" -> if (currentLocale == "en") englishRegionName else "挪威"
        "Poland" -> if (currentLocale == "en") englishRegionName else "波兰"
        "Russia" -> if (currentLocale == "en") englishRegionName else "俄罗斯"
        "Sweden" -> if (currentLocale == "en") englishRegionName else "瑞典"
        "Taiwan" -> if (currentLocale == "en") englishRegionName else "台湾"
        "Turkey" -> if (currentLocale == "en") englishRegionName else "土耳其"
        "Luxembourg" -> if (currentLocale == "en") englishRegionName else "卢森堡"
        "United Kingdom"-> if (currentLocale == "en") englishRegionName else "英国"
        "Switzerland" -> if (currentLocale == "en") englishRegionName else "瑞士"
        "Morocco" -> if (currentLocale == "en") englishRegionName else "摩洛哥"
        "Czechia" -> if (currentLocale == "en") englishRegionName else "捷克"
        "Hungary" -> if (currentLocale == "en") englishRegionName else "匈牙利"
        "Australia" -> if (currentLocale == "en") englishRegionName else "澳大利亚"
        "Romania" -> if (currentLocale == "en") englishRegionName else "罗马尼亚"
        "Myanmar" -> if (currentLocale == "en") englishRegionName else "缅甸"
        "Denmark" -> if (currentLocale == "en") englishRegionName else "丹麦"
        "South Korea" -> if (currentLocale == "en") englishRegionName else "韩国"
        "Netherlands" -> if (currentLocale == "en") englishRegionName else"荷兰"
        "Bangladesh" -> if (currentLocale == "en") englishRegionName else "孟加拉国"
        "Nigeria" -> if (currentLocale == "en") englishRegionName else "尼日利亚"
        "Ireland" -> if (currentLocale == "en") englishRegionName else "爱尔兰"
        "Colombia" -> if (currentLocale == "en") englishRegionName else "哥伦比亚"
        "Philippines" -> if (currentLocale == "en") englishRegionName else "菲律宾"
        "Argentina" -> if (currentLocale == "en") englishRegionName else "阿根廷"
        "Ecuador" -> if (currentLocale == "en") englishRegionName else "厄瓜多尔"
        "Cambodia" -> if (currentLocale == "en") englishRegionName else "柬埔寨"
        "Iraq" -> if (currentLocale == "en") englishRegionName else "伊拉克"
        "Peru" -> if (currentLocale == "en") englishRegionName else "秘鲁"
        "Chile" -> if (currentLocale == "en") englishRegionName else "智利"
        "China" -> if (currentLocale == "en") englishRegionName else "中国"
        "Egypt" -> if (currentLocale == "en") englishRegionName else "埃及"
        "India" -> if (currentLocale == "en") englishRegionName else"印度"
        "Italy" ->  if (currentLocale == "en") englishRegionName else"意大利"
        "Japan" -> if (currentLocale == "en") englishRegionName else"日本"
        "Macau" -> if (currentLocale == "en") englishRegionName else"澳门"
        "Nepal" -> if (currentLocale == "en") englishRegionName else"尼泊尔"
        "Spain" -> if (currentLocale == "en") englishRegionName else"西班牙"
        "Malaysia" -> if (currentLocale == "en") englishRegionName else"马来西亚"
        "Kazakhstan" -> if (currentLocale == "en") englishRegionName else"哈萨克斯坦"
        "Singapore" -> if (currentLocale == "en") englishRegionName else"新加坡"
        "Saudi Arabia" -> if (currentLocale == "en") englishRegionName else"沙特阿拉伯"
        "South Africa" -> if (currentLocale == "en") englishRegionName else"南非"
        "Hong Kong" -> if (currentLocale == "en") englishRegionName else"香港"
        "Portugal" -> if (currentLocale == "en") englishRegionName else"葡萄牙"
        "Finland" -> if (currentLocale == "en") englishRegionName else"芬兰"
        "Armenia"-> if (currentLocale == "en") englishRegionName else"亚美尼亚"
        "Austria"-> if (currentLocale == "en") englishRegionName else"奥地利"
        "Pakistan"-> if (currentLocale == "en") englishRegionName else"巴基斯坦"
        "Thailand"-> if (currentLocale == "en") englishRegionName else"泰国"
        "Ukraine"-> if (currentLocale == "en") englishRegionName else"乌克兰"
        "Bahrain"-> if (currentLocale == "en") englishRegionName else"巴林"
        "Lithuania"-> if (currentLocale == "en") englishRegionName else"立陶宛"
        "Belgium"-> if (currentLocale == "en") englishRegionName else"比利时"
        "Indonesia"-> if (currentLocale == "en") englishRegionName else"印度尼西亚"
        "Germany"-> if (currentLocale == "en") englishRegionName else"德国"
        "Bolivia" -> if (currentLocale == "en") englishRegionName else "玻利维亚"
        "Guatemala" -> if (currentLocale == "en") englishRegionName else "危地马拉"
        "Brazil" -> if (currentLocale == "en") englishRegionName else "巴西"
        "Canada" -> if (currentLocale == "en") englishRegionName else "加拿大"
        "Cyprus" -> if (currentLocale == "en") englishRegionName else "塞浦路斯"
        "United Arab Emirates" -> if (currentLocale == "en") englishRegionName else "阿联酋"
        "France" -> if (currentLocale == "en") englishRegionName else "法国"
        "Vietnam" -> if (currentLocale == "en") englishRegionName else "越南"
        "Greece" -> if (currentLocale == "en") englishRegionName else "希腊"
        else -> ""
    }
}

// ==================== 工具类函数 ====================
/**
 * 根据免费用户、vip角色及svip，显示相应节点信息
 */
fun checkUnauthorizedNodeBasedOnUserRole(userRole: String?, nodeRole: String): Boolean {
    // The result reads as "is this node blocked": true hides or refuses the node, false allows it.
    // How a null or unrecognized role string becomes an enum value is decided entirely by
    // UserRole.fromString.
    val role = UserRole.fromString(userRole)
    // Any UserRole value not named in the branches below reaches the else branch and is blocked
    // from every node. So a new enum entry stays fully restricted until it gets its own branch
    // here.
    return when (role) {
        UserRole.BASE, UserRole.FREE -> {
            // BASE and FREE are blocked from nodes whose role is exactly "VIP" or "SVIP". The
            // comparison is case-sensitive, so "vip" or any other node role string is allowed for
            // these users.
            nodeRole in listOf("VIP", "SVIP")
        }
        // VIP users may use every node except those marked "SVIP".
        UserRole.VIP -> {
            // For example, a VIP user on a "VIP" node gets false (allowed), and on an "SVIP" node
            // gets true (blocked).
            nodeRole == "SVIP"
        }
        // SVIP is the only listed role that is never blocked, whatever nodeRole holds.
        UserRole.SVIP -> {
            false//  SVIP 用户可访问所有节点
        }
        else -> true
    }
}

/**
 * 根据用户角色获取默认标签
 */
fun getDefaultTabForUserRole(userRole: String?, currentLocale: String): String? {
    // This compares the raw role string instead of going through UserRole, so casing must match
    // exactly, and the result is nullable so that callers can select no tab at all. "BASE" shares
    // the VIP branch here, even though checkUnauthorizedNodeBasedOnUserRole treats BASE like FREE.
    return when (userRole) {
        // Null is the only input that yields null. Every non-null string, including an empty one,
        // gets a tab label from one of the later branches.
        null -> null  // 游客用户：不选择任何标签
        "VIP","BASE" -> Strings.VIP(currentLocale)  // VIP用户：默认选择VIP标签
        "SVIP" -> Strings.SVIP(currentLocale)  // SVIP用户：默认选择SVIP标签
        else -> {
            // This branch is taken by "FREE" and by any string not listed exactly above, such as
            // lowercase "vip" or "svip". All of them get the label from Strings.nodesTab for the
            // given locale.
            Strings.nodesTab(currentLocale)  // 其他角色，默认使用免费节点标签
        }
    }
}
