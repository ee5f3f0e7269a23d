/*
 * Shows the notice a user must read before deleting an account: a red warning banner, a scrollable
 * list of titled sections, a consent checkbox and a Next button. The consent flag lives in
 * AccountDeregistrationViewModel. The screen collects `isAgreeDeletion` and writes it back through
 * `setAgreeDeletion`. That flag styles the checkbox and decides whether Next is enabled. Next goes
 * to the "passwordDeregistration" route. A local flag records that forward step, so the dispose
 * handler can tell it apart from leaving the screen any other way and clear consent only in the
 * second case. The collected locale selects every string and font.
 */
package com.ixnebex.lanbeza.ui.DeregisterAccount

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.ixnebex.lanbeza.ViewModels.AccountDeregistrationViewModel
import com.ixnebex.lanbeza.ui.LocalResponsiveDimensions
import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.ResponsiveUIProvider
import com.ixnebex.lanbeza.ui.TopBarBack
import com.ixnebex.lanbeza.ui.theme.BG_DARK
import com.ixnebex.lanbeza.ui.theme.BG_LIGHT
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.check1
import lanbeza.composeapp.generated.resources.error1
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.koinInject

@Composable
fun AccountDeregistrationReadScreen(
    isDarkTheme: Boolean,
    navController: NavController
) {
    // Locale is collected as Compose state, so a locale change recomposes the screen and
    // re-fetches titles, content, strings and fonts for the new language.
    val localeManager = koinInject<LocaleManager>()
    val locale by localeManager.getCurrentLocale().collectAsState()

    // Most sizes below are multiplied by this factor. For example, with scale 1.5, `12.dp*scale`
    // padding becomes 18.dp and 16.sp text becomes 24.sp. The 14.dp and 12.dp corner radii are not
    // scaled.
    val scale = LocalScaleFactor.current

    // Consent is held in the view model rather than in `remember`, so its value is not tied to
    // this composable's composition and is cleared only by the dispose logic below.
    val accountDeregistrationViewModel = koinInject<AccountDeregistrationViewModel>()
    // `titles` and `content` are read as parallel lists: entry i of `content` is the body for
    // title i. `content` must have at least as many entries as `titles`, or `content[index]`
    // throws IndexOutOfBoundsException.
    val titles = accountDeregistrationViewModel.getTitle(locale)
    val content = accountDeregistrationViewModel.content(locale)

    // This single flag drives the checkbox fill, border and tick, the Next button's enabled state,
    // and the button's background and text colours.
    val isAgreeDeletion by accountDeregistrationViewModel.isAgreeDeletion.collectAsState()

    // Starts false and is set true only by the Next click, just before navigating. It is
    // remembered per composition, so each fresh entry to this screen starts at false again.
    var isNavigatingForward by remember { mutableStateOf(false) }

    //离开页面且未进入下一步时重置同意协议
    DisposableEffect(Unit) {
        // Keying the effect on Unit means it is set up once and not restarted on recomposition.
        // The dispose lambda reads the delegated state when disposal happens, so it sees the
        // latest value of `isNavigatingForward`.
        onDispose {
            if (!isNavigatingForward) {
                accountDeregistrationViewModel.setAgreeDeletion(false)
            }
        }
    }

    // Supplies `LocalResponsiveDimensions` to the content, which reads it just below for the
    // list's horizontal padding.
    ResponsiveUIProvider(scale) {
        val responsivePadding = LocalResponsiveDimensions.current

        Surface(
            modifier = Modifier.fillMaxSize()
        ) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(if (isDarkTheme) BG_DARK else BG_LIGHT),
                contentAlignment = Alignment.TopStart
            ) {
                Column(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The header title uses the `deleteAccountWarning` string, while the red
                    // banner below uses the separate `deleteAccountWarningDesc` text.
                    TopBarBack(
                        navController = navController,
                        isDarkTheme = isDarkTheme,
                        currentLocale = locale,
                        title = Strings.deleteAccountWarning(locale),
                    )

                    // The list has one header item for the banner, one item per title from the
                    // view model, and a footer item with the consent row and the Next button.
                    LazyColumn(
                        modifier = Modifier.fillMaxSize().padding(horizontal = responsivePadding.horizontalPadding)
                    ) {
                        item {
                            // The border is drawn before the padding, so the red outline sits at
                            // the row's outer edge with 12dp×scale of space inside it.
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .border(
                                        BorderStroke(1.dp*scale, Color(0xFFFF2929)),
                                        shape = RoundedCornerShape(14.dp)
                                    )
                                    .padding(12.dp*scale),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // Size is applied before the end padding, so the 30dp box includes
                                // that padding. At scale 1, the icon is drawn in 18dp of width
                                // with 12dp of gap before the text.
                                Image(
                                    painter = painterResource(Res.drawable.error1),
                                    contentDescription = null,
                                    modifier = Modifier
                                        .size(30.dp*scale)
                                        .padding(end = 12.dp*scale)
                                )

                                Text(
                                    text =  Strings.deleteAccountWarningDesc(locale),
                                    color = Color(0xFFFF2929),
                                    fontSize = 16.sp*scale,
                                    fontWeight = FontWeight.Medium,
                                    fontFamily = getFontForLocale(locale)
                                )
                            }
                            Spacer(modifier = Modifier.height(26.dp*scale))
                        }

                        // The index from `itemsIndexed` is the only link between a title and its
                        // body text in `content`.
                        itemsIndexed(titles) { index, title ->
                            Text(
                                text = title,
                                color = if (isDarkTheme) Color(0xFFC7C7C7) else Color(0xFF808080),
                                fontSize = 16.sp*scale,
                                fontWeight = FontWeight.SemiBold,
                                fontFamily = getFontForLocale(locale)
                            )
                            Spacer(modifier = Modifier.height(8.dp*scale))
                            Text(
                                text = content[index],
                                color = if (isDarkTheme) Color(0xFFC7C7C7) else Color(0xFF808080),
                                fontSize = 14.sp*scale,
                                fontFamily = getFontForLocale(locale)
                            )
                            Spacer(modifier = Modifier.height(16.dp*scale))
                        }

                        // The extra 80dp bottom padding keeps the Next button clear of the list's
                        // end when the list is scrolled fully down.
                        item {
                            Spacer(modifier = Modifier.height(36.dp*scale))
                            Column(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(bottom = 80.dp*scale),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start
                            ) {

                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    verticalAlignment = Alignment.CenterVertically,
                                ) {
                                    // A hand-drawn circular checkbox. The clip keeps the
                                    // background and click ripple inside the circle, and tapping
                                    // it flips the view model flag.
                                    Box(
                                        modifier = Modifier
                                            .size(20.dp*scale)
                                            .clip(CircleShape)
                                            .border(
                                                1.dp*scale,
                                                when {
                                                    // The branches are checked in order, so the agreed
                                                    // state's orange border wins over either theme's
                                                    // grey.
                                                    isAgreeDeletion -> Color(0xFFFF6F00)
                                                    isDarkTheme -> Color(0xFFC7C7C7)  
                                                    else -> Color(0xFF808080)  
                                                },
                                                CircleShape
                                            )
                                            .background(
                                                if (isAgreeDeletion) Color(0xFFFF6F00) else Color.Transparent,
                                                CircleShape
                                            )
                                            .clickable { accountDeregistrationViewModel.setAgreeDeletion(!isAgreeDeletion) },
                                        contentAlignment = Alignment.Center
                                    ) {
                                        // The white tick appears only when consent is given. When
                                        // not checked, the circle is an empty outline over a
                                        // transparent background.
                                        if (isAgreeDeletion) {
                                            Icon(
                                                painter = painterResource(Res.drawable.check1),
                                                contentDescription = null,
                                                modifier = Modifier.size(12.dp*scale),
                                                tint = Color.White
                                            )
                                        }
                                    }

                                    Spacer(modifier = Modifier.width(8.dp*scale))

                                    // The label is clickable with the same toggle, so tapping the
                                    // text checks or unchecks the box exactly as the circle does.
                                    Text(
                                        text = Strings.readAndAgreeDelete(locale),
                                        modifier = Modifier.clickable { accountDeregistrationViewModel.setAgreeDeletion(!isAgreeDeletion) },
                                        color = if (isDarkTheme) Color(0xFFC7C7C7) else Color(0xFF808080),
                                        fontSize = 16.sp*scale,
                                        fontFamily = getFontForLocale(locale)
                                    )
                                }

                                Spacer(modifier = Modifier.height(22.dp*scale))
                                //下一步按钮
                                Box(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .clip(RoundedCornerShape(12.dp))
                                        .clickable(
                                            enabled = isAgreeDeletion
                                        ) {
                                            // The flag must be set before `navigate`. Leaving this
                                            // destination disposes the effect, and the flag tells
                                            // `onDispose` to keep consent for the password step.
                                            isNavigatingForward = true
                                            // While `isAgreeDeletion` is false, `enabled = false`
                                            // makes this lambda unreachable. The route can
                                            // therefore only be reached after consent is given.
                                            navController.navigate("passwordDeregistration")
                                        }
                                        .background(
                                            if (isAgreeDeletion) {
                                                // The same orange marks the checked checkbox, so the
                                                // enabled button visually matches the consent
                                                // control.
                                                Color(0xFFFF6F00)
                                            } else {
                                                // Disabled颜色 - 在深色和浅色主题下都保持区分度
                                                if (isDarkTheme) {
                                                    Color(0xFF3D3733)  
                                                } else {
                                                    Color(0xFFE5E5E5)  
                                                }
                                            }
                                        )
                                        .padding(12.dp*scale),
                                    contentAlignment = Alignment.Center
                                ) {
                                    Text(
                                        text = Strings.next(locale),
                                        color = when {
                                            // When enabled, the text contrasts with the orange
                                            // background: dark in the dark theme and white in the
                                            // light theme. When disabled, it uses one grey in both
                                            // themes.
                                            isAgreeDeletion -> {
                                                if (isDarkTheme) Color(0xFF24201B) else Color.White
                                            }
                                            else -> Color(0xFFA1A1A1)
                                        },
                                        fontWeight = FontWeight.SemiBold,
                                        fontFamily = getFontForLocale(locale)
                                    )
                                }

                            }
                        }
                    }
                }
            }
        }
    }
}
