/*
 * Tests the referral, fan club, leaderboard, credit, tier and poster view models against a program
 * signed in as a new user and a server whose state the tests read and edit directly. All tests
 * share one HomeSession: signedInProgram starts it before the first test and closeSignedIn closes
 * it after the last. Any test that switches account must therefore return to the session user
 * before it ends, through backToTheSessionUser or signBackIn. signInAs, userOfAnotherDevice and
 * signOutAsTheAccountScreenDoes each repeat one thing a screen or another device does, and the
 * Compose tests render single dialogs or screens over the same Koin view models.
 */
package com.ixnebex.lanbeza.ViewModels

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import androidx.navigation.compose.ComposeNavigator
import androidx.navigation.compose.composable
import androidx.navigation.createGraph
import com.ixnebex.lanbeza.Core.AppInitializationEvents
import com.ixnebex.lanbeza.DesktopDeepLinkManager
import com.ixnebex.lanbeza.Network.ApiState
import com.ixnebex.lanbeza.Network.ProgramSession
import com.ixnebex.lanbeza.Network.RecaptchaVerify
import com.ixnebex.lanbeza.Network.RegisterRequest
import com.ixnebex.lanbeza.PlatformInfo
import com.ixnebex.lanbeza.PromoCodeStatus
import com.ixnebex.lanbeza.PromoSystem
import com.ixnebex.lanbeza.ReferralRedeemContext
import com.ixnebex.lanbeza.ReferralRedemptionDialogStates
import com.ixnebex.lanbeza.VPN.HomeSession
import com.ixnebex.lanbeza.VPN.awaitValue
import com.ixnebex.lanbeza.ui.Dialog.ReferralRedemptionDialogs
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.auth.AuthenticationService.LoginResult
import com.ixnebex.lanbeza.signOut
import com.ixnebex.lanbeza.ui.Share.PosterImage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlin.test.assertTrue

