/*
 * Events is a single shared analytics tracker. The public track methods build a TrackingEvent
 * stamped with the current session id, device OS and app version. The private track converts it
 * into a TrackingEventAPI with type-specific extra attributes, keeps the raw event in memory and
 * passes the converted one to every registered listener. initialize must run first: it sets the
 * storage and API service, rebuilds the coroutine scope, re-registers the default listeners,
 * starts a new session and launches a loop. That loop uploads the events found in
 * PreferencesStorage and clears storage and memory only after a confirmed success.
 */
package com.ixnebex.lanbeza.Event

import com.ixnebex.lanbeza.Network.APIService
import com.ixnebex.lanbeza.Network.DeviceInfo
import com.ixnebex.lanbeza.Network.UserInfo
import com.ixnebex.lanbeza.PreferencesStorage
import io.github.aakira.napier.Napier
import kotlin.time.Clock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * As an object, all of this state is one instance for the whole process, and calling initialize
 * again resets listeners, session and upload loop but leaves the in-memory events list untouched.
 */
object Events {
    /**
     * Raw events tracked since the last clear; this list is only counted and pruned here, because
     * uploadToBackend reads from storage instead.
     */
    private val events = mutableListOf<TrackingEvent>()
    /**
     * Listeners are notified in registration order; initialize clears this list, so listeners
     * added before it are dropped.
     */
    private val listeners = mutableListOf<EventListener>()

    /**
     * Generated once when the object is created and replaced by startNewSession; each event copies
     * the value current at tracking time.
     */
    private var sessionId = generateSessionId()
    private var userInfo: UserInfo? = null
    private var userId: String? = null
    private var userRole: String? = null
    private var device: DeviceInfo? = null
    private var appVersion: String? = null

    // 流程追踪
    private var currentFlowName: String? = null
    private var flowStartTime: Long? = null
    private val flowSteps = mutableListOf<String>()
    private val flowAction = mutableListOf<String>()

    /**
     * Handle to the single periodic upload loop, cancelled before a new one is launched so that at
     * most one loop runs from startPeriodicUpload.
     */
    private var uploadJob: Job? = null
    /**
     * SupervisorJob keeps one failed child from cancelling the scope; the scope is a var because a
     * cancelled scope cannot launch again and must be replaced.
     */
    private var uploadScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * Reading this or apiService before initialize throws UninitializedPropertyAccessException,
     * which uploadToBackend catches and logs.
     */
    private lateinit var preferencesStorage: PreferencesStorage

    private lateinit var apiService: APIService

    fun initialize(
        userInfo: UserInfo?,
        device: DeviceInfo?,
        appVersion: String,
        preferenceStorage: PreferencesStorage,
        apiService: APIService
    ) {
        // 先彻底清理旧的 scope
        uploadJob?.cancel()
        // Cancelling the old scope stops any coroutine still running in it, and the new scope
        // created next is the one later launches use.
        uploadScope.cancel()
        // 重新创建
        uploadScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

        // These must be assigned before startPeriodicUpload, because the first upload runs at once
        // and reads preferencesStorage and apiService.
        this.userInfo = userInfo
        this.device = device
        this.appVersion = appVersion
        this.preferencesStorage = preferenceStorage
        this.apiService = apiService

        // 重置状态
        listeners.clear()
        // Clearing listeners first keeps a repeated initialize from registering ConsoleLogger and
        // SavePreference twice.
        startNewSession()

        // 启动
        setUpListener(preferenceStorage)
        startPeriodicUpload()
        Napier.i("[Events] uploadScope isActive: ${uploadScope.isActive}")
        Napier.i("[Events] Initialized, UserId: ${this.userInfo?.id}, deviceOS: ${this.device?.deviceOS}")
    }

    private fun setUpListener(preferenceStorage: PreferencesStorage) {
        addListener(ConsoleLogger())
        addListener(SavePreference(preferenceStorage))
    }

    /**
     * Uploads once right away, then every 900_000 ms (15 minutes); a failed upload is logged and
     * the loop keeps going.
     */
    private fun startPeriodicUpload() {
        uploadJob?.cancel()
        Napier.i("[Events] Start period update")
        uploadJob = uploadScope.launch {
            try {
                uploadToBackend()
            } catch (e: Exception) {
                Napier.e("[Events] Initial upload failed: ${e.message}", e)
            }

            // The loop ends when uploadJob or uploadScope is cancelled, since isActive turns false
            // and delay throws on cancellation.
            while (isActive) {
                delay(900_000L)
                try {
                    uploadToBackend()
                } catch (e: Exception) {
                    Napier.e("[Events] Periodic upload failed: ${e.message}", e)
                }
            }
        }
    }

