/*
 * Draws the Fan Club screen's header bar and the referral help dialog that the header opens.
 * FanClubScreenTopBar collects the fan total from FanClubViewModel and the referral stage
 * percentages from EarningsHistoryRecordsViewModel as Compose state. It fades its logo in once the
 * caller-supplied scroll offset reaches 125, and it offers a back button, a help icon and a button
 * that reports a flipped invitation/earnings choice through onTabSelected. The help icon sets
 * local state that composes ReferralInfoDialog, which fills the three stage placeholders of a
 * localized template and clears that state on dismissal. Text comes from AppLocalization, whose
 * instanceId is watched so the logo and dialog are rebuilt after a language change.
 */
package com.ixnebex.lanbeza.ui.CreditSystem

import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.viewmodel.koinViewModel

import com.ixnebex.lanbeza.ViewModels.EarningsHistoryRecordsViewModel
import com.ixnebex.lanbeza.ViewModels.FanClubViewModel
import com.ixnebex.lanbeza.ViewModels.InvitationHistoryRecordsViewModel
import com.ixnebex.lanbeza.ViewModels.LanguageViewModel
import com.ixnebex.lanbeza.ViewModels.TierViewModel
import com.ixnebex.lanbeza.pullrefresh.rememberPullRefreshState
import com.ixnebex.lanbeza.ui.localResponsiveDimensions

import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.fan_club_tnc_icon
import lanbeza.composeapp.generated.resources.leftArrowIcon

import kotlinx.coroutines.launch

/**
 * Stateless apart from two remembered flags: the scroll offset, theme and scale come from the
 * caller, and the tab choice goes back out through onTabSelected. The parameter named
 * invitationHistoryViewModel is accepted but not read in this body.
 */
