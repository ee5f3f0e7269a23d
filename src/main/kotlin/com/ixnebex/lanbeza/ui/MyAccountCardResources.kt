/*
 * Chooses the drawable resources and draws the renew or upgrade control for the account screen's
 * role card from the user's role, locale, theme and screen-size label. identifyUserRoleCard turns
 * the size label into an index into three-element lists ordered small, medium, large, and checks
 * the expired flag before the role. RenewUpgradeButton first works out a single renew flag. It
 * then shows a button image for non-English locales or a gradient pill with a text label for
 * English. The functions keep no state of their own, but convertToDate reads the device's time
 * zone, so its result can differ between devices.
 */
package com.ixnebex.lanbeza.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import kotlinx.datetime.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.cn_dark_lg_expired_rolecard
import lanbeza.composeapp.generated.resources.cn_dark_lg_free_rolecard
import lanbeza.composeapp.generated.resources.cn_dark_md_expired_rolecard
import lanbeza.composeapp.generated.resources.cn_dark_md_free_rolecard
import lanbeza.composeapp.generated.resources.cn_dark_sm_expired_rolecard
import lanbeza.composeapp.generated.resources.cn_dark_sm_free_rolecard
import lanbeza.composeapp.generated.resources.cn_free_credits
import lanbeza.composeapp.generated.resources.cn_light_lg_expired_rolecard
import lanbeza.composeapp.generated.resources.cn_light_lg_free_rolecard
import lanbeza.composeapp.generated.resources.cn_light_md_expired_rolecard
import lanbeza.composeapp.generated.resources.cn_light_md_free_rolecard
import lanbeza.composeapp.generated.resources.cn_light_sm_expired_rolecard
import lanbeza.composeapp.generated.resources.cn_light_sm_free_rolecard
import lanbeza.composeapp.generated.resources.cn_renew_vip_btn
import lanbeza.composeapp.generated.resources.cn_svip_renew_btn
import lanbeza.composeapp.generated.resources.cn_upgrade_btn
import lanbeza.composeapp.generated.resources.dark_lg_svip_rolecard
import lanbeza.composeapp.generated.resources.dark_lg_vip_rolecard
import lanbeza.composeapp.generated.resources.dark_md_svip_rolecard
import lanbeza.composeapp.generated.resources.dark_md_vip_rolecard
import lanbeza.composeapp.generated.resources.dark_sm_svip_rolecard
import lanbeza.composeapp.generated.resources.dark_sm_vip_rolecard
import lanbeza.composeapp.generated.resources.en_dark_lg_expired_rolecard
import lanbeza.composeapp.generated.resources.en_dark_lg_free_rolecard
import lanbeza.composeapp.generated.resources.en_dark_md_expired_rolecard
import lanbeza.composeapp.generated.resources.en_dark_md_free_rolecard
import lanbeza.composeapp.generated.resources.en_dark_sm_expired_rolecard
import lanbeza.composeapp.generated.resources.en_dark_sm_free_rolecard
import lanbeza.composeapp.generated.resources.en_free_credits
import lanbeza.composeapp.generated.resources.en_light_lg_expired_rolecard
import lanbeza.composeapp.generated.resources.en_light_lg_free_rolecard
import lanbeza.composeapp.generated.resources.en_light_md_expired_rolecard
import lanbeza.composeapp.generated.resources.en_light_md_free_rolecard
import lanbeza.composeapp.generated.resources.en_light_sm_expired_rolecard
import lanbeza.composeapp.generated.resources.en_light_sm_free_rolecard
import lanbeza.composeapp.generated.resources.lg_cn_invitebanner
import lanbeza.composeapp.generated.resources.lg_en_invitebanner
import lanbeza.composeapp.generated.resources.light_lg_svip_rolecard
import lanbeza.composeapp.generated.resources.light_lg_vip_rolecard
import lanbeza.composeapp.generated.resources.light_md_svip_rolecard
import lanbeza.composeapp.generated.resources.light_md_vip_rolecard
import lanbeza.composeapp.generated.resources.light_sm_svip_rolecard
import lanbeza.composeapp.generated.resources.light_sm_vip_rolecard
import lanbeza.composeapp.generated.resources.md_cn_invitebanner
import lanbeza.composeapp.generated.resources.md_en_invitebanner
import lanbeza.composeapp.generated.resources.sm_cn_invitebanner
import lanbeza.composeapp.generated.resources.sm_en_invitebanner
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource

