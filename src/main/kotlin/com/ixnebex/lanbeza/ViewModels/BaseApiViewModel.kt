/*
 * Base ViewModel for screens that need the API. It stores an APIService and, when constructed,
 * starts a coroutine that waits on APIReadinessManager before calling the overridable
 * initializeWithApi hook. The coroutine runs in its own main-dispatcher scope, which onCleared
 * cancels.
 */
package com.ixnebex.lanbeza.ViewModels

import androidx.lifecycle.ViewModel

import com.ixnebex.lanbeza.Network.APIReadinessManager
import com.ixnebex.lanbeza.Network.APIService

import io.github.aakira.napier.Napier

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * 有API依赖的ViewModel基类
 * 专门为需要访问网络API的ViewModel设计
 */
abstract class BaseApiViewModel(
    private val apiServiceInstance: APIService
) : ViewModel() {

    val apiService get() = apiServiceInstance
    /**
     * This member property hides the androidx viewModelScope extension inside subclasses, because
     * members take precedence over extensions. SupervisorJob stops one failed child from
     * cancelling its siblings.
     */
    protected val viewModelScope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    init {
        Napier.i("BaseApiViewModel init - scheduling API initialization")

        viewModelScope.launch {
            Napier.i("BaseApiViewModel - waiting for API ready")
            APIReadinessManager.executeWhenReady {
                try {
                    Napier.i("API is ready, calling initializeWithApi")
                    initializeWithApi()

                } catch (e: Exception) {
                    Napier.e("BaseApiViewModel - Error during API initialization: ${e.message}")
                }
            }
        }
    }

    /**
     * 有API依赖的初始化方法
     * 子类重写此方法来执行需要API的初始化操作
     */
    protected open suspend fun initializeWithApi() {
        // 子类重写此方法
    }

    override fun onCleared() {
        // Cancelling first stops a pending readiness wait or an initialization that is still
        // running.
        viewModelScope.cancel()
        super.onCleared()
    }
}