@Composable
fun FanClubScreenTopBar(
    logoUrl: PlatformImage?,
    scrollOffset: Float,
    navController: NavController,
    isShowingInvitation: Boolean,
    onTabSelected: (Boolean) -> Unit,
    fanClubViewModel: FanClubViewModel,
    invitationHistoryViewModel: InvitationHistoryRecordsViewModel,
    earningsHistoryViewModel: EarningsHistoryRecordsViewModel,
    isDarkTheme: Boolean,
    scale: Float = 1.0f
) {
    // Shared spacing and text sizes for the current screen size. Every padding and most font sizes
    // below are read from it, except the light branch's fixed 1.dp border and 10.sp label.
    val responsivePadding = localResponsiveDimensions.current
    // Eases toward 0 while the offset is below 125 and toward 1 from 125 on, using the default
    // animation spec of animateFloatAsState. For example, an offset of 200 drives it to 1 and an
    // offset of 40 drives it to 0. Only the logo reads this value.
    val alpha by animateFloatAsState(
        targetValue = if (
            scrollOffset < 125f
        ) {
            0f
        } else {
            1f
        }
    )
    // Collected as state, so the header recomposes and the count Crossfade below animates whenever
    // the view model emits a new total.
    val totalFans by fanClubViewModel.totalFans.collectAsState()
    // Holds the response whose stage percentages feed the help dialog. It is read only while the
    // dialog is open.
    val inviteeNameState by earningsHistoryViewModel.inviteeNameState.collectAsState()

    // Seeded from the parameter on the first composition only, so later changes to
    // isShowingInvitation do not reset it. The toggle button flips this copy and sends the flipped
    // value to onTabSelected: starting from false, the first tap reports true and the second
    // reports false.
    var localIsShowingInvitation by remember { mutableStateOf(isShowingInvitation) }
    // Set by either help icon and cleared by the dialog's onDismiss. While it is true, the dialog
    // block at the end of the Card is composed.
    var showReferralDialog by remember { mutableStateOf(false) }

    // Use a custom instance ID from the ViewModel rather than the AppLanguage
    val instanceId = remember { AppLocalization.instanceId }.collectAsState().value

    // Skip rendering the top bar if we're essentially at the top position
    // This prevents the UI jump between loading and loaded states
    val isInTopPosition = scrollOffset >= 125f

    // This helps prevent UI jump between loading and loaded states by maintaining consistent height
    val fixedHeight = remember { 74.dp * scale }

    // Its height is fixedHeight, computed from the scale seen on the first composition and kept
    // after that, for example 74.dp at scale 1.0 or 88.8.dp at scale 1.2. Below an offset of 125,
    // the layer alpha is 0.99 instead of 1.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.Transparent)
            .height(fixedHeight)
            .graphicsLayer(alpha = if (isInTopPosition) 1f else 0.99f),
    ) {
        // Stacks the logo, back button and text column on top of one another. The logo and column
        // are centred, and the back button is pinned to the start edge.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.Transparent),
            contentAlignment = Alignment.Center
        ) {
            // Logo display with language-aware alt text
            // Always keep logo in composition but control visibility via alpha
            Crossfade(
                targetState = logoUrl,
                modifier = Modifier
                    .fillMaxHeight()
                    .padding(vertical = responsivePadding.smallPadding)
                    .graphicsLayer(alpha = if (isInTopPosition) 1f else 0.99f)
            ) { url ->
                // Use key based on instanceId to force recomposition when language changes
                key(url, instanceId) {
                    // With a null logo the Crossfade slot stays empty, and the bar shows only the
                    // button and the text column.
                    if (url != null) {
                        // The description appends the display name of the current language, read
                        // when this key block composes. A change of instanceId rebuilds the block
                        // and so refreshes that name.
                        Image(
                            painter = rememberAsyncImagePainter(url),
                            contentDescription = "Fan Club Logo - ${AppLocalization.currentLanguage.value.displayName}",
                            contentScale = ContentScale.Fit,
                            modifier = Modifier
                                .fillMaxHeight(1f)
                                .graphicsLayer {
                                    // Multiplies the animated alpha by 1 at or past offset 125, or
                                    // by 0.01 below it. For example, an animated 0.5 gives 0.5 in
                                    // the first case and 0.005 in the second, so the logo only
                                    // shows clearly past the threshold. Reading alpha inside the
                                    // graphicsLayer lambda applies changes at the layer stage.
                                    this.alpha =
                                        alpha * if (isInTopPosition) 1f else 0.01f // Almost invisible but not zero
                                }
                        )
                    }
                }
            }

            // Pops the back stack of the supplied NavController. It does not otherwise touch the
            // view models or the local flags.
            IconButton(
                onClick = { navController.popBackStack() },
                modifier = Modifier.align(Alignment.CenterStart)
            ) {
                // The icon's width and height follow the caller's scale, for example 24.dp at 1.0
                // or 30.dp at 1.25.
                Icon(
                    painter = painterResource(Res.drawable.leftArrowIcon),
                    contentDescription = "Back",
                    modifier = Modifier.size(24.dp * scale),
                    tint = if (isDarkTheme) Color.White else Color(0xFF1A1A1A)
                )
            }

            // Centred column holding the fan count row and the history toggle. The two theme
            // branches inside build the same structure with different colours, shapes and sizes.
            Column(
                modifier = Modifier
                    .fillMaxHeight()
                    .padding(top = responsivePadding.mediumPadding),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Dark branch: white text and border, a button corner radius of cardSize, a border
                // width of smallestBorderSize and a label size of smallTextSize, all taken from
                // responsivePadding.
                if (isDarkTheme) {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier.padding(
                            top = responsivePadding.mediumPadding
                        )
                    ) {
                        // Crossfade for total fans count when it changes
                        Crossfade(
                            targetState = totalFans,
                            modifier = Modifier.graphicsLayer(alpha = if (isInTopPosition) 1f else 0.99f)
                        ) { total ->
                            Text(
                                text = "${AppLocalization.get(MsString.TOTAL_FANS)}: $total",
                                fontSize = responsivePadding.mediumTextSize,
                                fontWeight = FontWeight.SemiBold,
                                color = Color.White,
                                modifier = Modifier.padding(end = responsivePadding.smallPadding)
                            )
                        }

                        // Opens the help dialog by setting showReferralDialog. The dialog reads
                        // its percentages from inviteeNameState at that point.
                        IconButton(
                            onClick = { showReferralDialog = true }
                        ) {
                            // Inside this branch isDarkTheme is always true, so the tint always
                            // resolves to white.
                            Icon(
                                painter = painterResource(Res.drawable.fan_club_tnc_icon),
                                contentDescription = "Back",
                                modifier = Modifier.size(24.dp * scale),
                                tint = if (isDarkTheme) Color.White else Color(0xFF1A1A1A)
                            )
                        }
                    }

                    // Crossfade for toggle button when language changes
                    Crossfade(
                        targetState = if (isShowingInvitation)
                            AppLocalization.get(MsString.EARNINGS_HISTORY_TITLE) else AppLocalization.get(
                            MsString.INVITATION_HISTORY_TITLE
                        ),
                        modifier = Modifier.graphicsLayer(alpha = if (isInTopPosition) 1f else 0.99f)
                    ) { targetText ->
                        Button(
                            onClick = {
                                localIsShowingInvitation = !localIsShowingInvitation
                                onTabSelected(localIsShowingInvitation)  // Call the callback
                            },
                            shape = RoundedCornerShape(responsivePadding.cardSize),
                            border = BorderStroke(
                                width = responsivePadding.smallestBorderSize,
                                color = Color.White
                            ),
                            colors = ButtonDefaults.buttonColors(
                                contentColor = Color.White,
                                containerColor = Color.Transparent
                            ),
                            modifier = Modifier.padding(
                                top = responsivePadding.buttonPadding.topPadding,
                                bottom = responsivePadding.smallPadding // Adding room for empty state message
                            )
                        ) {
                            // Shows the label chosen by the enclosing Crossfade: the earnings
                            // history title while the isShowingInvitation parameter is true, and
                            // the invitation history title otherwise. The label follows the
                            // parameter, not the local copy that the click flips. maxLines = 1
                            // keeps it on one line.
                            Text(
                                text = targetText,
                                maxLines = 1,
                                fontSize = responsivePadding.smallTextSize,
                            )
                        }
                    }
                } else {
                    // Light branch: the same layout as the dark one, with dark blue text and
                    // border, a pill shape from 50 percent corners, a fixed 1.dp border and a
                    // fixed 10.sp label.
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier.padding(
                            top = responsivePadding.mediumPadding
                        )
                    ) {
                        // Crossfade for total fans count when it changes
                        Crossfade(
                            targetState = totalFans,
                            modifier = Modifier.graphicsLayer(alpha = if (isInTopPosition) 1f else 0.99f)
                        ) { total ->
                            Text(
                                text = "${AppLocalization.get(MsString.TOTAL_FANS)}: $total",
                                fontSize = responsivePadding.mediumTextSize,
                                fontWeight = FontWeight.SemiBold,
                                color = Color(0xFF03314B),
                                modifier = Modifier.padding(end = responsivePadding.smallPadding)
                            )
                        }

                        IconButton(
                            onClick = { showReferralDialog = true }
                        ) {
                            // Inside this branch isDarkTheme is always false, so the tint always
                            // resolves to the 0xFF1A1A1A colour.
                            Icon(
                                painter = painterResource(Res.drawable.fan_club_tnc_icon),
                                contentDescription = "Back",
                                modifier = Modifier.size(24.dp * scale),
                                tint = if (isDarkTheme) Color.White else Color(0xFF1A1A1A)
                            )
                        }
                    }

                    // Crossfade for toggle button when language changes
                    Crossfade(
                        targetState = if (isShowingInvitation)
                            AppLocalization.get(MsString.EARNINGS_HISTORY_TITLE) else AppLocalization.get(
                            MsString.INVITATION_HISTORY_TITLE
                        ),
                        modifier = Modifier.graphicsLayer(alpha = if (isInTopPosition) 1f else 0.99f)
                    ) { targetText ->
                        Button(
                            onClick = {
                                localIsShowingInvitation = !localIsShowingInvitation
                                onTabSelected(localIsShowingInvitation)  // Call the callback
                            },
                            shape = RoundedCornerShape(percent = 50),
                            border = BorderStroke(
                                width = 1.dp,
                                color = Color(0xFF03314B)
                            ),
                            colors = ButtonDefaults.buttonColors(
                                contentColor = Color(0xFF03314B),
                                containerColor = Color.Transparent
                            ),
                            modifier = Modifier.padding(
                                top = responsivePadding.buttonPadding.topPadding,
                                bottom = responsivePadding.smallPadding // Adding room for empty state message
                            )
                        ) {
                            // Unlike in the dark branch, this label size is fixed at 10.sp and
                            // does not follow responsivePadding.
                            Text(
                                text = targetText,
                                maxLines = 1,
                                fontSize = 10.sp
                            )
                        }
                    }
                }
            }
        }

        // Referral Info Dialog with Crossfade for language changes
        if (showReferralDialog) {
            // Every level is null-safe, so a missing response or stage field gives null.
            // ReferralInfoDialog then shows "-" in place of that percentage.
            val stage1Percent = inviteeNameState.response?.stage1Percent?.toDouble()
            val stage2Percent = inviteeNameState.response?.stage2Percent?.toDouble()
            val stage3Percent = inviteeNameState.response?.stage3Percent?.toDouble()

            // Targets instanceId with a 300 ms tween, so a language change while the dialog is
            // open cross-fades from the old dialog to one built with the new strings. The
            // percentages are read again on each recomposition while the flag stays true.
            Crossfade(
                targetState = instanceId,
                animationSpec = tween(durationMillis = 300)
            ) {
                // Both dismissal paths inside the dialog call this lambda, which clears
                // showReferralDialog and removes the dialog from composition.
                ReferralInfoDialog(
                    onDismiss = { showReferralDialog = false },
                    isDarkTheme = isDarkTheme,
                    stage1Percent = stage1Percent,
                    stage2Percent = stage2Percent,
                    stage3Percent = stage3Percent
                )
            }
        }
    }
}

