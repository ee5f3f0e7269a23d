/*
 * Builds a theme-aware, scalable comparison table for subscription tiers, with a header row and
 * one row per feature showing an icon, the feature name and a value under each of the SVIP and VIP
 * columns. BenefitsComparisonSection reads the current locale string once and picks
 * locale-specific texts from literal tables. It then builds a fixed list of ComparisonFeatureData
 * and hands each entry to ComparisonTableFeatureRow after resolving its texts through
 * stringResourceByKey, with an English default passed alongside. The header and the rows share the
 * column weights 1, 0.9 and 0.8, so their cells line up. Almost every dp and sp size is multiplied
 * by the scale argument.
 */
package com.ixnebex.lanbeza.ui.Subscription

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

/**
 * Holds one table row: a drawable icon and, for the feature name and for each tier column, a
 * lookup key paired with an English default that is passed next to it at lookup time. The two tier
 * keys and their defaults are nullable; the caller turns a null into an empty string before the
 * lookup, so a row can be built without a value for either tier.
 */
data class ComparisonFeatureData(
    val icon: DrawableResource,
    val featureKey: String, // 翻译key
    val svipValueKey: String?, // SVIP列的值
    val vipValueKey: String?, // VIP列的值
    val defaultFeatureEn: String, // 英文fallback，当前翻译系统不支持的语言使用
    val defaultSvipEn: String?,
    val defaultVipEn: String?
)

/**
 * Renders the whole section and must be called from a composition, because it reads
 * LocalLanguageManager and string resources. isDarkTheme chooses between light and dark color
 * pairs throughout. scale enlarges or shrinks heights, paddings, icon size and font sizes
 * together; for example, scale 1.5 turns the 48dp header into 72dp and each 60dp row into 90dp.
 */
