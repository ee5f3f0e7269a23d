/*
 * ChatPanel is a composable that gathers chat, ticket, node, connectivity and stack-trace state
 * from its view models and shared providers into Compose state, plus local UI flags kept with
 * remember. Each flow is collected with collectAsState, so any new emission recomposes the panel.
 * A keyed LaunchedEffect re-encodes the selected images to Base64 whenever the selection list
 * changes and prints their sizes.
 */
package com.ixnebex.lanbeza.ui.Ticket

import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.input.TextFieldValue
import io.github.alexzhirkevich.compottie.Compottie
import io.github.alexzhirkevich.compottie.LottieCompositionSpec
import io.github.alexzhirkevich.compottie.Url
import io.github.alexzhirkevich.compottie.animateLottieCompositionAsState
import io.github.alexzhirkevich.compottie.rememberLottieComposition
import kotlin.io.encoding.Base64
import kotlin.io.encoding.ExperimentalEncodingApi
import org.jetbrains.compose.resources.stringResource
import org.koin.compose.viewmodel.koinViewModel

/**
 * The opt-in is required because kotlin.io.encoding.Base64, used in the image effect at the end,
 * is marked experimental.
 */
@OptIn(ExperimentalEncodingApi::class)
@Composable
fun ChatPanel(
    homeViewModel: HomeViewModel,
    configViewModel: ConfigurationViewModel,
    onNavigateToRegister: () -> Unit,
    onNavigateToPolicy: () -> Unit,
    onNavigateToDialog: () -> Unit = {},
    triggerFullScreen: Boolean = false,
    onFullScreenHandled: () -> Unit = {},
    useCompactLayout: Boolean = false,
    onLargeLayoutEdgeToEdgeRelevantChange: (Boolean) -> Unit = {},
    onFullScreenPopoutIconVisibilityChange: (Boolean) -> Unit = {},
    chatViewModel: ChatViewModel = koinViewModel(),
    isLockedMode: Boolean = false,
    isWideMode: Boolean = false,
    autoPollEnabled: Boolean = true,
    onClose: (() -> Unit)? = null
) {
    // Collecting the language flow here means a locale change recomposes the panel, so the string
    // resources read below are fetched again.
    val currentLocale by appLanguageCodeFlow.collectAsState()

    // remember keeps these flags across recompositions, but they reset to their initial values
    // when the panel leaves composition.
    var showPopOutIcon by remember { mutableStateOf(false) }


    // Coroutines launched in this scope are cancelled when ChatPanel leaves composition.
    val scope = rememberCoroutineScope()

    var isNavigating by remember { mutableStateOf(false) }

    // TextFieldValue holds cursor and selection along with the text, so edits keep the caret
    // position.
    var messageText by remember { mutableStateOf(TextFieldValue("")) }
    // Each entry pairs a String with its bitmap; the effect below reads only the bitmap half.
    var selectedImages by remember { mutableStateOf<List<Pair<String, ImageBitmap>>>(emptyList()) }
    var showImagePicker by remember { mutableStateOf(false) }
    var isImagePickerProcessing by remember { mutableStateOf(false) }
    val messages by chatViewModel.messages.collectAsState()
    val isSendingMessage by chatViewModel.isSendingMessage.collectAsState()

    // State for text measuring layout
    var textLayoutResult by remember { mutableStateOf<TextLayoutResult?>(null) }

    val allNodes by homeViewModel.allNodes.collectAsState()
    val latencyResults by homeViewModel.latencyResults.collectAsState()
    val connectionState by homeViewModel.connectionState.collectAsState()
    val selectedNodeId by homeViewModel.selectedNodeId.collectAsState()
    val isLoading by homeViewModel.isLoading.collectAsState()
    val isDisconnecting by homeViewModel.isDisconnecting.collectAsState()
    val userRole by homeViewModel.userRole.collectAsState()

    val allTickets by chatViewModel.allTickets.collectAsState()

    // --- TICKET CACHE STATE ---
    val cachedTicketInfo by ChatDatabaseProvider.getTicketCacheRepository()
        .getCachedTicketInfo()
        .collectAsState(initial = null)

    // --- STACK TRACE UI STATE ---
    var stackTraceCooldownActive by remember { mutableStateOf(false) }
    var isStackTraceDebouncing by remember { mutableStateOf(false) }
    // These come from the global StackTraceLogger rather than a view model, so every screen
    // collecting them sees the same pending trace and dialog flag.
    val pendingStackTrace by StackTraceLogger.pendingStackTrace.collectAsState()
    val showStackTraceDialog by StackTraceLogger.showStackTraceDialog.collectAsState()

    // Track if we've shown pop-out icon this session
    var hasShownPopOutIcon by remember { mutableStateOf(false) }

    val internetState by DIHelper.getInternetMonitor().state.collectAsState()
    // Only InternetState.Available counts as connected; every other state is treated as offline.
    val isConnected = internetState is InternetState.Available
    var showFullScreenImageViewer by remember { mutableStateOf(false) }
    var fullScreenBitmap by remember {
        mutableStateOf<ImageBitmap?>(
            null
        )
    }

    // Remembering the list state keeps the scroll position across recompositions.
    val listState = rememberLazyListState()
    // UI State
    val pendingMessage by chatViewModel.pendingMessage.collectAsState()
    val isLoadingMessages by chatViewModel.isLoadingMessages.collectAsState()
    val isLoadingMoreMessages by chatViewModel.isLoadingMoreMessages.collectAsState()
    val currentChatId by chatViewModel.currentChatId.collectAsState()

    val isPingingNodes by homeViewModel.isPingingNodes.collectAsState()
    val hasProbeAttempted by homeViewModel.hasProbeAttempted.collectAsState()

    // stringResource can only be called during composition, so the placeholder is resolved here.
    val descriptionText = stringResource(Res.string.chat_input_placeholder)

    // Lottie animation for loading
    val compositionResult = rememberLottieComposition {
        // The composition loads from a remote JSON spec; its value stays null until loading
        // finishes.
        LottieCompositionSpec.Url("https://lottie.host/22ffb823-776b-4bad-970f-16e7eccbae24/Siv7gIUesV.json")
    }

    // With no key, remember keeps only the value present at first composition, while the animation
    // below reads compositionResult.value directly.
    var composition by remember { mutableStateOf(compositionResult.value) }
    // The animation loops without end at normal speed once a composition is available.
    val animationState by animateLottieCompositionAsState(
        composition = compositionResult.value,
        isPlaying = true,
        iterations = Compottie.IterateForever,
        speed = 1f
    )

    // Until a node probe has been attempted, the not-tested text is shown; afterwards the regular
    // pop-out text is used.
    val popOutMessage =
        if (!hasProbeAttempted)
            stringResource(Res.string.chat_popout_not_tested)
    else
             stringResource(Res.string.icon_popout_chat)

    val ticketAlertsStatus by chatViewModel.ticketAlertsStatus.collectAsState()

    val quickMessages by chatViewModel.quickMessages.collectAsState()

    // The effect runs on first composition and restarts whenever selectedImages is replaced by a
    // list that is not equal to the previous one, cancelling any run still in progress.
    LaunchedEffect(selectedImages) {
        println("\n===== SENDING FULL-SIZE IMAGES=====")

        val base64Images = selectedImages.map { (_, bitmap) ->
            val png = bitmap.toByteArray()
            // Padded Base64 yields 4 characters per 3 bytes, rounded up; a 3000-byte image gives
            // 4000 characters.
            val base64 = Base64.encode(png)

            println("Encoded full-size image length = ${png.size} bytes, base64 = ${base64.length}")

            base64
        }

        // With an empty selection the map produces nothing, so only the header and a size of 0 are
        // printed.
        println("\nSelectedImages length = ${selectedImages.size})")
    }

}