/**
 * Shows a help dialog whose body is the localized referral template with its three stage
 * placeholders filled in. It holds no state of its own and closes only through onDismiss.
 */
@Composable
fun ReferralInfoDialog(
    onDismiss: () -> Unit,
    isDarkTheme: Boolean,
    stage1Percent: Double?,
    stage2Percent: Double?,
    stage3Percent: Double?
) {
    val responsivePadding = localResponsiveDimensions.current
    // The corner radius uses this factor from SizeUtil, read here rather than passed in, so it can
    // differ from the scale the top bar was given.
    val scale = SizeUtil.getScaleFactor()

    // Each {stageNPercent} token is replaced in turn: a value of 5.0 becomes "5.0%" and a null
    // becomes "-". A token the template lacks is simply not found. A back press, an outside tap
    // and the Close button all call onDismiss.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = {
            Text(
                text = "${AppLocalization.get(MsString.REFERRAL_SYSTEM_HELP_TITLE)}"
            )
        },
        text = {
            Text(
                AppLocalization.get(MsString.REFERRAL_SYSTEM_HELP_TEXT)
                    .replace("{stage1Percent}", stage1Percent?.let { "${it}%" } ?: "-")
                    .replace("{stage2Percent}", stage2Percent?.let { "${it}%" } ?: "-")
                    .replace("{stage3Percent}", stage3Percent?.let { "${it}%" } ?: "-"),
                fontSize = responsivePadding.smallestTextSize,
                modifier = Modifier
            )
        },
        confirmButton = {
            TextButton(
                onClick = onDismiss
            ) {
                // The Close label is light blue on the dark container and a stronger blue on the
                // white one.
                Text(
                    AppLocalization.get(MsString.CLOSE),
                    fontSize = responsivePadding.smallestTextSize,
                    color = if (isDarkTheme) Color(0xFF96C7DD) else Color(0xFF008FCF)
                )
            }
        },
        shape = RoundedCornerShape(responsivePadding.cornerSize.topCurveSize * scale),
        containerColor = if (isDarkTheme) Color(0xFF03314B) else Color.White,
        titleContentColor = if (isDarkTheme) Color.White else Color.Black,
        textContentColor = if (isDarkTheme) Color.White else Color.Black
    )
}
