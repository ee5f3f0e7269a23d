/*
 * Keeps the stable-mode flag for the UI. It starts from defaultStableMode(), is replaced by the
 * stored value read in the background, and is saved again on every toggle. Switching the mode on
 * also clears MapDataCache.
 */
package com.ixnebex.lanbeza.ViewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixnebex.lanbeza.Database.Cache.MapDataCache
import com.ixnebex.lanbeza.PreferencesStorage
import com.ixnebex.lanbeza.defaultStableMode
import io.github.aakira.napier.Napier
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class StableModeViewModel(
    private val preferencesStorage: PreferencesStorage
) : ViewModel() {
    /**
     * Starts from defaultStableMode(). A non-null stored value replaces it once read, and null keeps
     * it.
     */
    private val _isStableMode = MutableStateFlow(defaultStableMode())
    val isStableMode = _isStableMode
    
    init {
        Napier.i("[StableModeVM] Initializing StableModeViewModel")
        // 启动时立即从 PreferencesStorage 读取最新值
        viewModelScope.launch {
            // Reads storage on Dispatchers.IO. As a child of viewModelScope, the read is cancelled
            // with the view model.
            launch(Dispatchers.IO) {
                preferencesStorage.getIsStableMode()?.let { storedValue ->
                    _isStableMode.value = storedValue
                }
            }
        }
    }
    
    /**
     * Updates the flow before saving, so observers see the new mode before the save completes.
     */
    suspend fun switchStableMode() {
        val newMode = !_isStableMode.value
        _isStableMode.value = newMode
        preferencesStorage.saveIsStableMode(newMode)
        
        // 如果切换到稳定模式，清除地图缓存
        if (newMode) {
            MapDataCache.clear()
        }
    }
}
