package com.ixnebex.lanbeza

import io.github.aakira.napier.Napier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * State manager for the selected date range filter
 * Persists the selected date range to preferences storage
 */
class FilterStateManager(private val preferencesStorage: PreferencesStorage) {
    /**
     * SupervisorJob keeps one failed launch from cancelling later ones. The scope lasts as long as
     * this object.
     */
    private val scope = CoroutineScope(SupervisorJob())
    
    // Selected range for filtering (0 = All, 7 = 7 days, 30 = 30 days)
    private val _selectedRange = MutableStateFlow(0)
    // Serialises the initial load with saves so the stored value is read after any pending save
    private val rangeMutex = Mutex()
    val selectedRange: StateFlow<Int> = _selectedRange.asStateFlow()

    // History filters follow the selected range; pages hold HISTORY_PAGE_SIZE records
    val filterInvitationHistoryStateChanged: StateFlow<HistoryFilterState> = selectedRange
        .map { HistoryFilterState(days = it, limit = HISTORY_PAGE_SIZE) }
        .stateIn(scope, SharingStarted.Eagerly, HistoryFilterState(days = 0, limit = HISTORY_PAGE_SIZE))
    val tierOneEarningFilterState: StateFlow<HistoryFilterState> = filterInvitationHistoryStateChanged
    val tierTwoEarningFilterState: StateFlow<HistoryFilterState> = filterInvitationHistoryStateChanged
    
    init {
        // Load saved value on initialization
        loadSaveRange()
    }
    
    /**
     * Load saved range from preferences storage
     */
    private fun loadSaveRange() {
        // Loading runs asynchronously, so selectedRange reads 0 until the stored value arrives.
        scope.launch { rangeMutex.withLock {
            try {
                val savedRange = preferencesStorage.getDropdownFilterRange()
                // Convert options to range values
                val rangeValue = when (savedRange) {
                    "Thirty" -> 30
                    "All" -> 0
                    "Seven" -> 7
                    else -> 0
                }
                _selectedRange.value = rangeValue
                Napier.i("[FilterStateManager] - Loaded saved range: $rangeValue days")
            } catch (e: Exception) {
                Napier.e("[FilterStateManager] - Error loading saved range: ${e.message}")
                _selectedRange.value = 0
            }
        } }
    }
    
    fun updateSelectedRange(range: Int) {
        // Prevent unnecessary updates if value hasn't changed
        if (_selectedRange.value == range) {
            Napier.i("[FilterStateManager] - Range already set to $range, ignoring")
            return
        }
        
        // The flow is updated only after the save succeeds. If saving throws, the old value stays.
        scope.launch { rangeMutex.withLock {
            try {
                // Convert range value to dropdown options key
                val optionKey = when (range) {
                    0 -> "All"
                    7 -> "Seven"
                    30 -> "Thirty"
                    else -> "All"
                }
                
                // Save to persistent storage
                preferencesStorage.saveDropdownFilterRange(optionKey)
                
                // Update StateFlow
                _selectedRange.value = range
                Napier.i("[FilterStateManager] - Updated selected range to: $range")
            } catch (e: Exception) {
                Napier.e("[FilterStateManager] - Error updating selected range: ${e.message}")
            }
        } }
    }
}

private const val HISTORY_PAGE_SIZE = 20

/**
 * Days back to show (0 = all) and page size for a history list.
 */
data class HistoryFilterState(val days: Int, val limit: Int)