// Card images, banners and the renew/upgrade button of the My Account screen.
// screenSize is "small", "medium" or anything else (large); locale is "en" or Chinese.

/**
 * Role card background: VIP and SVIP cards differ only by theme and size; the free card (FREE,
 * BASE and any other role) and the expired card also carry the locale's text.
 */
fun identifyUserRoleCard(
    userRole: String?,
    currentLocale: String,
    isDarkTheme: Boolean,
    screenSize: String,
    hasExpiredBanner: Boolean
): DrawableResource {
    // Only the exact string "en" counts as English. "en-US" or any other value takes the Chinese
    // branch.
    val en = currentLocale == "en"
    // The index goes into every three-element list below, so each list must stay in small, medium,
    // large order. For example, "medium" gives 1 and picks the md drawable, while an unexpected
    // label such as "Large" gives 2.
    val size = when (screenSize) {
        "small" -> 0
        "medium" -> 1
        else -> 2
    }
    // The expired card wins over the role, as in the card text.
    if (hasExpiredBanner) {
        // userRole is not read on this path, so an SVIP user with hasExpiredBanner true still gets
        // the expired card.
        return if (en) {
            // Each list is built fresh on every call and only indices 0 to 2 are ever used.
            if (isDarkTheme) listOf(Res.drawable.en_dark_sm_expired_rolecard, Res.drawable.en_dark_md_expired_rolecard, Res.drawable.en_dark_lg_expired_rolecard)[size]
            else listOf(Res.drawable.en_light_sm_expired_rolecard, Res.drawable.en_light_md_expired_rolecard, Res.drawable.en_light_lg_expired_rolecard)[size]
        } else {
            if (isDarkTheme) listOf(Res.drawable.cn_dark_sm_expired_rolecard, Res.drawable.cn_dark_md_expired_rolecard, Res.drawable.cn_dark_lg_expired_rolecard)[size]
            else listOf(Res.drawable.cn_light_sm_expired_rolecard, Res.drawable.cn_light_md_expired_rolecard, Res.drawable.cn_light_lg_expired_rolecard)[size]
        }
    }
    // The role match is exact and case-sensitive. null, "FREE", "BASE" and "svip" all fall to the
    // free card, and only the free card depends on locale.
    return when (userRole) {
        "SVIP" ->
            if (isDarkTheme) listOf(Res.drawable.dark_sm_svip_rolecard, Res.drawable.dark_md_svip_rolecard, Res.drawable.dark_lg_svip_rolecard)[size]
            else listOf(Res.drawable.light_sm_svip_rolecard, Res.drawable.light_md_svip_rolecard, Res.drawable.light_lg_svip_rolecard)[size]
        "VIP" ->
            if (isDarkTheme) listOf(Res.drawable.dark_sm_vip_rolecard, Res.drawable.dark_md_vip_rolecard, Res.drawable.dark_lg_vip_rolecard)[size]
            else listOf(Res.drawable.light_sm_vip_rolecard, Res.drawable.light_md_vip_rolecard, Res.drawable.light_lg_vip_rolecard)[size]
        else -> if (en) {
            // The same "en" test as the expired card decides which free-card text is used.
            if (isDarkTheme) listOf(Res.drawable.en_dark_sm_free_rolecard, Res.drawable.en_dark_md_free_rolecard, Res.drawable.en_dark_lg_free_rolecard)[size]
            else listOf(Res.drawable.en_light_sm_free_rolecard, Res.drawable.en_light_md_free_rolecard, Res.drawable.en_light_lg_free_rolecard)[size]
        } else {
            if (isDarkTheme) listOf(Res.drawable.cn_dark_sm_free_rolecard, Res.drawable.cn_dark_md_free_rolecard, Res.drawable.cn_dark_lg_free_rolecard)[size]
            else listOf(Res.drawable.cn_light_sm_free_rolecard, Res.drawable.cn_light_md_free_rolecard, Res.drawable.cn_light_lg_free_rolecard)[size]
        }
    }
}

/**
 * Membership expiry (epoch milliseconds) as yyyy-MM-dd in the device's time zone; "-" when there
 * is none.
 */
