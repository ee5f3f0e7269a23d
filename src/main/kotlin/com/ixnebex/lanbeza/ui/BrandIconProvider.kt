/*
 * Chooses which bundled Compose Multiplatform drawable represents a device brand, in either an
 * English or a Chinese variant. The single method switches on the brand enum and then, inside each
 * branch, checks whether the locale string is exactly "en". Any other locale falls through to the
 * _zh resource. Nothing is cached or stored, so calls can be made in any order.
 */
package com.ixnebex.lanbeza.ui

import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.huawei_en
import lanbeza.composeapp.generated.resources.huawei_zh
import lanbeza.composeapp.generated.resources.oneplus_en
import lanbeza.composeapp.generated.resources.oneplus_zh
import lanbeza.composeapp.generated.resources.oppo_en
import lanbeza.composeapp.generated.resources.oppo_zh
import lanbeza.composeapp.generated.resources.vivo_en
import lanbeza.composeapp.generated.resources.vivo_zh
import lanbeza.composeapp.generated.resources.xiaomi_en
import lanbeza.composeapp.generated.resources.xiaomi_zh
import org.jetbrains.compose.resources.DrawableResource

/**
 * Holds no state, so any instance returns the same resource for the same arguments and one
 * instance can be shared freely.
 */
class BrandIconProvider {
    /**
     * 根据 DeviceBrand 枚举获取对应的品牌图标资源
     * @param brand 设备品牌枚举
     * @param locale 语言代码，"cn" 表示中文，"en" 表示英文
     * @return 对应品牌的DrawableResource
     */
    fun getIconForBrand(brand: com.ixnebex.lanbeza.DeviceBrand, locale: String = "cn"): DrawableResource {
        // The when is used as an expression with no else branch, so it must cover every
        // DeviceBrand constant; adding a constant to the enum fails compilation here until a
        // branch is added for it.
        return when (brand) {
            com.ixnebex.lanbeza.DeviceBrand.SAMSUNG -> {
                // The check is an exact, case-sensitive string comparison: "en" picks the English
                // drawable, while the default "cn", "EN", "en-US" or an empty string all pick the
                // Chinese one.
                if (locale == "en") {
                    Res.drawable.xiaomi_en
                } else {
                    Res.drawable.xiaomi_zh
                }
            }
            // For example, getIconForBrand(HUAWEI, "en") returns huawei_en, while
            // getIconForBrand(HUAWEI) with the default locale returns huawei_zh.
            com.ixnebex.lanbeza.DeviceBrand.HUAWEI -> {
                if (locale == "en") {
                    Res.drawable.huawei_en
                } else {
                    Res.drawable.huawei_zh
                }
            }
            com.ixnebex.lanbeza.DeviceBrand.XIAOMI -> {
                if (locale == "en") {
                    Res.drawable.xiaomi_en
                } else {
                    Res.drawable.xiaomi_zh
                }
            }
            com.ixnebex.lanbeza.DeviceBrand.OPPO -> {
                if (locale == "en") {
                    Res.drawable.oppo_en
                } else {
                    Res.drawable.oppo_zh
                }
            }
            com.ixnebex.lanbeza.DeviceBrand.VIVO -> {
                if (locale == "en") {
                    Res.drawable.vivo_en
                } else {
                    Res.drawable.vivo_zh
                }
            }
            com.ixnebex.lanbeza.DeviceBrand.ONEPLUS -> {
                if (locale == "en") {
                    Res.drawable.oneplus_en
                } else {
                    Res.drawable.oneplus_zh
                }
            }
            com.ixnebex.lanbeza.DeviceBrand.LG -> {
                if (locale == "en") {
                    Res.drawable.xiaomi_en
                } else {
                    Res.drawable.xiaomi_zh
                }
            }
            com.ixnebex.lanbeza.DeviceBrand.SONY -> {
                if (locale == "en") {
                    Res.drawable.xiaomi_en
                } else {
                    Res.drawable.xiaomi_zh
                }
            }
            com.ixnebex.lanbeza.DeviceBrand.MOTOROLA -> {
                if (locale == "en") {
                    Res.drawable.xiaomi_en
                } else {
                    Res.drawable.xiaomi_zh
                }
            }
            com.ixnebex.lanbeza.DeviceBrand.GOOGLE -> {
                if (locale == "en") {
                    Res.drawable.xiaomi_en
                } else {
                    Res.drawable.xiaomi_zh
                }
            }
            com.ixnebex.lanbeza.DeviceBrand.HONOR -> {
                if (locale == "en") {
                    Res.drawable.xiaomi_en
                } else {
                    Res.drawable.xiaomi_zh
                }
            }
            com.ixnebex.lanbeza.DeviceBrand.REALME -> {
                if (locale == "en") {
                    Res.drawable.xiaomi_en
                } else {
                    Res.drawable.xiaomi_zh
                }
            }
            // UNKNOWN still maps to a concrete drawable, and the return type is non-null, so
            // callers always get a resource to show.
            com.ixnebex.lanbeza.DeviceBrand.UNKNOWN -> {
                if (locale == "en") {
                    Res.drawable.xiaomi_en
                } else {
                    Res.drawable.xiaomi_zh
                }
            }
        }
    }
}
