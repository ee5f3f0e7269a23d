/*
 * Draws a subscription summary card with a prompt row to compare plans above an inner card that
 * shows the user's role and a ticket button. CurrentSubscriptionCard is the only public entry
 * point. It passes the same theme flag, locale and scale to private composables, and each of them
 * multiplies its dp and sp sizes by scale. Taps are handled by two callbacks: the outer card calls
 * onComparePlansClick, and the inner ticket button calls onNavigate with a fixed route.
 */
package com.ixnebex.lanbeza.ui.Subscription

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.jetbrains.compose.resources.painterResource
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.sub1
import lanbeza.composeapp.generated.resources.sub3
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale

/**
 * Tapping anywhere on the card compares plans, except the ticket button. That button's own
 * clickable is nested deeper, so it takes the tap first and consumes it before the outer card sees
 * it.
 */
@Composable
fun CurrentSubscriptionCard(
    userRole: String?,
    expiryDate: String?,
    isDarkTheme: Boolean,
    currentLocale: String,
    scale: Float,
    onComparePlansClick: () -> Unit,
    onNavigate: (String) -> Unit
) {
    // The interaction source is remembered so the same instance survives recomposition. It is
    // paired with indication = null below, so pressing the card shows no visual feedback.
    val interactionSource = remember { MutableInteractionSource() }

    // The Card's container color is transparent and its elevation is zero, so the fill you see
    // comes from the background modifier. The clip comes before that background, so the fill
    // follows the 14dp corners.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(
                color = Color(0xFFFFA515),
                shape = RoundedCornerShape(14.dp)
            )
            .clickable(
                interactionSource = interactionSource,
                indication = null // 移除涟漪效果
            ) { onComparePlansClick() },
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(
            containerColor = Color.Transparent
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
    ) {
        // Padding scales with the caller's factor, so a scale of 1.5 gives 6dp on every side.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(all = 4.dp * scale),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            ComparePlansHeader(isDarkTheme, currentLocale, scale)
            Spacer(modifier = Modifier.height(2.dp * scale))
            // The role card receives only onNavigate, which keeps compare-plans taps on the outer
            // card.
            UserRoleCard(userRole, expiryDate, isDarkTheme, currentLocale, scale, onNavigate)
        }
    }
}

@Composable
private fun ComparePlansHeader(
    isDarkTheme: Boolean,
    currentLocale: String,
    scale: Float
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon and the text use the same tint: a dark color in dark theme and white otherwise.
        // Both sit on the fixed accent fill of the outer card.
        Icon(
            painter = painterResource(Res.drawable.sub1),
            contentDescription = "hand",
            modifier = Modifier.height(18.dp * scale),
            tint = if (isDarkTheme) Color(0xFF24201B) else Color.White
        )
        Spacer(modifier = Modifier.width(8.dp * scale))
        // The label text comes from Strings for the current locale, and its font is chosen for
        // that locale too.
        Text(
            text = Strings.tapToComparePlans(currentLocale),
            style = TextStyle(
                color = if (isDarkTheme) Color(0xFF24201B) else Color.White,
                fontSize = (16.sp * scale),
                fontWeight = FontWeight.Medium,
                fontFamily = getFontForLocale(currentLocale)
            ),
            textAlign = TextAlign.Center
        )
    }
}

@Composable
private fun UserRoleCard(
    userRole: String?,
    expiryDate: String?,
    isDarkTheme: Boolean,
    currentLocale: String,
    scale: Float,
    onNavigate: (String) -> Unit
) {
    // The inner card has a fixed height of 80dp times scale. The border width of 0.5dp does not
    // scale, while the other sizes in this file do.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .height(80.dp * scale)
            .clip(RoundedCornerShape(12.dp))
            .background(
                color = if (isDarkTheme) Color(0xFF45372F) else Color.White,
                shape = RoundedCornerShape(12.dp)
            )
            .border(
                width = 0.5.dp,
                color = getThemedBorderColor(isDarkTheme),
                shape = RoundedCornerShape(12.dp)
            ),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(
            containerColor = Color.Transparent
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxSize(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // This spacer gives a 20dp times scale left margin before the role info.
            Spacer(modifier = Modifier.width(20.dp * scale))
            UserRoleInfo(userRole, expiryDate, isDarkTheme, currentLocale, scale)
            // The weighted spacer takes all the free width, which pushes the ticket button to the
            // right edge with a 12dp times scale gap after it.
            Spacer(modifier = Modifier.weight(1f))
            CreateTicketButton(isDarkTheme, currentLocale, scale, onNavigate)
            Spacer(modifier = Modifier.width(12.dp * scale))
        }
    }
}