fun convertToDate(membershipExpiry: Long?): String {
    // Only null gives "-". A value of 0 is formatted like any other timestamp.
    if (membershipExpiry == null) return "-"
    // The day depends on the device zone. A timestamp at 22:00 UTC shows the following day on a
    // device set to UTC+8.
    val date = Instant.fromEpochMilliseconds(membershipExpiry)
        .toLocalDateTime(TimeZone.currentSystemDefault()).date
    // Month and day are padded to two digits, so month 3 becomes "03" and day 12 stays "12". The
    // year is not padded.
    val month = date.monthNumber.toString().padStart(2, '0')
    val day = date.dayOfMonth.toString().padStart(2, '0')
    return "${date.year}-$month-$day"
}

/** "Free credits" badge next to the user name, shown until the e-mail is linked. */
fun freeCreditsButton(currentLocale: String): DrawableResource =
    if (currentLocale == "en") Res.drawable.en_free_credits else Res.drawable.cn_free_credits

/** Invite-and-earn banner for the screen size and locale. */
fun inviteBanner(screenSize: String, currentLocale: String): DrawableResource {
    // As with the role card, only the exact "en" picks the English banner.
    val en = currentLocale == "en"
    // Any label other than "small" or "medium" gets the large banner.
    return when (screenSize) {
        "small" -> if (en) Res.drawable.sm_en_invitebanner else Res.drawable.sm_cn_invitebanner
        "medium" -> if (en) Res.drawable.md_en_invitebanner else Res.drawable.md_cn_invitebanner
        else -> if (en) Res.drawable.lg_en_invitebanner else Res.drawable.lg_cn_invitebanner
    }
}

/**
 * Renew or upgrade button on the role card. VIP and SVIP members see "renew" once the plan has
 * ended or 3 days or fewer are left; SVIP otherwise also sees "renew", VIP "upgrade"; every other
 * role sees "upgrade". Chinese uses the button images, English a drawn label.
 */
@Composable
fun RenewUpgradeButton(
    userRole: String?,
    screenSize: String,
    currentLocale: String,
    daysLeft: Int,
    hasExpiredVip: Boolean
) {
    // "BASE" is not a member here, so it always sees upgrade unless hasExpiredVip is true.
    val isMember = userRole == "VIP" || userRole == "SVIP"
    // Traces: VIP with 10 days left and not expired gives false, so upgrade. VIP with 3 days left
    // gives renew. SVIP with any daysLeft gives renew. FREE with hasExpiredVip true gives renew. A
    // negative daysLeft also passes the ≤ 3 test.
    val renew = hasExpiredVip || (isMember && (daysLeft <= 3 || userRole == "SVIP"))
    // The height also sets the English pill's corner radius to half of it. Small gives 30dp height
    // with 15dp corners, so the ends are fully round.
    val height = when (screenSize) {
        "small" -> 30.dp
        "medium" -> 34.dp
        else -> 38.dp
    }
    // Any locale other than exactly "en" takes the image branch.
    if (currentLocale != "en") {
        val image = when {
            // This branch must stay before the next one. Swapped, an SVIP user due for renewal
            // would get the VIP renew image.
            renew && userRole == "SVIP" -> Res.drawable.cn_svip_renew_btn
            // VIP members, and any other role with hasExpiredVip true, get the VIP renew image.
            renew -> Res.drawable.cn_renew_vip_btn
            else -> Res.drawable.cn_upgrade_btn
        }
        // The content description is always English, whatever the locale.
        Image(
            painter = painterResource(image),
            contentDescription = if (renew) "Renew" else "Upgrade",
            modifier = Modifier.height(height)
        )
    } else {
        // The background comes before the padding, so the gradient also fills the 14dp on each
        // side of the text. The pill's width follows the label length.
        Box(
            modifier = Modifier
                .height(height)
                .background(
                    Brush.horizontalGradient(listOf(Color(0xFFFF8C00), Color(0xFFFFAE00))),
                    RoundedCornerShape(height / 2)
                )
                .padding(horizontal = 14.dp),
            contentAlignment = Alignment.Center
        ) {
            // This branch runs only for "en", so the label strings are always looked up for that
            // locale.
            Text(
                text = if (renew) Strings.meRenewButton(currentLocale) else Strings.meUpgradeButton(currentLocale),
                color = Color.White,
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = getFontForLocale(currentLocale)
            )
        }
    }
}