    /**
     * Public and suspending, so callers can force an immediate flush; a null or empty stored list
     * returns before any network call, and errors are logged, not rethrown.
     */
    suspend fun uploadToBackend() {
        try {
            Napier.i("[Events] Fetching events from storage...")
            val currentSavedEvents: List<TrackingEventAPI> = preferencesStorage.getTrackingEvent() ?: emptyList()
            Napier.i("[Events] Current saved events size: ${currentSavedEvents.size}")

            if (currentSavedEvents.isEmpty()) {
                Napier.i("[Events] No events to upload")
                return
            }

            val success = apiService.sendTrackingInfo(currentSavedEvents)

            // The comparison with true treats false and null alike, so the stored events stay for
            // the next round.
            if (success == true) {
                preferencesStorage.clearTrackingEvent()
                // This also resets the in-memory list that getEventCount reports on.
                clearEvents()

                Napier.i("[Events] Successfully uploaded ${currentSavedEvents.size} events and cleared storage")
            } else {
                Napier.e("[Events] Upload failed, keeping events for retry")
            }
            return
        } catch (e: Exception) {
            Napier.e("Error upload event: ${e.message}")
        }
    }

    // 基础事件追踪方法
    private fun track(event: TrackingEvent) {
        // Being a when expression without else, it must cover every EventType; each branch stamps
        // eventTimestamp with the time of conversion, not the event's own timestamp.
        val apiEvent = when (event.eventType) {
            EventType.PAGE_VIEW -> {
                TrackingEventAPI(
                    sessionId = event.sessionId,
                    deviceOS = event.deviceOS,
                    appVersion = event.appVersion,
                    eventName = event.eventName,
                    eventType = event.eventType,
                    eventTimestamp = Clock.System.now().toEpochMilliseconds(),
                    currentPage = event.currentPage,
                    extraAttributes = emptyMap()
                )
            }

            EventType.PAGE_EXIT -> {
                // Only non-null fields become entries, as strings; for example stayDurationMs 1500
                // and hasScrolled false give stayDuration to "1500" and hasScrolled to "false".
                val extra = buildMap<String, String> {
                    event.stayDurationMs?.let { put("stayDuration", it.toString()) }
                    event.hasScrolled?.let { put("hasScrolled", it.toString()) }
                    event.scrollPercentage?.let { put("scrollPercentage", it.toString()) }
                }

                TrackingEventAPI(
                    sessionId = event.sessionId,
                    deviceOS = event.deviceOS,
                    appVersion = event.appVersion,
                    eventName = event.eventName,
                    eventType = event.eventType,
                    eventTimestamp = Clock.System.now().toEpochMilliseconds(),
                    currentPage = event.currentPage,
                    extraAttributes = extra
                )
            }

            EventType.BUTTON_CLICK -> {
                val extra = buildMap<String, String> {
                    // The button type is sent by its enum name.
                    event.buttonType?.let { put("buttonType", it.name) }
                    event.value?.let { put("value", it) }
                    event.targetPage?.let { put("targetPage", it) }
                }

                TrackingEventAPI(
                    sessionId = event.sessionId,
                    deviceOS = event.deviceOS,
                    appVersion = event.appVersion,
                    eventName = event.eventName,
                    eventType = event.eventType,
                    eventTimestamp = Clock.System.now().toEpochMilliseconds(),
                    currentPage = event.currentPage,
                    extraAttributes = extra
                )
            }

            EventType.ERROR -> {
                val extra = buildMap<String, String> {
                    // For errors the generic value field is what carries the message.
                    event.value?.let { put("errorMessage", it) }
                }

                TrackingEventAPI(
                    sessionId = event.sessionId,
                    deviceOS = event.deviceOS,
                    appVersion = event.appVersion,
                    eventName = event.eventName,
                    eventType = event.eventType,
                    eventTimestamp = Clock.System.now().toEpochMilliseconds(),
                    currentPage = event.currentPage,
                    extraAttributes = extra
                )
            }

            EventType.PAGER_TAB -> {
                val extra = buildMap<String, String> {
                    event.targetTab?.let { put("targetTab", it) }
                }

                TrackingEventAPI(
                    sessionId = event.sessionId,
                    deviceOS = event.deviceOS,
                    appVersion = event.appVersion,
                    eventName = event.eventName,
                    eventType = event.eventType,
                    eventTimestamp = Clock.System.now().toEpochMilliseconds(),
                    currentPage = event.currentPage,
                    extraAttributes = extra
                )
            }
        }

        // The raw event is kept while listeners receive only the converted API form.
        events.add(event)
        notifyListeners(apiEvent)
    }

