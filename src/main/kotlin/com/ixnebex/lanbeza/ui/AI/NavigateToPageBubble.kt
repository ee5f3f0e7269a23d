/*
 * Renders a chat card that offers to open an app page named by a parsed tool call, and shows how
 * that offer was resolved. NavigateToPageBubble passes the page name to three private lookups
 * (getTitle, getDesc, getIcon) that key on the same set of page identifiers. It then picks its
 * action area from functionStatus: "NONE" shows confirm and cancel buttons wired to onNavigate and
 * onCancel, while "CANCELLED" and "CALLED" show a grey status bar with no click handler. Every
 * size is multiplied by scale, and colors switch on isDarkTheme.
 */
package com.ixnebex.lanbeza.ui.AI

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale

import lanbeza.composeapp.generated.resources.AddTicket
import lanbeza.composeapp.generated.resources.Error1
import lanbeza.composeapp.generated.resources.HZCSDark
import lanbeza.composeapp.generated.resources.HZCSLight
import lanbeza.composeapp.generated.resources.NavigateChangePass
import lanbeza.composeapp.generated.resources.NavigateReferral
import lanbeza.composeapp.generated.resources.NavigateRedeeming
import lanbeza.composeapp.generated.resources.NavigateSubscription
import lanbeza.composeapp.generated.resources.NavigateUpdate
import lanbeza.composeapp.generated.resources.Res

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource

/**
 * Stateless card: every visible change comes from the caller passing a new functionStatus, and
 * pageName goes to onNavigate exactly as it arrived in the tool call. With scale 1.5, for example,
 * the avatar and icon are 60dp and the card padding is 24dp.
 */