@Composable
private fun UserRoleInfo(
    userRole: String?,
    expiryDate: String?,
    isDarkTheme: Boolean,
    currentLocale: String,
    scale: Float
) {
    // The 4dp times scale gap only matters when the expiry line below is shown, because otherwise
    // the column holds just one row.
    Column(
        verticalArrangement = Arrangement.spacedBy((4.dp * scale)),
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // 统一使用 userRole 来获取图标
            Icon(
                painter = painterResource(getRoleIcon(userRole)),
                contentDescription = userRole,
                modifier = Modifier.height(getRoleIconHeight(userRole, scale)),
                tint = Color(0xFFFFA515)
            )
            Spacer(modifier = Modifier.width(8.dp * scale))
            // The role is matched exactly and case-sensitively. "FREE" and "BASE" both show the
            // localized free label, any other non-null value is shown as it is, and null shows
            // "N/A".
            Text(
                text = when (userRole) {
                    "FREE", "BASE" -> Strings.freeUserRole(currentLocale)
                    else -> userRole ?: "N/A"
                },
                style = TextStyle(
                    color = Color(0xFFFFA515),
                    fontSize = (26.sp * scale),
                    fontWeight = FontWeight.Medium,
                    fontFamily = getFontForLocale(currentLocale)
                ),
                textAlign = TextAlign.Start
            )
        }

        // The expiry line appears only for the exact strings "VIP" and "SVIP". For any other role,
        // expiryDate is ignored.
        if (userRole == "VIP" || userRole == "SVIP") {
            Text(
                text = Strings.expiryDate(currentLocale, expiryDate),
                style = TextStyle(
                    color = if (isDarkTheme) Color.White else Color(0xFF626262),
                    fontSize = (14.sp * scale),
                    fontWeight = FontWeight.Normal,
                    fontFamily = getFontForLocale(currentLocale)
                ),
                textAlign = TextAlign.Start
            )
        }
    }
}

@Composable
private fun CreateTicketButton(
    isDarkTheme: Boolean,
    currentLocale: String,
    scale: Float,
    onNavigate: (String) -> Unit
) {
    // The drawable reference is read once into a local so the Icon below can use it.
    val sub3 = Res.drawable.sub3
    // Order matters in this modifier chain. The clip and background come before the border so all
    // three share the 12dp corners. The padding comes after the clickable, so the padded area is
    // part of the touch target as well.
    Row(
        modifier = Modifier
            .wrapContentWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(
                color = if (isDarkTheme) Color.Transparent else Color.White,
                shape = RoundedCornerShape(12.dp)
            )
            .border(
                width = 1.dp,
                color = Color(0xFFFFA515),
                shape = RoundedCornerShape(12.dp)
            )
            .clickable {
                // The route string is handed unchanged to the caller's navigation. Here it is the
                // chat box list with a showDialog=true query.
                onNavigate("chatBoxList?showDialog=true")
            }
            .padding(
                horizontal = 12.dp * scale,
                vertical = 6.dp * scale
            ),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // The icon and label share the accent color in both themes. Only the button background
        // changes with the theme: transparent in dark theme, white otherwise.
        Icon(
            painter = painterResource(sub3),
            contentDescription = "Create Ticket",
            modifier = Modifier.height(18.dp * scale),
            tint = Color(0xFFFFA515)
        )
        Spacer(modifier = Modifier.width(4.dp * scale))
        Text(
            text = Strings.createTicket(currentLocale),
            style = TextStyle(
                color = Color(0xFFFFA515),
                fontSize = (16.sp * scale),
                fontWeight = FontWeight.SemiBold,
                fontFamily = getFontForLocale(currentLocale)
            ),
            textAlign = TextAlign.Center
        )
    }
}
