package com.ixnebex.lanbeza

/**
 * 设备品牌类型
 */
enum class DeviceBrand {
    SAMSUNG,        // 三星
    HUAWEI,         // 华为
    XIAOMI,         // 小米
    OPPO,           // OPPO
    VIVO,           // vivo
    ONEPLUS,        // 一加
    LG,             // LG
    SONY,           // 索尼
    MOTOROLA,       // 摩托罗拉
    GOOGLE,         // Google Pixel
    HONOR,          // 荣耀
    REALME,         // Realme
    /**
     * This is the fallback for any unlisted brand, and the JVM detector always returns it.
     */
    UNKNOWN         // 其他/未知
}