@Composable
fun NavigateToPageBubble(
    parsedToolCall: ParsedToolCall.NavigateToPage,
    isDarkTheme: Boolean,
    scale: Float,
    currentLocale: String,
    functionStatus: String,
    onNavigate: (pageName: String) -> Unit,
    onCancel: () -> Unit,
    showAvatar: Boolean = false,
    showHeader: Boolean = false,
    modifier: Modifier = Modifier
) {
    // One shape object is shared by the shadow, clip and border, so all three follow the same 14dp
    // corners.
    val cardShape = RoundedCornerShape(14.dp)
    val pageName = parsedToolCall.page

    // Both lookups return an empty string for an unrecognised page, and the checks below then
    // leave that text out.
    val title = getTitle(pageName, currentLocale)
    val desc = getDesc(pageName, currentLocale)

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The start padding of 52 * scale equals the 40 * scale avatar plus the 12 * scale spacer,
        // so the header lines up with the card's left edge when the avatar is shown.
        if (showHeader) {
            Text(
                text = Strings.huoZhongCS(currentLocale),
                modifier = Modifier.padding(start = (52 * scale).dp, top = (4 * scale).dp, bottom = (8 * scale).dp),
                style = TextStyle(
                    color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                    fontSize = (14 * scale).sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = getFontForLocale(currentLocale)
                )
            )
        }

        // The caller's modifier is applied to this Row, not to the outer Column, so it does not
        // affect the header. Bottom alignment keeps the avatar level with the bottom of the card.
        Row(
            modifier = modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Bottom
        ) {
            if (showAvatar) {
                Image(
                    painter = painterResource(if (isDarkTheme) Res.drawable.HZCSDark else Res.drawable.HZCSLight),
                    contentDescription = "Avatar",
                    modifier = Modifier.size((40 * scale).dp).clip(CircleShape),
                    contentScale = ContentScale.Crop
                )
                Spacer(modifier = Modifier.width((12 * scale).dp))
            }

            // The shadow is added only next to an avatar. Clip comes before background so the fill
            // takes the rounded corners, and padding comes last so the content sits inside the
            // border.
            Box(
                modifier = Modifier
                    .then(if (showAvatar) Modifier.shadow(2.dp, cardShape, ambientColor = Color.Black.copy(alpha = 0.4f), spotColor = Color.Black.copy(alpha = 0.5f)) else Modifier)
                    .clip(cardShape)
                    .background(if (isDarkTheme) Color(0xFF3F342F) else Color.White)
                    .border(0.5.dp, if (isDarkTheme) Color(0xFF483D37) else Color(0xFFE6E6E6), cardShape)
                    .padding((16 * scale).dp),
                contentAlignment = Alignment.TopStart
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    // For an unknown page getIcon returns Error1, so the card still shows an icon
                    // even when the title and description are blank.
                    Icon(painter = painterResource(getIcon(pageName)), contentDescription = "Icon", modifier = Modifier.size((40 * scale).dp), tint = Color(0xFFFF6F00))
                    // The spacer is inside the condition, so an empty title leaves no 12 * scale
                    // gap.
                    if (title.isNotEmpty()) {
                        Spacer(modifier = Modifier.height((12 * scale).dp))
                        Text(text = title, color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A), fontSize = (18 * scale).sp, fontWeight = FontWeight.SemiBold, fontFamily = getFontForLocale(currentLocale))
                    }
                    if (desc.isNotEmpty()) {
                        Spacer(modifier = Modifier.height((12 * scale).dp))
                        Text(text = desc, color = if (isDarkTheme) Color(0xFFAEAEAE) else Color(0xFF989898), fontSize = (14 * scale).sp, fontWeight = FontWeight.Normal, fontFamily = getFontForLocale(currentLocale), textAlign = TextAlign.Center)
                    }
                    // This gap above the action area is added whatever the status, even when no
                    // branch below matches.
                    Spacer(modifier = Modifier.height((12 * scale).dp))
                    // The when has no else branch, so any status other than the three listed
                    // strings renders no buttons or label at all.
                    when (functionStatus) {
                        "NONE" -> {
                            // clickable wraps the padding modifier, so the touch area includes the
                            // vertical padding. At scale 1 that is 24dp of height plus the text.
                            Box(modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(8.dp)).background(Color(0xFFFF8C00)).clickable { onNavigate(pageName) }.padding(vertical = (12 * scale).dp), contentAlignment = Alignment.Center) {
                                Text(text = Strings.yes(currentLocale), color = if (isDarkTheme) Color(0xFF24201B) else Color.White, fontSize = (16 * scale).sp, fontWeight = FontWeight.Medium, fontFamily = getFontForLocale(currentLocale))
                            }
                            Spacer(modifier = Modifier.height((8 * scale).dp))
                            // The cancel button differs from confirm only in its colors and its
                            // callback, and it takes no page name.
                            Box(modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(8.dp)).background(if (isDarkTheme) Color(0xFF5C4B42) else Color(0xFFEBEBEB)).clickable { onCancel() }.padding(vertical = (12 * scale).dp), contentAlignment = Alignment.Center) {
                                Text(text = Strings.cancel(currentLocale), color = if (isDarkTheme) Color(0xFFAEAEAE) else Color(0xFF939393), fontSize = (16 * scale).sp, fontWeight = FontWeight.Medium, fontFamily = getFontForLocale(currentLocale))
                            }
                        }
                        "CANCELLED" -> {
                            // With no clickable modifier, the resolved states cannot trigger
                            // onNavigate or onCancel again.
                            Box(modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(8.dp)).background(Color(0xFFA5A5A5)).padding(vertical = (12 * scale).dp), contentAlignment = Alignment.Center) {
                                Text(text = Strings.cancelled(currentLocale), color = if (isDarkTheme) Color(0xFF24201B) else Color.White, fontSize = (16 * scale).sp, fontWeight = FontWeight.Medium, fontFamily = getFontForLocale(currentLocale))
                            }
                        }
                        "CALLED" -> {
                            Box(modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(8.dp)).background(Color(0xFFA5A5A5)).padding(vertical = (12 * scale).dp), contentAlignment = Alignment.Center) {
                                Text(text = Strings.navigated(currentLocale), color = if (isDarkTheme) Color(0xFF24201B) else Color.White, fontSize = (16 * scale).sp, fontWeight = FontWeight.Medium, fontFamily = getFontForLocale(currentLocale))
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * "verify_email_page" and "change_password_page" share one title. Any other unlisted name gives
 * "", which hides the title Text.
 */
private fun getTitle(pageName: String, currentLocale: String): String = when (pageName) {
    "topup_page" -> Strings.navigateSubscription(currentLocale)
    "credit_point_redemption_page" -> Strings.navigateRedeem(currentLocale)
    "share_page" -> Strings.navigateReferral(currentLocale)
    "ticket_page" -> Strings.navigateTicket(currentLocale)
    "check_update_page" -> Strings.navigateUpdate(currentLocale)
    "verify_email_page", "change_password_page" -> Strings.navigateChangePass(currentLocale)
    else -> ""
}

/**
 * Uses the same keys as getTitle and getIcon. A page added to only one of the three would show a
 * mismatched icon, title or description.
 */
private fun getDesc(pageName: String, currentLocale: String): String = when (pageName) {
    "topup_page" -> Strings.navigateSubscriptionDesc(currentLocale)
    "credit_point_redemption_page" -> Strings.navigateRedeemDesc(currentLocale)
    "share_page" -> Strings.navigateReferralDesc(currentLocale)
    "ticket_page" -> Strings.navigateTicketDesc(currentLocale)
    "check_update_page" -> Strings.navigateUpdateDesc(currentLocale)
    "verify_email_page", "change_password_page" -> Strings.navigateChangePassDesc(currentLocale)
    else -> ""
}

/**
 * The fallback is a real drawable rather than an empty value, because painterResource needs a
 * resource for every page name.
 */
private fun getIcon(pageName: String): DrawableResource = when (pageName) {
    "topup_page" -> Res.drawable.NavigateSubscription
    "credit_point_redemption_page" -> Res.drawable.NavigateRedeeming
    "share_page" -> Res.drawable.NavigateReferral
    "ticket_page" -> Res.drawable.AddTicket
    "check_update_page" -> Res.drawable.NavigateUpdate
    "verify_email_page", "change_password_page" -> Res.drawable.NavigateChangePass
    else -> Res.drawable.Error1
}
