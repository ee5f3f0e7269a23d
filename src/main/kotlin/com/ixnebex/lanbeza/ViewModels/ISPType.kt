package com.ixnebex.lanbeza.ViewModels

/** 运营商类型 */
enum class ISPType {
    CHINA_UNICOM,    // 中国联通
    CHINA_MOBILE,    // 中国移动
    CHINA_TELECOM,   // 中国电信
    OTHERS,          // 其他
    UNKNOWN;         // 未检测到

    /**
     * 运营商无法判断时不携带 ispOption，返回 null。
     */
    fun toIspOption(): String? = when (this) {
        CHINA_UNICOM -> "unicom"
        CHINA_MOBILE -> "mobile"
        CHINA_TELECOM -> "telecom"
        OTHERS -> "others"
        // OTHERS still yields a value; only UNKNOWN leaves the option out.
        UNKNOWN -> null
    }
}
