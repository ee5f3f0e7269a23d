/*
 * Shows a modal dialog telling the user their plan has expired. It reads user role, days remaining
 * and user data from the user view model, and the current locale from a Koin-provided locale
 * manager. Each of these is collected as Compose state, so the headline, expiry date, translated
 * strings and fonts redraw when those flows emit. The orange button navigates to the
 * "subscriptionPlan" route and then closes the dialog through the caller's callback, while the
 * grey button only closes it. A private helper formats the expiry timestamp as day/month/year in
 * Singapore time.
 */
package com.ixnebex.lanbeza.ui.Subscription

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Image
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
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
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
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.navigation.NavController
import com.ixnebex.lanbeza.ViewModels.HistoryViewModel
import com.ixnebex.lanbeza.ViewModels.UserViewModel
import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.plan_expired
import lanbeza.composeapp.generated.resources.Res
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import kotlin.time.Instant
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.koinInject

/**
 * The dialog never hides itself. Back press, an outside tap and both buttons only call
 * onDismissRequest, so the caller must remove this composable from composition in that callback or
 * it stays on screen.
 */
@Composable
fun PlanExpiredDialog(
    onDismissRequest: () -> Unit,
    isDarkTheme: Boolean,
    userViewModel: UserViewModel,
    navController: NavController,
) {
    val localeManager: LocaleManager = koinInject()
    // The `by` delegate reads the state on each access, so a locale change recomposes every Text
    // below with new strings and fonts.
    val currentLocale by localeManager.currentLocale.collectAsState()
    // Every dp and sp size below is multiplied by this factor, so with a scale of 1.5 the 200 dp
    // image becomes 300 dp. Corner radii and the 0.5 dp border are not scaled.
    val scale = LocalScaleFactor.current

    // Reading .value during composition still subscribes this composable, so new emissions trigger
    // recomposition. Each of these three values may be null, and the checks further down hide
    // whatever depends on them.
    val userData = userViewModel.userData.collectAsState().value
    val userRole = userViewModel.userRole.collectAsState().value
    val daysRemaining = userViewModel.daysRemaining.collectAsState().value

    val localHistoryViewModel: HistoryViewModel = koinInject()
    // Both dismiss properties route to onDismissRequest, the same callback the buttons use.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true
        )
    ) {
        // The border reuses the clip's 10 dp rounded shape, so the outline follows the clipped
        // corners rather than a square edge.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .clip(RoundedCornerShape(10.dp))
                .background(
                    if (isDarkTheme) Color(0xFF2E2723) else Color.White
                )
                .border(
                    width = 0.5.dp,
                    color = if (isDarkTheme) Color(0xFF453A34) else Color(0xFFC4C4C4),
                    shape = RoundedCornerShape(10.dp)
                )
        ) {
            // verticalScroll lets the column scroll when its content is taller than the height the
            // dialog window allows.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(24.dp * scale)
                    .verticalScroll(rememberScrollState())
            ) {
                Image(
                    painter = painterResource(Res.drawable.plan_expired),
                    contentDescription = "Redeem Credit Items Success Animation",
                    modifier = Modifier.size(200.dp * scale)
                        .align(Alignment.CenterHorizontally)
                )
                Spacer(modifier = Modifier.height(8.dp * scale))

                // The headline appears only when both days remaining and role are non-null;
                // otherwise nothing replaces it and only the surrounding spacers remain.
                if (daysRemaining != null) {
                    if (userRole != null) {
                        Text(
                            text = Strings.vipEndIn(userRole, daysRemaining, currentLocale),
                            style = TextStyle(
                                fontFamily = getFontForLocale(currentLocale),
                                fontSize = 22.sp * scale,
                                fontWeight = FontWeight.Bold,
                                textAlign = TextAlign.Center,
                                color = if (isDarkTheme) Color(0xFFFFFFFF) else Color(
                                    0xFF1A1A1A
                                )
                            ),
                            modifier = Modifier.fillMaxWidth()
                        )
                    }
                }

                Spacer(modifier = Modifier.height(16.dp * scale))

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The label is always shown, even when userData is null and no date follows
                    // it.
                    Text(
                        text = Strings.expirationDate(currentLocale),
                        style = TextStyle(
                            fontFamily = getFontForLocale(currentLocale),
                            fontSize = 16.sp * scale,
                            fontWeight = FontWeight.Normal,
                            color = if (isDarkTheme) Color(0xFFFFFFFF) else Color(0xFF1A1A1A)
                        )
                    )
                    Spacer(modifier = Modifier.width(3.dp * scale))

                    if (userData != null) {
                        // membershipExpiry is passed straight to formatDate, which accepts a
                        // nullable Long and substitutes zero for null.
                        Text(
                            text = formatDate(userData.membershipExpiry),
                            style = TextStyle(
                                fontFamily = getFontForLocale(currentLocale),
                                fontSize = 16.sp * scale,
                                fontWeight = FontWeight.Medium,
                                color = Color(0xFFFF2929)
                            )
                        )
                    }
                }
                Spacer(modifier = Modifier.height(16.dp * scale))

                // Navigation is requested before onDismissRequest is called, so the route change
                // is issued even if the callback removes this dialog from composition.
                Button(
                    onClick = {
                        navController.navigate("subscriptionPlan")
                        onDismissRequest()
                    },
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFFF6F00)),
                    shape = RoundedCornerShape(8.dp),
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(45.dp * scale)
                ) {
                    Text(
                        text = Strings.vipEndButton1(currentLocale),
                        style = TextStyle(
                            fontFamily = getFontForLocale(currentLocale),
                            fontSize = 18.sp * scale,
                            fontWeight = FontWeight.SemiBold,
                            textAlign = TextAlign.Center,
                            color = if (isDarkTheme) Color(0xFF24201B) else Color(0xFFFFFFFF)
                        )
                    )
                }

                Spacer(modifier = Modifier.height(10.dp * scale))

                // The callback is passed directly, so this button only dismisses and never
                // navigates.
                Button(
                    onClick = 	onDismissRequest,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (isDarkTheme) Color(0xFF3F342E) else Color(
                            0xFFEBEBEB
                        )
                    ),
                    shape = RoundedCornerShape(8.dp),
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(45.dp * scale)
                ) {
                    Text(
                        text = Strings.vipEndButton2(currentLocale),
                        style = TextStyle(
                            fontFamily = getFontForLocale(currentLocale),
                            fontSize = 18.sp * scale,
                            fontWeight = FontWeight.Medium,
                            textAlign = TextAlign.Center,
                            color = if (isDarkTheme) Color(0xFFAEAEAE) else Color(
                                0xFF868686
                            ),
                        )
                    )
                }
            }
        }
    }
}


/**
 * Converts epoch milliseconds to a "dd/MM/yyyy" string in a fixed zone, independent of the
 * device's zone. A null timestamp becomes zero, which is 08:00 on the first day of 1970 at UTC+8,
 * giving "01/01/1970".
 */
private fun formatDate(timestamp: Long?): String {
    val instant = Instant.fromEpochMilliseconds(timestamp ?: 0)
    // Because the zone is fixed, a timestamp at 23:30 UTC is shown as the next calendar day, since
    // adding 8 hours gives 07:30.
    val timeZone = TimeZone.of("Asia/Singapore") // UTC+08:00
    val dateTime = instant.toLocalDateTime(timeZone)
    // Day and month are zero-padded to two digits, so a day of 7 becomes "07". The year is printed
    // unpadded.
    val day = dateTime.date.dayOfMonth.toString().padStart(2, '0')
    val month = dateTime.date.monthNumber.toString().padStart(2, '0')
    val year = dateTime.date.year
    return "$day/$month/$year"
}
