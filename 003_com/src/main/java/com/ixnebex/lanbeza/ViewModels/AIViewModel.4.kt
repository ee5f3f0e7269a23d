package com.ixnebex.lanbeza.ViewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixnebex.lanbeza.Network.AIChat
import com.ixnebex.lanbeza.Network.AIChatMessage
import com.ixnebex.lanbeza.Network.APIService
import io.github.aakira.napier.Napier
import kotlin.time.Clock
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow

class AIViewModel(
    private val apiService: APIService,
    private val getCachedAIMessagesUseCase: GetCachedAIMessagesUseCase,
    private val saveAIMessagesUseCase: SaveAIMessagesUseCase,
    private val syncAIMessagesUseCase: SyncAIMessagesUseCase,
    private val getCachedAIChatsUseCase: GetCachedAIChatsUseCase,
    private val saveAIChatsUseCase: SaveAIChatsUseCase,
    private val getCachedAIMessageByRequestIdUseCase: GetCachedAIMessageByRequestIdUseCase
) : ViewModel() {

    private val _currentChatId = MutableStateFlow<Int?>(null)
    private val _messages = MutableStateFlow<List<AIChatMessage>>(emptyList())
    private var nextCursor: String? = null
    private var hasMore: Boolean = false
    private val _pendingMessage = MutableStateFlow<PendingMessage?>(null)
    private val _chatsList = MutableStateFlow<List<AIChat>>(emptyList())
    private val _isLoadingChats = MutableStateFlow(false)
    private var chatsCursor: String? = null
    private var hasMoreChats: Boolean = false
    private val _isNewChat = MutableStateFlow(false)

	fun loadChatsList(isLoadMore: Boolean = false) {
		viewModelScope.launch {
			// The check and set run on the main thread, so overlapping calls drop out instead of
			// fetching the same page twice.
			if (_isLoadingChats.value) return@launch

			_isLoadingChats.value = true
			try {
				val cursor = if (isLoadMore) chatsCursor else null

				val response = apiService.getAIChats(cursor = cursor)
				if (response != null) {
					val currentTime = Clock.System.now().toEpochMilliseconds()
					val cachedChats = response.chats.map { chat -> chat.toCached(currentTime) }
					withContext(Dispatchers.IO) {
						if (isLoadMore) {
							saveAIChatsUseCase.append(cachedChats, response.nextCursor, response.hasMore, currentTime)
						} else {
							saveAIChatsUseCase.replace(cachedChats, response.nextCursor, response.hasMore, currentTime)
						}
					}

					// Only the displayed list is sorted newest-first, while the cache keeps the
					// server's order. A loaded-more page is sorted on its own and appended, so the
					// list is not globally re-sorted.
					val newChats = response.chats.sortedByDescending { it.updatedAt }

					_chatsList.value = if (isLoadMore) {
						_chatsList.value + newChats
					} else {
						newChats
					}
					chatsCursor = response.nextCursor
					hasMoreChats = response.hasMore
				} else if (!isLoadMore && _chatsList.value.isEmpty()) {
					loadCachedChats()
				}

			} catch (e: Exception) {
				Napier.e("Failed to load chats", tag = "[AIViewModel]")
				if (!isLoadMore && _chatsList.value.isEmpty()) {
					loadCachedChats()
				}
			} finally {
				_isLoadingChats.value = false
			}
		}
	}

	fun loadMoreChats() {
		if (hasMoreChats && !_isLoadingChats.value) {
			loadChatsList(isLoadMore = true)
		}
	}

	fun selectChat(chatId: Int, loadMessagesImmediately: Boolean = true) {
		// State from the previous chat is cleared before switching, so its messages and cursor
		// cannot leak into the new one.
		stopPolling()
		_messages.value = emptyList()
		_pendingMessage.value = null
		_currentChatId.value = chatId
		_isNewChat.value = false
		nextCursor = null
		hasMore = false
		viewModelScope.launch {
			loadCachedMessages(chatId)
			if (loadMessagesImmediately) {
				loadMessages(chatId)
			}
		}
		// This runs in its own coroutine, so polling starts one second after selection even if
		// message loading has not finished.
		viewModelScope.launch {
			delay(1000L)
			startPolling()
		}
	}
}
