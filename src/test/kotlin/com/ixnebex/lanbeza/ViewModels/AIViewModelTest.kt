/*
 * Drives AIViewModel against the program's server in one signed-in HomeSession that all tests
 * share. The ask helper sends through sendPresetPrompt and returns the message list once it has
 * grown by two. The list is newest first, so index 0 is the answer. The tests compare what the
 * view model shows with the server's aiChats and objects, and with the Room caches for messages
 * and images. They also parse answers the way the screen does. One Compose test checks the
 * assistant route's back handling, and the other tests call stopPolling when done.
 */
package com.ixnebex.lanbeza.ViewModels

import androidx.compose.material3.Text
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import androidx.savedstate.read
import com.ixnebex.lanbeza.Database.VPNDatabase
import com.ixnebex.lanbeza.VPN.HomeSession
import com.ixnebex.lanbeza.VPN.awaitValue
import com.ixnebex.lanbeza.VPN.eventually
import com.ixnebex.lanbeza.Network.ConfirmImageGenResult
import com.ixnebex.lanbeza.ui.AI.HuoAI
import com.ixnebex.lanbeza.ui.AI.ParsedToolCall
import com.ixnebex.lanbeza.ui.AI.ToolCallParser
import com.ixnebex.lanbeza.ui.AI.sendPresetPrompt
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import org.koin.compose.viewmodel.koinViewModel
import com.ixnebex.lanbeza.ui.generateImageUuid
import kotlin.test.assertContentEquals
import kotlin.test.assertEquals
import kotlin.test.assertNotNull
import kotlin.test.assertTrue

