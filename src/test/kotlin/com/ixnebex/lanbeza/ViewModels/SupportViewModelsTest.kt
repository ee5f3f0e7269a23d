/*
 * Drives the support screens' view models against a signed-in HomeSession that the whole class
 * shares, and checks the results in the server's state. It covers tickets, the ticket chat with
 * paging, images, caching and reactions, the FAQ, announcements, the reply banner and feedback.
 * Some tests take a view model from Koin a second time to see what a screen shows when opened
 * again. The view models work asynchronously, so results are awaited on their flows or through
 * eventually. The announcement HTML test needs no server at all.
 */
package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.Database.VPNDatabase
import com.ixnebex.lanbeza.PreferencesStorage
import com.ixnebex.lanbeza.VPN.HomeSession
import com.ixnebex.lanbeza.VPN.awaitValue
import com.ixnebex.lanbeza.VPN.eventually
import com.ixnebex.lanbeza.ui.Ticket.TicketListComponents.TicketFilter
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import stubs.server.ChatMessage
import com.ixnebex.lanbeza.ui.generateImageUuid
import com.ixnebex.lanbeza.ui.HtmlParser
import com.ixnebex.lanbeza.ui.ParsedHtmlContent
import com.ixnebex.lanbeza.ui.richtext.parseHtmlToAnnotatedString
import kotlin.test.assertContentEquals
import kotlin.test.assertEquals
import kotlin.test.assertNotNull