/** Referral code, fan club and leaderboard, credits and posters through the screens' view models. */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class ReferralViewModelsTest {
    /**
     * Built once in start and shared by every test, so what one test changes on the server or in a
     * view model is seen by the next.
     */
    private lateinit var s: HomeSession

    @BeforeAll
    fun start() {
        s = signedInProgram()
    }

    @AfterAll
    fun stop() {
        s.closeSignedIn()
    }

    /** Signs in as [username]; the home screen then tells the referral view model (HomeViewModel). */
    private fun signInAs(username: String) = runBlocking {
        // Authenticating alone leaves the referral view model on the previous account's data, so
        // the next line hands it the server's id for [username]; an unknown name makes the !!
        // throw.
        assertIs<LoginResult.Success>(s.program.auth.authenticate(username, ProgramSession.PASSWORD))
        s.koin.get<ReferralViewModel>().onUserLogin(s.program.server.state.findUser(username)!!.id)
    }

    /** An account signed up on another device (this one allows three accounts). */
    private fun userOfAnotherDevice() = runBlocking {
        val captcha = s.program.api.retrieveRecaptchaImage()
        // The captcha answer is read from the server's state, so verification passes and yields
        // the token registerUser needs.
        val pass = s.program.api.verifyRecaptcha(RecaptchaVerify(captcha.captchaId, s.program.server.state.captchas.getValue(captcha.captchaId)))
        // The nanoTime remainder keeps the name short and unlikely to repeat within one run.
        val name = "ref${System.nanoTime() % 1_000_000_000}"
        // check fails the test here if registration is refused, rather than later at findUser.
        check(s.program.api.registerUser(RegisterRequest(username = name, password = ProgramSession.PASSWORD, deviceId = "other-device"), pass.token))
        s.program.server.state.findUser(name)!!
    }

    /** The account screen's Sign Out: App.kt's signOut with the program's view models. */
    private fun signOutAsTheAccountScreenDoes() {
        val home = s.home
        val k = s.koin
        // The controller is built on the Main dispatcher with a one-route graph starting at
        // myAccount, the screen the sign-out is made from.
        runBlocking(Dispatchers.Main) {
            val nav = NavHostController().apply {
                navigatorProvider.addNavigator(ComposeNavigator())
                graph = createGraph("myAccount") { composable("myAccount") {} }
            }
            // Each k.get() takes its type from signOut's parameter, so the same Koin instances the
            // screens hold are passed.
            signOut(home, s.program.auth, k.get(), k.get(), k.get(), k.get(), k.get(), k.get(), k.get(), nav, mutableStateOf(true))
        }
    }

    /** Signs in again as the session's user; the referral view model stays signed out, with nothing loading. */
    private fun signBackIn() {
        // Only the authentication and the post-auth start are repeated here, so later tests find a
        // fully started program.
        assertIs<LoginResult.Success>(runBlocking { s.program.auth.authenticate(s.user.username, ProgramSession.PASSWORD) })
        AppInitializationEvents.postAuthInitCompleted.awaitValue { it }
    }

    /**
     * Loads the session user's data into [referral], then logs it out, leaving referralCode null.
     */
    private fun backToTheSessionUser(referral: ReferralViewModel) {
        signInAs(s.user.username)
        // Waiting for the matching code and for loading to end makes sure no load for this login
        // is still running when onUserLogout clears the data.
        referral.referralCode.awaitValue { it?.referralCode == s.user.referralCode }
        referral.isLoadingViewModel.awaitValue { !it }
        // Leave no loaded data behind: the next test's refresh must be awaited, as at a fresh start.
        referral.onUserLogout()
        referral.referralCode.awaitValue { it == null }
    }

    @Test
    fun friendsCodeIsAppliedOnceAndCountsForTheReferrer() {
        val referral = s.koin.get<ReferralViewModel>()
        // Must be called, because the previous test left the referral view model logged out with a
        // null code.
        referral.refreshScreenData()
        val code = referral.referralCode.awaitValue { it != null }!!.referralCode
        assertEquals(s.user.referralCode, code)

        // Own code is refused.
        referral.redeemReferralCode(code, ReferralRedeemContext.PROMOTION_SCREEN)
        // Redeeming a code as its own owner gives SELF.
        referral.promoCodeState.awaitValue { it == PromoCodeStatus.SELF }

        // Makes and signs in a fresh account and returns its user name; signInAs then passes it to
        // the referral view model.
        val friend = runBlocking { s.program.newSignedInUser() }
        try {
            signInAs(friend)
            // A new account starts eligible; a successful redemption turns this to false.
            referral.isReferralEligible.awaitValue { it == true }
            referral.redeemReferralCode(code, ReferralRedeemContext.PROMOTION_SCREEN)
            referral.promoCodeState.awaitValue { it == PromoCodeStatus.SUCCESS }
            referral.isReferralEligible.awaitValue { it == false }
            // The server stores the referrer on the friend's appliedReferral, compared here with
            // the session user.
            assertEquals(s.user, s.program.server.state.findUser(friend)!!.appliedReferral?.referrer)

            // A second code is refused: one per account.
            referral.redeemReferralCode(code, ReferralRedeemContext.PROMOTION_SCREEN)
            referral.promoCodeState.awaitValue { it == PromoCodeStatus.USED }
        } finally {
            // Runs even if an assertion fails, so the code's owner is signed in for the lists
            // checked below.
            signInAs(s.user.username)
        }

        // The referrer sees the friend in the invite list, the fan club and the leaderboard.
        referral.referralList.awaitValue { list -> list.map { it.refereeUsername } == listOf(friend) }
        val fans = s.koin.get<FanClubViewModel>()
        fans.refreshAllData()
        // One referral gives exactly one tier-one fan.
        assertEquals(1L, fans.tierOneMetrics.awaitValue { it != null }!!.totalFans)
        assertEquals(1L, fans.totalFans.awaitValue { it != null })
        val board = s.koin.get<LeaderboardSystemViewModel>()
        board.refreshAllData()
        val top = assertIs<LeaderboardStatisticsState.Success>(board.leaderboardStatisticsState.awaitValue { it is LeaderboardStatisticsState.Success })
        // Exactly one entry is expected, which holds only while every other test takes its
        // referrals off the server again.
        assertEquals(listOf(s.user.id to 1), top.list.map { it.userId to it.referralCount })
        assertEquals(1, board.myRankStatistics.awaitValue { it != null }!!.rank)
    }

    @Test
    fun codeFromTheLinkIsRedeemedAndKeptThroughTheLoginRefresh() {
        val referral = s.koin.get<ReferralViewModel>()
        // The friend sharing the code signed up on another device.
        val referrer = userOfAnotherDevice()
        // Signed in as the friend.
        val friend = s.program.server.state.findUser(runBlocking { s.program.newSignedInUser() })!!
        // The link scheme follows the build type, so the link matches this build.
        val scheme = if (PlatformInfo.isDebugBuild()) "vpn-app-debug" else "vpn-app"
        try {
            // The link as the system hands it to a starting (or already running) program.
            DesktopDeepLinkManager.processCommandLineArgs(arrayOf("$scheme://promo-system/apply/${referrer.referralCode}"))
            // The code read from the link is awaited in PromoSystem, then compared with the
            // referrer's.
            val code = PromoSystem.promoCode.awaitValue { it.isNotEmpty() }
            assertEquals(referrer.referralCode, code)

            // Signed in, App.kt's deep-link effect redeems the code with the DEEPLINK context.
            referral.redeemReferralCode(code, ReferralRedeemContext.DEEPLINK)
            referral.apiState.awaitValue { it is ApiState.Success }
            // The redemption is checked on the server's state, not only through the view model.
            assertEquals(referrer, friend.appliedReferral?.referrer)

            // The home screen's login refresh keeps the result, so the global success dialog still shows.
            referral.onUserLogin(friend.id)
            // Waiting for the friend's code shows the login refresh has finished before apiState
            // and the redeem context are checked.
            referral.referralCode.awaitValue { it?.referralCode == friend.referralCode }
            assertIs<ApiState.Success>(referral.apiState.value)
            assertEquals(ReferralRedeemContext.DEEPLINK, referral.currentRedeemContext.value)
        } finally {
            // The leaderboard is shared by the tests: take this referral off again.
            friend.appliedReferral?.let { s.program.server.state.referrals.remove(it) }
            // The promo code and the redeem status are cleared before switching back, so the next
            // test starts without a pending link or a result.
            PromoSystem.clearPromoCode()
            referral.resetRedeemStatus()
            backToTheSessionUser(referral)
        }
    }

    @OptIn(ExperimentalTestApi::class)
    @Test
    fun codeGivenAtSignUpIsWelcomedAndALinksRefusalIsShown() {
        val referral = s.koin.get<ReferralViewModel>()
        // The dialog's language, once the setting has loaded.
        val locale = { s.koin.get<LocaleManager>().currentLocale.value }
        // Signed up on another device with this user's code in the sign-up form's code field.
        val friend = runBlocking {
            val captcha = s.program.api.retrieveRecaptchaImage()
            val pass = s.program.api.verifyRecaptcha(RecaptchaVerify(captcha.captchaId, s.program.server.state.captchas.getValue(captcha.captchaId)))
            val name = "new${System.nanoTime() % 1_000_000_000}"
            // The session user's code goes in promoCode, so the referral is made at sign-up rather
            // than redeemed later.
            check(s.program.api.registerUser(RegisterRequest(username = name, password = ProgramSession.PASSWORD, promoCode = s.user.referralCode, deviceId = "other-device"), pass.token))
            s.program.server.state.findUser(name)!!
        }
        try {
            signInAs(friend.username)
            // The dialogs are rendered only once the view model holds the friend's data.
            referral.referralCode.awaitValue { it?.referralCode == friend.referralCode }
            runComposeUiTest {
                // Only the dialogs are composed, driven by the same view model the test calls.
                setContent { ReferralRedemptionDialogs(referral, isDarkTheme = false) }
                // The home route's check finds the referee alert; Confirm dismisses the welcome.
                referral.checkAndHandleSignupReferral()
                // The text is looked up in the current locale each time, since the setting may
                // load while waiting.
                waitUntil(timeoutMillis = 10_000) { onAllNodesWithText(Strings.referralRedeemPromoSuccess(locale())).fetchSemanticsNodes().isNotEmpty() }
                onNodeWithText(Strings.confirm(locale())).performClick()
                waitUntil(timeoutMillis = 10_000) { onAllNodesWithText(Strings.referralRedeemPromoSuccess(locale())).fetchSemanticsNodes().isEmpty() }

                // App.kt's effect shows a link's refused code in the global dialog.
                referral.showUsedDialog(ReferralRedeemContext.OTHER)
                waitUntil(timeoutMillis = 10_000) { onAllNodesWithText(Strings.redemptionUsed(locale())).fetchSemanticsNodes().isNotEmpty() }
                onNodeWithText(Strings.confirm(locale())).performClick()
                // After Confirm the global dialog state is checked directly, without waiting.
                assertEquals(ReferralRedemptionDialogStates.Hidden, referral.globalDialogState.value)
            }
        } finally {
            // Taken off again so the shared leaderboard keeps only the first test's referral.
            friend.appliedReferral?.let { s.program.server.state.referrals.remove(it) }
            backToTheSessionUser(referral)
        }
    }

    @Test
    fun creditItemIsRefusedWhenTheBalanceIsTooLow() {
        val credits = s.koin.get<CreditViewModel>()
        credits.refreshData()
        val balance = assertIs<CreditPointBalanceState.Success>(credits.creditState.awaitValue { it is CreditPointBalanceState.Success })
        // A new account starts with no credit points, so every item costs more than the balance.
        assertEquals(0L, balance.creditPointBalance.currentBalance)
        val items = assertIs<CreditPlanState.Success>(credits.creditPlanState.awaitValue { it is CreditPlanState.Success }).data
        // Items are listed in the catalog's order.
        assertEquals(s.program.server.state.catalog.data.creditItems.map { it.redemptionId }, items.map { it.redemptionId })

        credits.redeemCreditItems(items.first().redemptionId)

        credits.showRedeemFailDialog.awaitValue { it }
        assertIs<ApiState.Error>(credits.apiState.value)
        // The refusal leaves no redemption on the server and the role unchanged.
        assertTrue(s.user.redemptions.isEmpty())
        assertEquals("FREE", s.program.server.state.role(s.user))
    }

    @Test
    fun postersCarryTheUsersInvitation() {
        val posters = s.koin.get<PosterViewModel>()
        // Loads the posters the server draws for the signed-in user.
        posters.refreshPostersWithUserContext()

        val english = posters.getPostersForLanguageAndDevice(isEnglish = true, isTablet = false).awaitValue { it.isNotEmpty() }
        val chinese = posters.getPostersForLanguageAndDevice(isEnglish = false, isTablet = false).awaitValue { it.isNotEmpty() }
        // PNG images drawn by the server for this user.
        (english + chinese).forEach { assertEquals(0x89.toByte(), it.data[0]) }
        // Each poster name starts with its language prefix.
        assertTrue(english.all { it.name.startsWith("en_poster_") } && chinese.all { it.name.startsWith("cn_poster_") })
    }

    @Test
    fun theNextAccountsPosterShowsAfterSigningOut() {
        val posters = s.koin.get<PosterViewModel>()
        posters.prefetchAllPosters()
        // The first account's English posters are kept to compare with the next account's.
        val mine = posters.getPostersForLanguageAndDevice(isEnglish = true, isTablet = false).awaitValue { it.isNotEmpty() }
        // The referral view model is not told of the next account's login; only the poster view
        // model is asked for its user context.
        signOutAsTheAccountScreenDoes()
        try {
            val next = userOfAnotherDevice()
            assertIs<LoginResult.Success>(runBlocking { s.program.auth.authenticate(next.username, ProgramSession.PASSWORD) })
            // Entering the poster screen; loads still running for the last account may land first.
            posters.ensureUserContext()
            // Data are compared as lists, since ByteArrays compare by identity and two separate
            // loads would always differ.
            posters.getPostersForLanguageAndDevice(isEnglish = true, isTablet = false)
                .awaitValue { it.isNotEmpty() && it.map { p -> p.data.toList() } != mine.map { p -> p.data.toList() } }
        } finally {
            // In finally, so the session user is back even when waiting times out.
            signBackIn()
        }
    }

    @Test
    fun fanClubInvitationHistoryLoadsAgainAfterSigningOutAndIn() {
        val tiers = s.koin.get<TierViewModel>()
        // Already loaded by the signed-in start, so no refresh is called first.
        tiers.tierOneInvitationHistoryRecordsState.awaitValue { it is InvitationHistoryRecordsState.Success }
        signOutAsTheAccountScreenDoes()
        try {
            // Sign-out resets the history to Idle.
            tiers.tierOneInvitationHistoryRecordsState.awaitValue { it is InvitationHistoryRecordsState.Idle }
        } finally {
            signBackIn()
        }
        // Signing back in alone reloads the history; nothing here asks for it.
        tiers.tierOneInvitationHistoryRecordsState.awaitValue { it is InvitationHistoryRecordsState.Success }
    }

    @OptIn(ExperimentalTestApi::class)
    @Test
    fun aTallPosterLeavesTheShareButtonInView() = runComposeUiTest {
        setContent {
            Box(Modifier.size(760.dp, 450.dp)) {
                // A 600 by 1000 bitmap in a 760 by 450 box is more than twice the box's height, so
                // the poster would push the button out unless the layout keeps it in view.
                PosterImage(listOf(ImageBitmap(600, 1000)), rememberPagerState { 1 }, false, false, s.koin.get(), 1f)
            }
        }
        onNodeWithText(Strings.sharePoster(s.koin.get<LocaleManager>().currentLocale.value)).assertIsDisplayed()
    }
}
