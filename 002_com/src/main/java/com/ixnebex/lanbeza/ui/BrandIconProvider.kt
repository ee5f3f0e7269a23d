/*
 * Maps each DeviceBrand to a drawable icon, choosing the English or Chinese variant from the
 * locale string; brands without their own artwork get the xiaomi icons.
 */
package com.ixnebex.lanbeza.ui

import com.ixnebex.lanbeza.DeviceBrand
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
 * 品牌图标提供器 - 根据设备品牌返回对应的图标资源
 */
class BrandIconProvider {

    /**
     * 获取品牌图标资源
     *
     * @param brand 设备品牌
     * @param locale 语言代码："en" 使用英文图标，其他值使用中文图标
     * @return 图标资源（没有专属图标的品牌使用小米图标）
     */
    fun getIconForBrand(brand: DeviceBrand, locale: String = "zh"): DrawableResource{
        // The when is used as an expression and has no else branch, so it must cover every
        // DeviceBrand value to compile; adding a brand means adding a branch here.
        return when (brand) {
            // Only the exact string "en" selects the English icon: "EN", "en-US" or an empty
            // string all fall through to huawei_zh, as does the default "zh".
            DeviceBrand.HUAWEI -> if (locale == "en") Res.drawable.huawei_en else Res.drawable.huawei_zh
            DeviceBrand.XIAOMI -> if (locale == "en") Res.drawable.xiaomi_en else Res.drawable.xiaomi_zh
            DeviceBrand.OPPO -> if (locale == "en") Res.drawable.oppo_en else Res.drawable.oppo_zh
            DeviceBrand.VIVO -> if (locale == "en") Res.drawable.vivo_en else Res.drawable.vivo_zh
            DeviceBrand.ONEPLUS ->if (locale == "en") Res.drawable.oneplus_en else Res.drawable.oneplus_zh
            // SAMSUNG through UNKNOWN all return the xiaomi pair, so only five brands show a
            // distinct icon.
            DeviceBrand.SAMSUNG -> if (locale == "en") Res.drawable.xiaomi_en else Res.drawable.xiaomi_zh
            DeviceBrand.GOOGLE -> if (locale == "en") Res.drawable.xiaomi_en else Res.drawable.xiaomi_zh
            DeviceBrand.HONOR-> if (locale == "en") Res.drawable.xiaomi_en else Res.drawable.xiaomi_zh
            DeviceBrand.REALME -> if (locale == "en") Res.drawable.xiaomi_en else Res.drawable.xiaomi_zh
            DeviceBrand.SONY -> if (locale == "en") Res.drawable.xiaomi_en else Res.drawable.xiaomi_zh
            DeviceBrand.MOTOROLA -> if (locale == "en") Res.drawable.xiaomi_en else Res.drawable.xiaomi_zh
            DeviceBrand.LG -> if (locale == "en") Res.drawable.xiaomi_en else Res.drawable.xiaomi_zh
            DeviceBrand.UNKNOWN -> if (locale == "en") Res.drawable.xiaomi_en else Res.drawable.xiaomi_zh
        }
    }
}
