package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.Network.ApiState
import com.ixnebex.lanbeza.Network.ProgramSession
import com.ixnebex.lanbeza.PromoCodeStatus
import com.ixnebex.lanbeza.ReferralRedeemContext
import com.ixnebex.lanbeza.VPN.HomeSession
import com.ixnebex.lanbeza.VPN.awaitValue
import com.ixnebex.lanbeza.auth.AuthenticationService.LoginResult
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
        assertIs<LoginResult.Success>(s.program.auth.authenticate(username, ProgramSession.PASSWORD))
        s.koin.get<ReferralViewModel>().onUserLogin(s.program.server.state.findUser(username)!!.id)
    }

    @Test
    fun friendsCodeIsAppliedOnceAndCountsForTheReferrer() {
        val referral = s.koin.get<ReferralViewModel>()
        referral.refreshScreenData()
        val code = referral.referralCode.awaitValue { it != null }!!.referralCode
        assertEquals(s.user.referralCode, code)

        // Own code is refused.
        referral.redeemReferralCode(code, ReferralRedeemContext.PROMOTION_SCREEN)
        referral.promoCodeState.awaitValue { it == PromoCodeStatus.SELF }

        val friend = runBlocking { s.program.newSignedInUser() }
        try {
            signInAs(friend)
            referral.isReferralEligible.awaitValue { it == true }
            referral.redeemReferralCode(code, ReferralRedeemContext.PROMOTION_SCREEN)
            referral.promoCodeState.awaitValue { it == PromoCodeStatus.SUCCESS }
            assertEquals(false, referral.isReferralEligible.value)
            assertEquals(s.user, s.program.server.state.findUser(friend)!!.appliedReferral?.referrer)

            // A second code is refused: one per account.
            referral.redeemReferralCode(code, ReferralRedeemContext.PROMOTION_SCREEN)
            referral.promoCodeState.awaitValue { it == PromoCodeStatus.USED }
        } finally {
            signInAs(s.user.username)
        }

        // The referrer sees the friend in the invite list, the fan club and the leaderboard.
        referral.referralList.awaitValue { list -> list.map { it.refereeUsername } == listOf(friend) }
        val fans = s.koin.get<FanClubViewModel>()
        fans.refreshAllData()
        assertEquals(1L, fans.tierOneMetrics.awaitValue { it != null }!!.totalFans)
        assertEquals(1L, fans.totalFans.awaitValue { it != null })
        val board = s.koin.get<LeaderboardSystemViewModel>()
        board.refreshAllData()
        val top = assertIs<LeaderboardStatisticsState.Success>(board.leaderboardStatisticsState.awaitValue { it is LeaderboardStatisticsState.Success })
        assertEquals(listOf(s.user.id to 1), top.list.map { it.userId to it.referralCount })
        assertEquals(1, board.myRankStatistics.awaitValue { it != null }!!.rank)
    }

    @Test
    fun creditItemIsRefusedWhenTheBalanceIsTooLow() {
        val credits = s.koin.get<CreditViewModel>()
        credits.refreshData()
        val balance = assertIs<CreditPointBalanceState.Success>(credits.creditState.awaitValue { it is CreditPointBalanceState.Success })
        assertEquals(0L, balance.creditPointBalance.currentBalance)
        val items = assertIs<CreditPlanState.Success>(credits.creditPlanState.awaitValue { it is CreditPlanState.Success }).data
        assertEquals(s.program.server.state.catalog.data.creditItems.map { it.redemptionId }, items.map { it.redemptionId })

        credits.redeemCreditItems(items.first().redemptionId)

        credits.showRedeemFailDialog.awaitValue { it }
        assertIs<ApiState.Error>(credits.apiState.value)
        assertTrue(s.user.redemptions.isEmpty())
        assertEquals("FREE", s.program.server.state.role(s.user))
    }

    @Test
    fun postersCarryTheUsersInvitation() {
        val posters = s.koin.get<PosterViewModel>()
        posters.refreshPostersWithUserContext()

        val english = posters.getPostersForLanguageAndDevice(isEnglish = true, isTablet = false).awaitValue { it.isNotEmpty() }
        val chinese = posters.getPostersForLanguageAndDevice(isEnglish = false, isTablet = false).awaitValue { it.isNotEmpty() }
        // PNG images drawn by the server for this user.
        (english + chinese).forEach { assertEquals(0x89.toByte(), it.data[0]) }
        assertTrue(english.all { it.name.startsWith("en_poster_") } && chinese.all { it.name.startsWith("cn_poster_") })
    }
}
