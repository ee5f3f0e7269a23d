/*
 * Renders a modal success dialog that shows an icon, a localized title, a three-part message with
 * the given planName highlighted in orange, and two full-width buttons. Every string and font
 * comes from Strings and getFontForLocale, keyed by the current locale read from an injected
 * LocaleManager. Because that locale is read as Compose state, a locale change recomposes the
 * whole dialog. Every size except the corner radii is multiplied by LocalScaleFactor. The confirm
 * button calls onDismissRequest and then navigates to the "myAccount" route. The cancel button, a
 * back press and a tap outside only call onDismissRequest, so the caller must stop composing this
 * function for the dialog to close.
 */
package com.ixnebex.lanbeza.ui.CreditSystem

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.navigation.NavController

import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale

import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.redeem_credit_successful_icon

import org.jetbrains.compose.resources.painterResource
import org.koin.compose.koinInject

/**
 * 450中继码兑换vip套餐成功弹窗
 */

@Composable
fun RedeemCreditPlanSuccessDialog(
    onDismissRequest: () -> Unit,
    isDarkTheme: Boolean,
    navController :NavController,
    planName :String
) {

    // 触发重组
    val localeManager = koinInject<LocaleManager>()
    // collectAsState with no initial value takes its first value from the flow's current state.
    // Reading it through the delegate subscribes this composable, so each locale change re-runs
    // every Strings call and getFontForLocale call below with the new value.
    val currentLocale by localeManager.currentLocale.collectAsState()

    // 本地字体大小系数
    val scale = LocalScaleFactor.current

    // Dialog holds no visibility state of its own. Back press and outside tap both call the same
    // onDismissRequest as the cancel button, and the dialog stays on screen until the caller stops
    // calling RedeemCreditPlanSuccessDialog.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true
        )
    ) {
        // The clip comes before the background, so the fill is cut to the 10.dp rounded shape. In
        // the reverse order the square corners would show. The radius is not multiplied by scale,
        // so corners stay the same at any font factor. Width follows what the Dialog allows, and
        // height wraps the content.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .clip(RoundedCornerShape(10.dp))
                .background(if (isDarkTheme) Color(0xFF2E2723) else Color.White)
        ) {
            // Sizes here are multiplied by scale, so the content can grow taller than the window.
            // Scrolling keeps both buttons reachable. The padding sits before the scroll, so it
            // stays fixed while the content moves.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(24.dp * scale)
                    .verticalScroll(rememberScrollState())
            ) {
                // 450中继码兑换vip套餐成功图标
                Image(
                    painter = painterResource(Res.drawable.redeem_credit_successful_icon),
                    contentDescription = "Redeem Credit Items Success Animation",
                    modifier = Modifier
                        .size( 200.dp * scale)
                        .align(Alignment.CenterHorizontally)
                )

                // Gaps scale with the font factor. For example, scale 1.5 turns this 8.dp into
                // 12.dp, while the button corner radii stay at a fixed 8.dp.
                Spacer(modifier = Modifier.height(8.dp * scale))

                // 450中继码兑换vip套餐成功弹出框标题
                Text(
                    text = Strings.redeemTicketItemSuccessTitle(currentLocale),
                    style = TextStyle(
                        fontSize = 22.sp * scale,
                        fontWeight = FontWeight.Bold,
                        color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                        fontFamily = getFontForLocale(currentLocale),
                        textAlign = TextAlign.Center
                    ),
                    modifier = Modifier.fillMaxWidth()

                )

                // The title above and the message below both fill the width. That is what lets
                // TextAlign.Center center them across the dialog, rather than within a box only as
                // wide as their words.
                Spacer(modifier = Modifier.height(16.dp * scale))

                // 使用 buildAnnotatedString 来创建待高亮显示套餐名称的段落
                val annotatedString = buildAnnotatedString {
                    // 添加开头部分文本，颜色为灰色
                    withStyle(
                        style = SpanStyle(
                            color = if (isDarkTheme) Color(0xFFAEAEAE) else Color(0xFF868686),
                            fontSize = 16.sp * scale,
                            fontWeight = FontWeight.Normal, // 普通字重
                        fontFamily = getFontForLocale(currentLocale),
                        )
                    ) {
                        // The outer Text receives only textAlign and no TextStyle, so colour,
                        // size, weight and font family must be set on each span. A span without
                        // them would fall back to the ambient text style. If a locale leaves this
                        // first part empty, the sentence simply starts with the orange plan name.
                        append(Strings.redeemCreditItemSuccessContent1(currentLocale))
                    }
                    // 添加可变部分的文本，颜色为橙色
                    withStyle(
                        style = SpanStyle(
                            color = Color(0xFFFF6F00),
                            fontSize = 16.sp * scale,
                            fontWeight = FontWeight.Medium, // Medium 字重
                        fontFamily = getFontForLocale(currentLocale),
                        )
                    ) {
                        // planName only appears in this middle span, which is the one drawn in
                        // orange. The three spans are appended in order 1, 2, 3 to read as one
                        // sentence, so a translation must split its text to match this order. All
                        // three use the same 16.sp * scale size so the line height stays even.
                        append(Strings.redeemCreditItemSuccessContent2(currentLocale,planName))
                    }
                    // 添加剩余部分的文本，颜色为灰色
                    withStyle(
                        style = SpanStyle(
                            color = if (isDarkTheme) Color(0xFFAEAEAE) else Color(0xFF868686),
                            fontSize = 16.sp * scale,
                            fontWeight = FontWeight.Normal, // 普通字重
                        fontFamily = getFontForLocale(currentLocale),
                        )
                    ) {
                        // This closing span repeats the first span's style exactly, including the
                        // theme-dependent grey. A change to the surrounding text colour or weight
                        // must be made in both places, or the sentence will look mismatched around
                        // the plan name.
                        append(Strings.redeemCreditItemSuccessContent3(currentLocale))
                    }
                }

                // 450中继码兑换vip套餐成功弹出框内容提示语
                Text(
                    text = annotatedString, // 使用带有样式的 annotatedString
                    textAlign = TextAlign.Center, // 居中对齐
                    modifier = Modifier.fillMaxWidth()
                )


                // This wider gap separates the message from the buttons. Like the others, it grows
                // with scale.
                Spacer(modifier = Modifier.height(24.dp * scale))

                // 450中继码兑换vip套餐成功确认按钮，跳转到我的账户
                Button(
                    onClick = {
                        onDismissRequest()
                        navController.navigate("myAccount")
                    },
                    modifier = Modifier.fillMaxWidth().height(45.dp * scale),
                    shape = RoundedCornerShape(8.dp), // 设置圆角
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color(0xFFFF6F00) // 按钮底色
                    )

                ) {
                    // 确认按钮文字
                    Text(
                        text = Strings.redeemTicketItemSuccessButton(currentLocale),
                        style = TextStyle(
                            fontSize = 18.sp * scale, // 字体大小
                            fontWeight = FontWeight.SemiBold, // 半粗体
                            color = if (isDarkTheme) Color(0xFF24201B) else Color.White, // 文字颜色
                            fontFamily = getFontForLocale(currentLocale),
                            textAlign = TextAlign.Center // 文字居中
                        )
                    )
                }

                // The confirm button above calls onDismissRequest before navigate, so both happen
                // in the same click, with the close requested first. The dark-theme label colour
                // is dark because it sits on the fixed orange fill. The cancel button below only
                // calls onDismissRequest and takes its fill from the theme. Both buttons share the
                // 45.dp * scale height; at scale 1.2 that is 54.dp, while their 8.dp corners stay
                // fixed.
                Spacer(modifier = Modifier.height(10.dp * scale))

                // 450中继码兑换vip套餐dialog取消按钮
                Button(
                    onClick = {
                        onDismissRequest()
                    },
                    modifier = Modifier.fillMaxWidth().height(45.dp * scale),
                    shape = RoundedCornerShape(8.dp), // 设置圆角
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (isDarkTheme) Color(0xFF3F342E) else Color(0xFFEBEBEB)
                    )

                ) {
                    // 取消按钮文字
                    Text(
                        text = Strings.cancelCreditPlanSuccessButton(currentLocale),
                        style = TextStyle(
                            fontSize = 18.sp * scale, // 字体大小
                            fontWeight = FontWeight.Medium, // 中等字体
                            color = if (isDarkTheme) Color(0xFFAEAEAE) else Color(0xFF868686), // 文字颜色
                            fontFamily = getFontForLocale(currentLocale),
                            textAlign = TextAlign.Center // 文字居中
                        )
                    )
                }
            }
        }
    }
}
