package com.ixnebex.lanbeza.ViewModels

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixnebex.lanbeza.Network.AIChatMessage
import io.github.aakira.napier.Napier
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@StabilityInferred(parameters = 0)
class AIViewModel : ViewModel() {
    private val _currentChatId = MutableStateFlow<Int?>(null)
    private val _messages = MutableStateFlow(emptyList<AIChatMessage>())
    private val _isLoadingMessages = MutableStateFlow(false)
    private val _pendingMessage = MutableStateFlow<PendingMessage?>(null)
    private val temporaryImageData = mutableMapOf<String, ByteArray>()

    // Polling constants and state
    private var pollingJob: Job? = null
    private val pollingInterval = 3L * 1000L
    private val _isPolling = MutableStateFlow(false)
    fun storeTemporaryImageData(uuid: String, data: ByteArray) { temporaryImageData[uuid] = data }
    fun removeTemporaryImageData(uuid: String) { temporaryImageData.remove(uuid) }

    fun startPolling() {
        // Guard against a second loop; repeated calls while polling do nothing.
        if (_isPolling.value) return
        // Chat id is read once, so a later chat switch does not retarget a running loop.
        val chatId = _currentChatId.value
        if (chatId == null) {
            Napier.w("Cannot start polling: no active chat", tag = "[AIViewModel]")
            return
        }
        _isPolling.value = true
        pollingJob = viewModelScope.launch {
            while (_isPolling.value) {
                try {
                    val response = withContext(Dispatchers.IO) {
                        fetchChatMessages(chatId = chatId)
                    }
                    response?.let { messagesResponse ->
                        if (_isLoadingMessages.value) return@let
                        val localMessages = _messages.value
                        val remoteMessages = messagesResponse.messages
                        if (localMessages.isEmpty()) {
                            _messages.value = remoteMessages

                            withContext(Dispatchers.IO) {
                                saveFetchedMessages(remoteMessages, chatId)
                            }
                        } else {
                            // Messages whose chatMessageId is absent locally count as new.
                            val newMessages = remoteMessages.filter { remoteMsg ->
                                localMessages.none { localMsg ->
                                    localMsg.chatMessageId == remoteMsg.chatMessageId
                                }
                            }
                            if (newMessages.isNotEmpty()) {
                                // Prepend the new messages, keeping at most 100
                                val updatedList = (newMessages + localMessages).take(100)
                                _messages.value = updatedList

                                withContext(Dispatchers.IO) {
                                    notifyNewMessages(newMessages, chatId)
                                }
                                val pending = _pendingMessage.value
                                // A pending message with a permanent error stays visible;
                                // otherwise the arrival of new messages clears it.
                                if (pending != null && !pending.hasPermanentError) {
                                    _pendingMessage.value = null
                                }
                            } else {
                                // Runs only when nothing is new: a known id whose remote copy
                                // differs by != counts as updated.
                                val updatedMessages = remoteMessages.filter { remoteMsg ->
                                    val localMsg = localMessages.firstOrNull {
                                        it.chatMessageId == remoteMsg.chatMessageId
                                    }
                                    localMsg != null && localMsg != remoteMsg
                                }
                                if (updatedMessages.isNotEmpty()) {
                                    // Keeps the local order and size, swapping in the remote copy
                                    // wherever the id matches.
                                    val mergedList = localMessages.map { localMsg ->
                                        remoteMessages.firstOrNull {
                                            it.chatMessageId == localMsg.chatMessageId
                                        } ?: localMsg
                                    }
                                    _messages.value = mergedList

                                    withContext(Dispatchers.IO) {
                                        notifyUpdatedMessages(updatedMessages, chatId)
                                    }
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    Napier.e("Error during message polling", tag = "[AIViewModel]")
                }
                // Waits 3000 ms after every attempt, failed ones included.
                delay(pollingInterval)
            }
        }
    }

    fun stopPolling() {
        // Clearing the flag also ends the loop at its next check.
        _isPolling.value = false
        pollingJob?.cancel()
        pollingJob = null
    }

}
