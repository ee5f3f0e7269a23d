/*
 * Resolves payment method names to bundled icon painters and works out how many cards of a minimum
 * width fit in one row.
 */
package com.ixnebex.lanbeza.ui.Payment

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.Dp
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.alipay
import lanbeza.composeapp.generated.resources.paypal
import lanbeza.composeapp.generated.resources.stripe
import lanbeza.composeapp.generated.resources.usdt
import lanbeza.composeapp.generated.resources.visa
import lanbeza.composeapp.generated.resources.wechat_pay
import org.jetbrains.compose.resources.painterResource

@Composable
fun getPaymentIconPainter(paymentName: String): Painter? {
    // Lowercasing makes the match case-insensitive; "wxpay" maps to the wechat_pay drawable, and
    // any unknown name gives null.
    return when (paymentName.lowercase()) {
        "alipay" -> painterResource(Res.drawable.alipay)
        "paypal" -> painterResource(Res.drawable.paypal)
        "stripe" -> painterResource(Res.drawable.stripe)
        "usdt" -> painterResource(Res.drawable.usdt)
        "visa" -> painterResource(Res.drawable.visa)
        "wxpay" -> painterResource(Res.drawable.wechat_pay)
        else -> null
    }
}

fun calculateColumnCount(
    availableWidth: Dp,
    minCardWidth: Dp,
    cardSpacing: Dp
): Int {
    // Adding one spacing accounts for n cards having only n-1 gaps: width 500, card 150, spacing
    // 10 gives 510/160 = 3, and the result is never below 1.
    return ((availableWidth + cardSpacing) / (minCardWidth + cardSpacing)).toInt().coerceAtLeast(1)
}