/** Tickets, the ticket chat, help centre FAQ and announcements through the screens' view models. */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class SupportViewModelsTest {
    private lateinit var s: HomeSession

    @BeforeAll
    fun start() {
        s = signedInProgram()
    }

    @AfterAll
    fun stop() {
        s.closeSignedIn()
    }

    /**
     * Creates a ticket through the list view model, and fails the test if none comes back.
     */
    private fun newTicket(title: String) =
        assertNotNull(runBlocking { s.koin.get<TicketListViewModel>().createTicket(title) })

    @Test
    fun ticketIsCreatedListedAndCancelled() {
        val tickets = s.koin.get<TicketListViewModel>()
        val created = assertNotNull(runBlocking { tickets.createTicket("Cannot connect") })

        val listed = tickets.ticketList.awaitValue { list -> list.any { it.ticketId == created.ticketId } }
        assertEquals("Cannot connect", listed.single { it.ticketId == created.ticketId }.ticketTitle)

        tickets.cancelTicket(created.ticketId)
        // The cancel must show in the list as replyStatus CANCELLED and also on the server.
        tickets.ticketList.awaitValue { list -> list.any { it.ticketId == created.ticketId && it.replyStatus == "CANCELLED" } }
        assertEquals("CANCELLED", s.program.server.state.tickets.single { it.ticketId == created.ticketId }.replyStatus)

        // The list opened again: its cancelled tab shows just that ticket.
        val again = s.koin.get<TicketListViewModel>()
        again.ticketList.awaitValue { list -> list.any { it.ticketId == created.ticketId } }
        again.setFilter(TicketFilter.CANCELLED)
        // The filtered list must equal exactly this one ticket, so this test relies on no other
        // ticket in the shared session being cancelled.
        again.ticketList.awaitValue { list -> list.map { it.ticketId } == listOf(created.ticketId) }
    }

    @Test
    fun ticketChatSendsAMessageAndReceivesTheReply() {
        val ticket = newTicket("Slow speed")
        val chat = s.koin.get<ChatPanelViewModel>()
        chat.setCurrentTicketId(ticket.ticketId.toInt())
        chat.loadMessages(ticket.ticketId.toInt())

        chat.sendMessage("My connection drops every minute", emptyList())

        // Newest first: the reply fetched by polling, then the user's message.
        val shown = chat.messages.awaitValue { it.size == 2 }
        // The list is newest first, so the AI reply sits at index 0 and the user's text at index
        // 1.
        assertEquals(listOf("AI", "USER"), shown.map { it.senderType })
        assertEquals("My connection drops every minute", shown[1].messageText)
        // Waits for the pending message to clear before polling stops.
        chat.chatPanelPendingMessage.awaitValue { it == null }
        // Stopped so polling does not continue into other tests on the shared session.
        chat.stopPolling()
    }

    @Test
    fun olderTicketHistoryLoadsPastTheFirstHundredMessages() {
        val ticket = newTicket("Long talk")
        val id = ticket.ticketId.toInt()
        val state = s.program.server.state
        val t = state.tickets.single { it.ticketId == ticket.ticketId }
        // The 130 messages are put straight into the server's ticket. At 50 a page, the history
        // then takes three pages: 50, then 100, then 130.
        repeat(130) { t.messages += ChatMessage(state.nextId().toInt(), "USER", t.user.id, t.user.username, "m$it", emptyList(), System.currentTimeMillis(), false) }
        val chat = s.koin.get<ChatPanelViewModel>()
        chat.setCurrentTicketId(id)
        // As the chat screen opens it: first page, then polling for new messages.
        chat.loadMessages(id)
        chat.startPolling()
        // Scrolling up twice loads the two older pages (the server sends 50 a page).
        for (size in listOf(50, 100)) {
            chat.messages.awaitValue { it.size == size }
            // Each load-more is sent only after the previous load has finished.
            chat.isLoadingMessages.awaitValue { !it }
            chat.loadMessages(id, isLoadMore = true)
        }
        // The last element is the oldest, m0, so the whole history is loaded.
        assertEquals("m0", chat.messages.awaitValue { it.size == 130 }.last().messageText)
        // A new message found by polling keeps the loaded history.
        t.messages += ChatMessage(state.nextId().toInt(), "USER", t.user.id, t.user.username, "m130", emptyList(), System.currentTimeMillis(), false)
        // At 131 messages, m0 is still last: the message found by polling was added without
        // dropping the older pages.
        assertEquals("m0", chat.messages.awaitValue { it.size == 131 }.last().messageText)
        chat.stopPolling()
    }

    @Test
    fun aPickedImageIsUploadedSentWithTheMessageAndShownAgain() {
        val id = newTicket("Error screenshot").ticketId.toInt()
        // A 4 by 4 PNG is made in memory, so no image file is needed.
        val png = java.io.ByteArrayOutputStream().also { javax.imageio.ImageIO.write(java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()
        val chat = s.koin.get<ChatPanelViewModel>()
        chat.setCurrentTicketId(id)
        // As the picker does: the bytes under a temporary uuid, then sent with the text.
        val picked = generateImageUuid()
        chat.storeTemporaryImageData(picked, png)
        chat.sendMessage("See the screenshot", listOf(picked))

        val sent = chat.messages.awaitValue { list -> list.any { it.senderType == "USER" } }.single { it.senderType == "USER" }
        chat.stopPolling()
        // The uuid is read from the shown message; the server must hold the same bytes under it.
        val uuid = sent.images.single()
        val held = s.program.server.state.tickets.single { it.ticketId.toInt() == id }.messages.single { it.id == sent.ticketMessageId }
        assertEquals(listOf("See the screenshot", uuid), listOf(held.text, held.images.single()))
        assertContentEquals(png, s.program.server.state.objects.getValue(uuid).bytes)

        // With no local copy the chat fetches it through the download URL.
        runBlocking { s.koin.get<VPNDatabase>().cachedChatPanelImageDataDao().deleteImagesByTicketId(id) }
        assertContentEquals(png, runBlocking { s.koin.get<ChatPanelViewModel>().downloadAndCacheImage(uuid) })
    }

    @Test
    fun aTicketChatReopenedOfflineShowsItsCachedMessages() {
        val cache = s.koin.get<VPNDatabase>().cachedChatPanelMessageDao()
        // Creates a ticket, sends its title as the message and waits for two shown messages. It
        // returns the ticket id with the ids of those messages, newest first.
        fun talk(title: String): Pair<Int, List<Int>> {
            val id = newTicket(title).ticketId.toInt()
            val chat = s.koin.get<ChatPanelViewModel>()
            chat.setCurrentTicketId(id)
            chat.sendMessage(title, emptyList())
            val shown = chat.messages.awaitValue { it.size == 2 }
            // Leaving the chat once both messages are in the local cache.
            eventually { cache.getMessagesByTicketId(id).size == 2 }
            chat.stopPolling()
            return id to shown.map { it.ticketMessageId }
        }
        val (first, firstMessages) = talk("First ticket")
        // Another ticket's chat afterwards must not take the first one's place in the cache.
        talk("Second ticket")

        // Without the server, the messages can only come from the cache, and they must match the
        // ids and order shown online.
        s.offline {
            val chat = s.koin.get<ChatPanelViewModel>()
            chat.setCurrentTicketId(first)
            chat.loadMessages(first)
            eventually { chat.messages.value.map { it.ticketMessageId } == firstMessages }
        }
    }

    @Test
    fun replyIsRatedAndThenHandedToAPerson() {
        val ticket = newTicket("Billing question")
        val id = ticket.ticketId.toInt()
        val chat = s.koin.get<ChatPanelViewModel>()
        chat.setCurrentTicketId(id)
        chat.sendMessage("Why was I charged twice?", emptyList())
        val reply = chat.messages.awaitValue { list -> list.any { it.senderType == "AI" } }.first { it.senderType == "AI" }
        chat.stopPolling()
        val onServer = s.program.server.state.tickets.single { it.ticketId == ticket.ticketId }

        // The reaction must reach the server and also the local message list.
        chat.updateMessageReaction(id, reply.ticketMessageId, "LIKE")
        eventually { onServer.messages.single { it.id == reply.ticketMessageId }.userReaction == "LIKE" }
        assertEquals("LIKE", chat.messages.value.single { it.ticketMessageId == reply.ticketMessageId }.userReaction)

        // Asking for a person must set the ticket back to UNREPLIED and mark the reply's function
        // status as CALLED.
        chat.requestHumanAgent(id, reply.ticketMessageId)
        eventually { onServer.replyStatus == "UNREPLIED" }
        eventually { onServer.messages.single { it.id == reply.ticketMessageId }.functionStatus == "CALLED" }
    }

    @Test
    fun helpCentreShowsTheServersQuestionsAndKeepsThemForOffline() {
        val server = s.program.server.state.catalog.data.faq
        val faq = s.koin.get<FAQViewModel>()
        // Compared as sets of ids, so order does not matter.
        faq.allFAQ.awaitValue { list -> list.map { it.faqId }.toSet() == server.map { it.faqId }.toSet() }
        // The categories must equal the server's distinct English categories, sorted.
        assertEquals(server.map { it.englishCategory }.distinct().sorted(), faq.getCategories("en"))
        // In the catalog data, only faq-2 matches the search for password.
        assertEquals(listOf("faq-2"), faq.searchFAQ("password").map { it.faqId })

        // A later start without the server shows the cached questions.
        s.offline {
            val again = s.koin.get<FAQViewModel>()
            again.allFAQ.awaitValue { list -> list.map { it.faqId }.toSet() == server.map { it.faqId }.toSet() }
        }
    }

    @Test
    fun announcementsAreListedOpenedByIdAndActiveOnesPopUpOnce() {
        val server = s.program.server.state.catalog.data.announcements
        val list = s.koin.get<AnnouncementListViewModel>()
        list.refresh()
        val shown = list.announcements.awaitValue { a -> a.map { it.announcementId }.toSet() == server.map { it.announcementId }.toSet() }

        // Opening by id (link or banner) finds it in the list, inactive ones included.
        val old = server.single { !it.announcementStatus }
        assertEquals(old.announcementContent, shown.single { it.announcementId == old.announcementId }.announcementContent)
        // The detail loads each image its content names by src.
        val image = shown.flatMap { HtmlParser.parseHtmlWithPositions(it.announcementContent.orEmpty()) }.filterIsInstance<ParsedHtmlContent.ImageContent>().first()
        assertNotNull(runBlocking { list.loadImage(image.image.url) })

        // Only the active ones pop up, and one seen stays seen at the next start.
        val active = server.filter { it.announcementStatus }.map { it.announcementId }
        val unread = list.unreadActiveAnnouncements.awaitValue { u -> u.map { it.announcementId }.toSet() == active.toSet() }
        // Any unread one will do; the next instance must show all active ones except it.
        val seen = unread.first().announcementId
        list.markAnnouncementAsSeen(seen)
        list.unreadActiveAnnouncements.awaitValue { u -> u.none { it.announcementId == seen } }
        val next = s.koin.get<AnnouncementListViewModel>()
        // The seen mark must carry over into a separate view model instance.
        next.unreadActiveAnnouncements.awaitValue { u -> u.map { it.announcementId }.toSet() == active.toSet() - seen }
    }

    @Test
    fun announcementTextShowsWhatItsHtmlMeans() {
        // An announcement body as an editor writes it: a style block, a header, entities and a link.
        val html = "<style>p { color: red }</style><header>News</header>Hi&#128512; &#x110000000;" +
            "<b>a</b>&nbsp;<b>b</b> <a href=\"https://example.test/?a=1&amp;b=2\">more</a>"
        val text = parseHtmlToAnnotatedString(html)
        // The style block is dropped, and the header becomes its text followed by a blank line.
        // The decimal entity becomes its character, two UTF-16 units. The out-of-range hex entity
        // stays as written, nbsp becomes U+00A0, and the bold tags keep only their text.
        assertEquals("News\n\nHi\uD83D\uDE00 &#x110000000;a\u00a0b more", text.text)
        // The link becomes the single URL annotation, whose item has &amp; turned into &.
        assertEquals("https://example.test/?a=1&b=2", text.getStringAnnotations("URL", 0, text.length).single().item)
    }

    @Test
    fun aSupportReplyOnTheServerRaisesTheInAppBanner() {
        val ticket = newTicket("Refund please")
        // An agent answers on the server.
        val onServer = s.program.server.state.tickets.single { it.ticketId == ticket.ticketId }
        // One timestamp is used for both the message and updatedAt.
        val at = System.currentTimeMillis()
        onServer.messages += ChatMessage(s.program.server.state.nextId().toInt(), "ADMIN", "agent", "Agent", "Refunded", emptyList(), at, false)
        onServer.replyStatus = "REPLIED"
        onServer.updatedAt = at

        // What App does once signed in; the banner shows this list.
        val notices = s.koin.get<TicketNotificationViewModel>()
        notices.refreshPollingState()
        val shown = notices.notifications.awaitValue { it.isNotEmpty() }.single()
        assertEquals(ticket.ticketId to "Refund please", shown.ticketId to shown.ticketTitle)
        // Stopped so polling does not carry on in the shared session.
        notices.stopPolling()
    }

    @Test
    fun feedbackIsSentAndTheServerHoldsIt() {
        // The post-auth start stores the server's feedback settings, which the dialog reads.
        eventually { s.koin.get<PreferencesStorage>().getFeedbackConfig() != null }
        val feedback = s.koin.get<FeedbackViewModel>()
        assertEquals(true, feedback.feedbackConfig.awaitValue { it != null }?.enabled)

        feedback.setStarRating(4)
        feedback.setFeedbackText("Fast and stable")
        var sent = false
        // sent is set by the callback, and eventually polls it until the submit succeeds.
        feedback.submitFeedback(onSuccess = { sent = true })
        eventually { sent }
        // Matched by identity to the session's user, and single fails unless there is exactly one
        // such entry.
        val held = s.program.server.state.feedback.single { it.user === s.user }
        assertEquals(listOf<Any?>(4, "Fast and stable"), listOf(held.fields["starRating"], held.fields["feedback"]))
    }
}