@Composable
fun BenefitsComparisonSection(
    scale: Float,
    isDarkTheme: Boolean,
    fonts: AppFonts // 未使用
) {
    /**
     * Used as a plain locale code and compared by exact string equality in every when below. A
     * code with a region suffix or different casing, such as "en-US", matches no branch and falls
     * to the else branch, which gives the English text. Reading the composition local also makes
     * this composable recompose when the provided value changes.
     */
    val currentLocale = LocalLanguageManager.current

    // 根据当前locale解析动量更新基准文本
    val momentumUpdatesValue = when (currentLocale) {
        "zh-CN", "zh-HANT" -> "快速更新服务器"
        "en" -> "Fast Server Updates"
        "es" -> "Actualizaciones rápidas del servidor"
        "fr" -> "Mises à jour rapides du serveur"
        "it" -> "Aggiornamenti rapidi del server"
        "de" -> "Schnelle Serverupdates"
        "da" -> "Hurtige serveropdateringer"
        "sv" -> "Snabba serveruppdateringar"
        "nb" -> "Raske serveroppdateringer"
        "fi" -> "Nopeat palvelimen päivitykset"
        "pt" -> "Atualizações rápidas do servidor"
        "ja" -> "高速サーバー更新"
        "ko" -> "빠른 서버 업데이트"
        "ru", "be", "uk" -> "Быстрые обновления сервера"
        "et" -> "Kiired serveri uuendused"
        "lv" -> "Ātri servera atjauninājumi"
        "lt" -> "Greiti serverio atnaujinimai"
        "ro" -> "Actualizări rapide server"
        "bg" -> "Бързи актуализации на сървъра"
        "vi" -> "Cập nhật máy chủ nhanh"
        "ms" -> "Kemas kini pelayan pantas"
        "id" -> "Pembaruan server cepat"
        "ar" -> "تحديثات خادم سريعة"
        "he" -> "עדכוני שרת מהירים"
        "fa" -> "بروزرسانی‌های سرور سریع"
        "ur" -> "تیز سرور اپڈیٹس"
        "tr" -> "Hızlı Sunucu Güncellemeleri"
        "pl" -> "Szybkie aktualizacje serwera"
        "cs" -> "Rychlé aktualizace serveru"
        "sk" -> "Rýchle aktualizácie servera"
        "hu" -> "Gyors szerverfrissítések"
        "el" -> "Γρήγορες ενημερώσεις διακομιστή"
        "sl" -> "Hitre posodobitve strežnika"
        else -> "Fast Server Updates"
    }

    // 提示文本 - 直接使用locale
    val momentumHintValue = when (currentLocale) {
        "zh-CN", "zh-HANT" -> "已使用"
        "en" -> "used"
        "es" -> "usado"
        "fr" -> "utilisé"
        "it" -> "usato"
        "de" -> "verwendet"
        "da" -> "brugt"
        "sv" -> "använt"
        "nb" -> "brukt"
        "fi" -> "käytetty"
        "pt" -> "usado"
        "ja" -> "使用済み"
        "ko" -> "사용됨"
        "ru", "be", "uk" -> "использовано"
        "et" -> "kasutatud"
        "lv" -> "izmantots"
        "lt" -> "naudojamas"
        "ro" -> "utilizat"
        "bg" -> "използвано"
        "vi" -> "đã dùng"
        "ms" -> "digunakan"
        "id" -> "digunakan"
        "ar" -> "مستخدم"
        "he" -> "נוצל"
        "fa" -> "استفاده شده"
        "ur" -> "استعمال ہوا"
        "tr" -> "kullanıldı"
        "pl" -> "użyte"
        "cs" -> "použito"
        "sk" -> "použité"
        "hu" -> "használt"
        "el" -> "χρησιμοποιείται"
        "sl" -> "uporabljeno"
        else -> "used"
    }
    /**
     * An alias of the same hint text, so the exclusive server row shows an identical word in both
     * tier columns. To change the VIP column alone, this needs its own when instead of the alias.
     */
    val vipMomentumHintValue = momentumHintValue


    // 配置功能行
    val features = listOf(
        ComparisonFeatureData(
            Res.drawable.ic_survivor,
            "4缅_公开服务器（ADV预览）",
            "4_SVIP_已使用", // SVIP: 已使用
            "4_VIP不可使用", // VIP: 不可使用
            "Public Server (ADV Preview)",
            "Used",
            "Not Available"
        ),
        ComparisonFeatureData(
            Res.drawable.ic_momentum_update,
            "8缅_动量更新",
            momentumUpdatesValue, // 动态基准文本，根据locale解析
            momentumUpdatesValue, // SVIP和VIP都使用相同的文本
            "Fast Server Updates",
            "Fast Server Updates",
            "Fast Server Updates"
        ),
        ComparisonFeatureData(
            Res.drawable.ic_exclusive_server,
            "8缅_专属服务器",
            momentumHintValue, // SVIP: 已使用
            vipMomentumHintValue, // VIP: 已使用
            "Exclusive Server",
            "Used",
            "Used"
        ),
        ComparisonFeatureData(
            Res.drawable.ic_ncn_13,
            "4缅_NCN 内容屏蔽",
            "4_SVIP_已使用", // SVIP: 已使用
            "4_VIP不可使用", // VIP: 不可使用
            "NCN Content Block",
            "Used",
            "Not Available"
        ),
        ComparisonFeatureData(
            Res.drawable.ic_experience,
            "4缅_线路切换无缝换",
            "4_SVIP_已使用", // SVIP: 已使用
            "4_VIP不可使用", // VIP: 不可使用
            "Seamless Route Switching",
            "Used",
            "Not Available"
        )
    )

    /**
     * The outer column adds a 16dp*scale side margin. The inner column paints the rounded card,
     * with 12dp*scale corners, behind the header and all rows, so the card grows with each entry
     * added to features. Rows are emitted in list order, one ComparisonTableFeatureRow per entry.
     * For the fast server updates row, the text already chosen by locale is passed in the key
     * position, with the English text as the default.
     */
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp * scale)
    ) {
        // 对比表格
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 0.dp, vertical = 0.dp)
                .background(
                    color = getThemedComparisonTableCardBackgroundColor(isDarkTheme),
                    shape = RoundedCornerShape(12.dp * scale)
                )
        ) {
            // 表格头部
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp * scale),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // 功能列标题
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .padding(start = 16.dp * scale),
                    contentAlignment = Alignment.CenterStart
                ) {
                    // The first header cell gets weight 1 and the same 16dp*scale start inset as
                    // the feature column in each row, so this label lines up with the row icons.
                    // Its text comes from a string resource rather than from the locale tables
                    // used elsewhere in this composable.
                    Text(
                        text = stringResource(Res.string.function),
                        style = TextStyle(
                            color = if (isDarkTheme) Color(0xFF9F9296) else Color(0xFF9F9296),
                            fontSize = 14.sp * scale,
                            fontWeight = FontWeight.Normal,
                            fontFamily = getFontForLocale(currentLocale)
                        ),
                        textAlign = TextAlign.Start
                    )
                }
                
                // SVIP列标题
                Box(
                    modifier = Modifier
                        .weight(0.9f),
                    contentAlignment = Alignment.Center
                ) {
                    // Column containing gradient background, centered
                    Column(
                        modifier = Modifier
                            .padding(vertical = 8.dp), // Add some vertical padding for the background
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // Text with padding for background shape
                        Text(
                            text = when (currentLocale) {
                                "zh-CN" -> "SVIP"
                                "zh-HANT" -> "SVIP，台灣區特別優惠"
                                "pt" -> "SVIP e VIP"
                                "ja" -> "SVIP、VIP"
                                "ko" -> "SVIP 및 VIP"
                                "ru", "be", "uk" -> "SVIP и VIP"
                                "et" -> "SVIP ja VIP"
                                "lv" -> "SVIP un VIP"
                                "lt" -> "SVIP ir VIP"
                                "ro" -> "SVIP și VIP"
                                "bg" -> "SVIP и VIP"
                                "vi" -> "SVIP và VIP"
                                "ms" -> "SVIP dan VIP"
                                "id" -> "SVIP dan VIP"
                                "ar" -> "SVIP و VIP"
                                "he" -> "SVIP ו-VIP"
                                "fa" -> "SVIP و VIP"
                                "ur" -> "SVIP اور VIP"
                                "tr" -> "SVIP ve VIP"
                                "pl" -> "SVIP i VIP"
                                "cs" -> "SVIP a VIP"
                                "sk" -> "SVIP a VIP"
                                "hu" -> "SVIP és VIP"
                                "el" -> "SVIP και VIP"
                                "sl" -> "SVIP in VIP"
                                "fr" -> "SVIP et VIP"
                                "it" -> "SVIP e VIP"
                                "de" -> "SVIP und VIP"
                                "da" -> "SVIP og VIP"
                                "sv" -> "SVIP och VIP"
                                "nb" -> "SVIP og VIP"
                                "fi" -> "SVIP ja VIP"
                                else -> "SVIP"
                            },
                            modifier = Modifier
                                .padding(horizontal = 8.dp, vertical = 20.dp),
                            style = TextStyle(
                                color = if (isDarkTheme) Color(0xFFE5D7A3) else Color(0xFF905C17),
                                fontSize = 14.sp * scale,
                                fontWeight = FontWeight.Bold,
                                fontFamily = getFontForLocale(currentLocale)
                            ),
                            textAlign = TextAlign.Center
                        )
                    }
                }

                // VIP列标题
                Box(
                    modifier = Modifier
                        .weight(0.8f),
                    contentAlignment = Alignment.Center
                ) {
                    // The VIP header is a fixed literal for every locale. The SVIP header beside
                    // it is picked by exact locale match, and for most listed locales it names
                    // both tiers; "zh-CN" and any unlisted code show only "SVIP". The SVIP
                    // header's 8dp and 20dp paddings are not multiplied by scale, so that spacing
                    // stays the same while the 48dp*scale row height changes.
                    Text(
                        text = "VIP",
                        style = TextStyle(
                            color = if (isDarkTheme) Color(0xFFE2E2E2) else Color(0xFF44474E),
                            fontSize = 14.sp * scale,
                            fontWeight = FontWeight.Normal,
                            fontFamily = getFontForLocale(currentLocale)
                        ),
                        textAlign = TextAlign.Center
                    )
                }
            }
            
            // 表格内容行
            features.forEachIndexed { index, feature ->
                ComparisonTableFeatureRow(
                    icon = feature.icon,
                    featureText = stringResourceByKey(feature.featureKey, feature.defaultFeatureEn),
                    svipValue = stringResourceByKey(feature.svipValueKey ?: "", feature.defaultSvipEn ?: ""),
                    vipValue = stringResourceByKey(feature.vipValueKey ?: "", feature.defaultVipEn ?: ""),
                    isDarkTheme = isDarkTheme,
                    currentLocale = currentLocale,
                    scale = scale
                )
            }
        }
    }
}