    // 便捷方法：按钮点击
    fun trackButtonEvent(
        buttonName: String,
        currentPage: String,
        buttonType: ButtonType,
        value: String? = null,
        targetPage: String? = null
    ) {
        // When initialize has not set device or appVersion, the fallbacks "Unknown OS" and
        // "Unknown Version" are sent.
        track(
            TrackingEvent(
                eventName = buttonName,
                eventType = EventType.BUTTON_CLICK,
                currentPage = currentPage,
                sessionId = sessionId,
                deviceOS = device?.deviceOS ?: "Unknown OS",
                appVersion = appVersion ?: "Unknown Version",
                buttonType = buttonType,
                value = value,
                targetPage = targetPage,
            )
        )
    }

    // 便捷方法：页面浏览
    fun trackPageView(pageName: String) {
        track(
            TrackingEvent(
                eventName = "pageView_$pageName",
                eventType = EventType.PAGE_VIEW,
                currentPage = pageName,
                sessionId = sessionId,
                deviceOS = device?.deviceOS ?: "Unknown OS",
                appVersion = appVersion ?: "Unknown Version",
            )
        )
    }

    // 页面停留时长
    fun trackPageExit(
        pageName: String,
        stayDurationMs: Long,
        hasScrolled: Boolean = false,
        scrollPercentage: Int? = null
    ) {
        // hasScrolled defaults to false, so it is always in the extra map, while scrollPercentage
        // is left out when null.
        track(
            TrackingEvent(
                eventName = "pageExit_$pageName",
                eventType = EventType.PAGE_EXIT,
                currentPage = pageName,
                sessionId = sessionId,
                deviceOS = device?.deviceOS ?: "Unknown OS",
                appVersion = appVersion ?: "Unknown Version",
                stayDurationMs = stayDurationMs,
                hasScrolled = hasScrolled,
                scrollPercentage = scrollPercentage,
            )
        )
    }

    // Pager Tab 切换
    fun trackPagerTab(
        toTab: String,
        currentPage: String,
    ) {
        // The tab name appears both in the event name, such as "tabChange_Tab1", and in the
        // targetTab attribute.
        track(
            TrackingEvent(
                eventName = "tabChange_$toTab",
                eventType = EventType.PAGER_TAB,
                currentPage = currentPage,
                sessionId = sessionId,
                deviceOS = device?.deviceOS ?: "Unknown OS",
                appVersion = appVersion ?: "Unknown Version",
                targetTab = toTab
            )
        )
    }

    private fun resetFlow() {
        currentFlowName = null
        flowStartTime = null
        flowSteps.clear()
        flowAction.clear()
    }

    fun addListener(listener: EventListener) {
        listeners.add(listener)
        Napier.i("[Events] Listener added")
    }

    fun removeListener(listener: EventListener) {
        listeners.remove(listener)
        Napier.i("[Events] Listener removed")
    }

    /**
     * Each listener runs in its own try, so one that throws is logged and the rest are still
     * notified.
     */
    private fun notifyListeners(event: TrackingEventAPI) {
        listeners.forEach { listener ->
            try {
                listener.onEvent(event)
            } catch (e: Exception) {
                Napier.e("[Events] Listener error: ${e.message}", e)
            }
        }
    }

    fun startNewSession() {
        // Only events tracked after this call carry the new id.
        sessionId = generateSessionId()
        Napier.i("[Events] New session: $sessionId")
    }

    private fun generateSessionId(): String {
        // Epoch milliseconds, an underscore and a random number from 0 to 999999 inclusive; millis
        // 1000 and random 42 give "1000_42".
        return "${Clock.System.now().toEpochMilliseconds()}_${(0..999999).random()}"
    }

    fun clearEvents() {
        val count = events.size
        events.clear()
        Napier.i("[Events] Cleared $count events from memory")
    }

    fun clearOldEvents(olderThanTimestamp: Long) {
        val initialSize = events.size
        // The comparison is strict, so with a cutoff of 500 an event at 499 is removed and one at
        // 500 is kept.
        events.removeAll { it.timestamp < olderThanTimestamp }
        val removed = initialSize - events.size
        Napier.i("[Events] Removed $removed old events")
    }

    fun getEventCount(): Int = events.size

    /**
     * Stops the upload loop without recreating the scope, so uploads resume only after another
     * initialize; listeners stay registered and still receive tracked events.
     */
    fun cleanUp() {
        uploadJob?.cancel()
        uploadScope.cancel()

        listeners.forEach { listener ->
            if (listener is SavePreference) {
                listener.cleanUp()
            }
        }
    }
}
