package com.ixnebex.lanbeza.Network

import com.ixnebex.lanbeza.deviceInfo
import com.ixnebex.lanbeza.getCurrentAppVersion
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import kotlin.test.assertEquals
import kotlin.test.assertTrue

/** Tickets, AI chat, announcements and FAQ. */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class SupportJobsTest {
    private lateinit var program: ProgramSession

    @BeforeAll
    fun start() {
        program = ProgramSession()
        runBlocking { program.newSignedInUser() }
    }

    @AfterAll
    fun stop() {
        program.close()
    }

    @Test
    fun createdTicketShowsInTheTicketLists(): Unit = runBlocking {
        val created = program.api.createTicket(
            TicketRequest(
                ticketTitle = "Cannot connect",
                deviceModel = deviceInfo.deviceModel,
                deviceType = deviceInfo.deviceType,
                deviceOS = deviceInfo.deviceOS,
                osVersion = deviceInfo.deviceVersion,
                appVersion = getCurrentAppVersion()
            )
        )

        // The list screen pages with a filter; the notification poller loads all pages.
        val page = program.api.getFilteredTickets(page = 0, size = 10, status = null).content
        val all = program.api.getAllTickets().content
        assertEquals("Cannot connect", page.single { it.ticketId == created.ticketId }.ticketTitle)
        assertTrue(all.any { it.ticketId == created.ticketId })
    }

    @Test
    fun aiChatAnswersAMessage(): Unit = runBlocking {
        val chat = program.api.createAIChat()
        val reply = program.api.sendAIMessage(chat.chatId, SendAIMessageRequest(messageText = "Why is my connection slow?"))

        val messages = program.api.getAIChatMessages(chat.chatId).messages
        assertTrue(reply.messageText.isNotBlank())
        assertTrue(messages.any { it.messageText == "Why is my connection slow?" })
        assertTrue(messages.any { it.chatMessageId == reply.chatMessageId && it.messageText == reply.messageText })
    }

    @Test
    fun announcementsAreListed(): Unit = runBlocking {
        val announcements = program.api.getAllAnnouncements()

        assertTrue(announcements.isNotEmpty())
        assertTrue(announcements.all { !it.announcementTitle.isNullOrBlank() })
    }

    @Test
    fun faqIsListed(): Unit = runBlocking {
        val faq = program.api.retrieveAllFAQ()

        assertTrue(faq.isNotEmpty())
        assertTrue(faq.all { it.englishTitle.isNotBlank() && it.englishContent.isNotBlank() })
    }
}