// 表格内容行：图标+功能名称、SVIP值、VIP值
@Composable
private fun ComparisonTableFeatureRow(
    icon: DrawableResource,
    featureText: String,
    svipValue: String,
    vipValue: String,
    isDarkTheme: Boolean,
    currentLocale: String,
    scale: Float
) {
    // The row height is 60dp*scale. The three child columns reuse the header weights 1, 0.9 and
    // 0.8, splitting the width in proportion to a total of 2.7; on 270dp of width that gives
    // 100dp, 90dp and 80dp. Because weighted children take all the width, SpaceEvenly has no spare
    // space left to distribute.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(60.dp * scale),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // 功能列
        Column(modifier = Modifier.weight(1f)) {
            // Each column draws its own divider at the top of its cell rather than one line across
            // the row, so the insets can differ per column; this one starts 16dp*scale in from the
            // card's start edge.
            HorizontalDivider(
                modifier = Modifier.padding(start = 16.dp * scale),
                thickness = 0.5.dp,
                color = getThemedDividerColor(isDarkTheme)
            )
            // Weight 1 inside the enclosing column lets this cell take the height the row leaves
            // after the 0.5dp divider. The icon and name are therefore centered vertically in the
            // rest of the 60dp*scale row.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .padding(start = 16.dp * scale),
                contentAlignment = Alignment.Center
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The icon is decorative: a null contentDescription keeps it out of
                    // accessibility announcements. Its tint uses the same themed color as the
                    // feature name, and its 22dp size scales with the text.
                    Icon(
                        painter = painterResource(icon),
                        contentDescription = null,
                        modifier = Modifier.size(22.dp * scale),
                        tint = getThemedTextColor(isDarkTheme)
                    )
                    // The gap is multiplied by scale like the icon and font, so the icon and name
                    // keep the same proportions at any scale.
                    Spacer(modifier = Modifier.width(8.dp * scale))
                    // fillMaxWidth makes the name take all the width left after the icon and
                    // spacer. Long names then wrap inside the feature column instead of widening
                    // it, which would shift the tier columns out of line with the header.
                    Text(
                        text = featureText,
                        modifier = Modifier.fillMaxWidth(),
                        style = TextStyle(
                            color = getThemedTextColor(isDarkTheme),
                            fontSize = 16.sp * scale,
                            fontWeight = FontWeight.Normal,
                            fontFamily = getFontForLocale(currentLocale)
                        ),
                        textAlign = TextAlign.Start
                    )
                }
            }
        }

        // SVIP列
        Column(modifier = Modifier.weight(0.9f)) {
            // The SVIP divider is inset 16dp*scale on both sides. It uses the same literal colors
            // as the SVIP value text below, white in the light theme, rather than the themed
            // helpers called by the other two columns.
            HorizontalDivider(
                modifier = Modifier.padding(horizontal = 16.dp * scale),
                thickness = 0.5.dp,
                color = if (isDarkTheme) Color(0xFF2A2421) else Color.White
            )
            // This is the same weighted cell as in the feature column but without a start inset,
            // so the value is centered across the full SVIP column width.
            Box(
                modifier = Modifier.weight(1f),
                contentAlignment = Alignment.Center
            ) {
                // fillMaxWidth together with center alignment centers every line when a long
                // translated value wraps, rather than only centering the text block as a whole.
                Text(
                    text = svipValue,
                    modifier = Modifier.fillMaxWidth(),
                    style = TextStyle(
                        color = if (isDarkTheme) Color(0xFF2A2421) else Color.White,
                        fontSize = 16.sp * scale,
                        fontWeight = FontWeight.Medium,
                        fontFamily = getFontForLocale(currentLocale)
                    ),
                    textAlign = TextAlign.Center
                )
            }
        }

        // VIP列
        Column(modifier = Modifier.weight(0.8f)) {
            // The VIP divider is inset only at the end, mirroring the feature column's start
            // inset. Together, the three dividers keep a 16dp*scale margin at both outer edges of
            // the card.
            HorizontalDivider(
                modifier = Modifier.padding(end = 16.dp * scale),
                thickness = 0.5.dp,
                color = getThemedDividerColor(isDarkTheme)
            )
            // The 16dp*scale end padding matches the card's inner margin on that edge, so the
            // centered value sits slightly toward the start of the VIP column.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .padding(end = 16.dp * scale),
                contentAlignment = Alignment.Center
            ) {
                // The value uses the themed text color, like the feature name, and Medium weight,
                // like the SVIP value, so the two tier columns differ mainly in color.
                Text(
                    text = vipValue,
                    modifier = Modifier.fillMaxWidth(),
                    style = TextStyle(
                        color = getThemedTextColor(isDarkTheme),
                        fontSize = 16.sp * scale,
                        fontWeight = FontWeight.Medium,
                        fontFamily = getFontForLocale(currentLocale)
                    ),
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}

/**
 * Pairs a title with a description as two plain strings; as a data class it gets value equality,
 * copy and destructuring from Kotlin.
 */
data class StrategyData(
    val title: String,
    val description: String
)
