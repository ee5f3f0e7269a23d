package com.ixnebex.lanbeza.ViewModels

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.runComposeUiTest
import androidx.compose.ui.test.swipeLeft
import androidx.compose.ui.unit.dp
import androidx.navigation.compose.rememberNavController
import com.ixnebex.lanbeza.Core.AppInitializationEvents
import com.ixnebex.lanbeza.Core.AppStateManager
import com.ixnebex.lanbeza.VPN.HomeSession
import com.ixnebex.lanbeza.VPN.awaitValue
import com.ixnebex.lanbeza.VPN.eventually
import com.ixnebex.lanbeza.ui.Subscription.SubscriptionPlanScreen
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import java.net.InetAddress
import java.net.ServerSocket
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import org.koin.dsl.module
import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlin.test.assertTrue

/** Plan list, starting a payment (stays unpaid) and the payment history, for a FREE user. */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class PlansViewModelsTest {
    private lateinit var s: HomeSession

    @BeforeAll
    fun start() {
        s = signedInProgram()
    }

    @AfterAll
    fun stop() {
        s.closeSignedIn()
    }

    @Test
    fun planListShowsTheServersPlansByRole() {
        val vm = s.koin.get<SubscriptionViewModel>()

        // Loaded once the program's post-auth start has run; grouped by role, cheapest first.
        val ui = vm.uiState.awaitValue { it.plansPerRole.isNotEmpty() }
        val server = s.program.server.state.catalog.data.plans
        assertEquals(server.map { it.role }.distinct().sorted(), ui.availableRoles.sorted())
        ui.plansPerRole.forEach { (role, plans) ->
            assertEquals(server.filter { it.role == role }.sortedBy { it.price }.map { it.planId }, plans.map { it.planId })
        }
        // The Chinese cache holds the Chinese titles.
        val cn = vm.subscriptionDataCN.awaitValue { it.plans.isNotEmpty() }
        assertEquals(server.map { it.titleCn }.toSet(), cn.plans.map { it.title }.toSet())
    }

    @Test
    fun startedPaymentStaysPendingAndIsListedInTheHistory() {
        val vm = s.koin.get<SubscriptionViewModel>()
        val plan = vm.uiState.awaitValue { it.plansPerRole.isNotEmpty() }.plansPerRole.values.first().first()

        // The plan card's tap: plan, first payment option, start.
        vm.setSelectedPlanId(plan.planId)
        eventually { vm.selectFirstAvailablePaymentOption() }
        vm.initiatePayment()

        val pending = assertIs<PaymentState.Pending>(vm.paymentState.awaitValue { it !is PaymentState.Idle && it !is PaymentState.Initiating })
        assertTrue(pending.sessionUrl!!.startsWith(s.program.server.baseUrl))
        val payment = s.program.server.state.payments.single { it.transactionId.toString() == pending.transactionId }
        assertEquals(plan.planId, payment.plan.planId)
        assertEquals("PENDING", payment.status)
        assertEquals("FREE", s.program.server.state.role(s.user))
        vm.dismissPaymentDialog()

        // The history screen's pull-to-refresh lists it in both languages.
        val history = s.koin.get<PaymentHistoryViewModel>()
        history.refreshData()
        val en = history.paymentHistoryDataEN.awaitValue { d -> d.paymentHistory.any { it.transactionId == pending.transactionId } }
            .paymentHistory.single { it.transactionId == pending.transactionId }
        assertEquals("PENDING", en.status)
        assertEquals(payment.plan.title, en.planName)
        assertEquals(payment.plan.price.toInt(), en.amount)
        val cn = history.paymentHistoryDataCN.awaitValue { d -> d.paymentHistory.any { it.transactionId == pending.transactionId } }
        assertEquals(payment.plan.titleCn, cn.paymentHistory.single { it.transactionId == pending.transactionId }.planName)
    }

    @OptIn(ExperimentalTestApi::class)
    @Test
    fun aRolePageSwipedToAfterThePlansLoadReachesTheViewModel() = runComposeUiTest {
        // A fresh view model, as at a start where the screen opens before the plans have come in.
        s.koin.loadModules(listOf(module { single { SubscriptionViewModel(get(), get()) } }))
        setContent {
            WithViewModelStore {
                SubscriptionPlanScreen(rememberNavController(), false, 0.dp)
            }
        }
        // The first role page (VIP) shows the catalog's first plan once the plans are in.
        val plan = s.program.server.state.catalog.data.plans.first()
        val title = if (s.koin.get<LocaleManager>().currentLocale.value.uppercase() == "EN") plan.title else plan.titleCn
        waitUntil(timeoutMillis = 10_000) { onAllNodesWithText(title).fetchSemanticsNodes().isNotEmpty() }
        val vm = s.koin.get<SubscriptionViewModel>()
        assertEquals(0, vm.uiState.value.selectedRoleIndex)

        onNodeWithText(title).performTouchInput { swipeLeft() }

        waitUntil(timeoutMillis = 5_000) { vm.uiState.value.selectedRoleIndex == 1 }
    }

    @Test
    fun paymentWithoutPlanOrMethodFailsWithoutARequest() {
        val vm = s.koin.get<SubscriptionViewModel>()
        vm.resetForSubscriptionPlanScreen()
        val before = s.program.server.state.payments.size

        vm.initiatePayment()

        assertIs<PaymentState.InitiationFailed>(vm.paymentState.awaitValue { it is PaymentState.InitiationFailed })
        assertEquals(before, s.program.server.state.payments.size)
        vm.resetPaymentState()
    }
}

/**
 * The program signed in as a new user (see HomeSession), after its post-auth start has run as
 * AppStateManager runs it once signed in.
 */
internal fun signedInProgram(): HomeSession = HomeSession().also { s ->
    s.koin.get<AppStateManager>()
    AppInitializationEvents.postAuthInitCompleted.awaitValue { it }
}

/** Runs [block] with the backend URL pointing at a closed port, as when the server can't be reached. */
internal fun HomeSession.offline(block: () -> Unit) {
    val deadPort = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }
    try {
        program.pointAt("http://127.0.0.1:$deadPort")
        block()
    } finally {
        program.pointAt(program.server.baseUrl)
    }
}

internal fun HomeSession.closeSignedIn() {
    try {
        close()
    } finally {
        AppInitializationEvents.setPostAuthInitCompleted(false)
    }
}