/** The assistant screen's view model against the stand-in: chats, messages, answers, cache. */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class AIViewModelTest {
    /**
     * Chats made by earlier tests stay on the server, so the assertions pick chats by id and do
     * not count them.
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

    /** Sends as the screen does (a new chat first if none is open); waits for the answer. */
    private fun ask(ai: AIViewModel, text: String): List<com.ixnebex.lanbeza.Network.AIChatMessage> {
        // The size is read before sending, because a question and its answer add exactly two
        // entries: with 4 shown, ask waits for 6.
        val before = ai.messages.value.size
        runBlocking { sendPresetPrompt(ai.currentChatId.value, ai, text) {} }
        return ai.messages.awaitValue { it.size == before + 2 }
    }

    @Test
    fun presetPromptStartsAChatAndTheAnswerComesAfterTheQuestion() {
        val ai = s.koin.get<AIViewModel>()
        // The test waits until the preset prompts have loaded and uses the first one.
        val prompt = ai.presetPromptsState.awaitValue { it.prompts.isNotEmpty() }.prompts.first()

        val shown = ask(ai, prompt.promptMessageText)

        // Newest first: the stand-in's answer, then the user's question.
        assertEquals(listOf("AI", "USER"), shown.map { it.senderType })
        assertEquals(prompt.promptMessageText, shown[1].messageText)
        val chat = s.program.server.state.aiChats.single { it.chatId == ai.currentChatId.value }
        // The server keeps messages oldest first, so the view model's newest-first list is
        // reversed before the texts are compared.
        assertEquals(chat.messages.map { it.text }, shown.reversed().map { it.messageText })
        ai.stopPolling()
    }

    @Test
    fun aPickedImageIsUploadedSentWithTheQuestionAndShownAgain() {
        // Makes a 4×4 RGB image (all black, as a new BufferedImage is) and encodes it to PNG bytes
        // in memory.
        val png = java.io.ByteArrayOutputStream().also { javax.imageio.ImageIO.write(java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()
        val ai = s.koin.get<AIViewModel>()
        // As the screen does: the picked bytes under a temporary uuid, then sent with the text in a new chat.
        val picked = generateImageUuid()
        ai.storeTemporaryImageData(picked, png)
        ai.createNewChat(false)
        // The chat id arrives after createNewChat returns, so the test waits for it to be
        // non-null.
        val chatId = ai.currentChatId.awaitValue { it != null }!!
        ai.sendMessage("What is in this picture?", listOf(picked))

        val sent = ai.messages.awaitValue { list -> list.any { it.senderType == "USER" } }.single { it.senderType == "USER" }
        ai.stopPolling()
        // The image id is read from the sent message, which carries exactly one image.
        val uuid = sent.images.single()
        val held = s.program.server.state.aiChats.single { it.chatId == chatId }.messages.single { it.id == sent.chatMessageId }
        assertEquals(listOf("What is in this picture?", uuid), listOf(held.text, held.images.single()))
        // The uploaded object must match the picked PNG byte for byte.
        assertContentEquals(png, s.program.server.state.objects.getValue(uuid).bytes)

        // With no local copy the chat fetches it through the download URL.
        runBlocking { s.koin.get<VPNDatabase>().cachedAIImageDataDao().deleteImagesByChatId(chatId) }
        assertContentEquals(png, runBlocking { s.koin.get<AIViewModel>().downloadAndCacheImage(uuid) })
    }

    @Test
    fun chatsAreListedAndOneIsDeleted() {
        val ai = s.koin.get<AIViewModel>()
        ask(ai, "First chat")
        // The id is captured right after asking, before resetChat clears the open chat, so the
        // next ask starts a new chat.
        val first = ai.currentChatId.value!!
        ai.resetChat()
        ask(ai, "Second chat")
        val second = ai.currentChatId.value!!

        ai.loadChatsList()
        // The list may hold chats from other tests, so the test only requires both ids to be
        // present.
        val listed = ai.chatsList.awaitValue { list -> list.map { it.chatId }.containsAll(listOf(first, second)) }
        // The chat's title comes from its first question.
        assertEquals("First chat", listed.single { it.chatId == first }.chatTitle)

        ai.deleteChat(first)
        ai.chatsList.awaitValue { list -> list.none { it.chatId == first } }
        // The server keeps the deleted chat and marks it deleted; single fails if the chat was
        // removed outright.
        assertTrue(s.program.server.state.aiChats.single { it.chatId == first }.deleted)
        // Deleting a chat that is not open leaves the second chat current.
        assertEquals(second, ai.currentChatId.value)
        ai.stopPolling()
    }

    @Test
    fun aChatReopenedOfflineShowsItsCachedMessages() {
        val ai = s.koin.get<AIViewModel>()
        val cache = s.koin.get<VPNDatabase>().cachedAIMessageDao()
        val asked = ask(ai, "Cached question")
        val chatId = ai.currentChatId.value!!
        // The cache is written after the answer shows, so the test polls until both entries of the
        // chat are stored.
        eventually { cache.getMessagesByChatId(chatId).size == 2 }
        // Another chat afterwards must not take the first one's place in the cache.
        ai.resetChat()
        ask(ai, "Another question")
        eventually { cache.getMessagesByChatId(ai.currentChatId.value!!).size == 2 }
        ai.stopPolling()

        // Inside the offline block the view model is taken from Koin again and the first chat is
        // selected by id. Its messages must match, in order, the ids that ask returned online.
        s.offline {
            val reopened = s.koin.get<AIViewModel>()
            reopened.selectChat(chatId)
            eventually { reopened.messages.value.map { it.chatMessageId } == asked.map { it.chatMessageId } }
            reopened.stopPolling()
        }
    }

    @Test
    fun askingToConnectAnswersWithTheNodeConnectionTheScreenShows() {
        val ai = s.koin.get<AIViewModel>()
        // first() is the newest entry, which is the answer.
        val answer = ask(ai, "Please connect me to a fast node").first()
        // The screen parses an answer this way to pick its bubble.
        val parsed = ToolCallParser.extractResponse(answer.messageText, answer.isFunctionCalled)
        assertEquals(ParsedToolCall.NodeConnectionDefault, parsed.toolCall)
        ai.stopPolling()
    }

    @Test
    fun aConfirmedImageGenerationBringsTheImage() {
        val ai = s.koin.get<AIViewModel>()
        val answer = ask(ai, "Draw a lighthouse at night").first()
        assertEquals(ParsedToolCall.ImageGeneration, ToolCallParser.extractResponse(answer.messageText, answer.isFunctionCalled).toolCall)
        // The preview id is kept so the test can tell when polling has swapped in a different
        // image.
        val preview = answer.images.single()

        assertEquals(ConfirmImageGenResult.READY, runBlocking { ai.confirmImageGen(ai.currentChatId.value!!, answer.chatMessageId) })
        // Polling swaps in the full image and the CALLED status on the same message.
        val shown = ai.messages.awaitValue { list -> list.any { it.chatMessageId == answer.chatMessageId && it.images.single() != preview } }
            .single { it.chatMessageId == answer.chatMessageId }
        assertEquals("CALLED", shown.functionStatus)
        // assertNotNull returns the bytes. ImageIO.read returns null for data it cannot decode, so
        // the next check proves the download is a real image.
        val bytes = assertNotNull(runBlocking { ai.downloadAndCacheImage(shown.images.single()) })
        assertNotNull(javax.imageio.ImageIO.read(bytes.inputStream()))
        ai.stopPolling()
    }

    @OptIn(ExperimentalTestApi::class)
    @Test
    fun aSecondBackTapWhileLeavingDoesNotAlsoLeaveTheScreenBelow() = runComposeUiTest {
        // nav is assigned during composition and then used from the test through runOnUiThread.
        lateinit var nav: NavHostController
        setContent {
            WithViewModelStore {
                nav = rememberNavController()
                val ai = koinViewModel<AIViewModel>()
                // The assistant's route as App.kt declares it, above a screen it was opened from.
                NavHost(nav, startDestination = "below") {
                    composable("below") { Text("below") }
                    composable("huoAI?chatId={chatId}", listOf(navArgument("chatId") { type = NavType.StringType; nullable = true })) {
                        // A missing or non-numeric chatId becomes -1; navigate("huoAI") passes
                        // none, so the screen opens with -1.
                        HuoAI(nav, false, ai, true, 0.dp, it.arguments?.read { getStringOrNull("chatId") }?.toIntOrNull() ?: -1)
                    }
                }
            }
        }
        // Navigation runs on the UI thread.
        runOnUiThread { nav.navigate("huoAI") }
        waitUntil(timeoutMillis = 10_000) { nav.currentDestination?.route?.startsWith("huoAI") == true }

        // Two taps on the top bar's back arrow, the second before the delayed exit has run.
        onNodeWithContentDescription("Back").performClick()
        // Waiting for idle lets the first tap be handled before the second arrives.
        waitForIdle()
        onNodeWithContentDescription("Back").performClick()
        // The test sleeps 1.5 s of real time so the delayed exit can run. After that, "below" must
        // still be on screen, which shows that only one pop happened.
        Thread.sleep(1_500)

        waitForIdle()
        onNodeWithText("below").assertExists()
    }
}
