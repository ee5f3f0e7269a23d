/*
 * Keeps payment history for EN and CN in separate state flows and copies the list for the language
 * being shown into paymentHistory for the UI to bind to. Both languages load once an
 * auth-initialisation event reports completion. Each load runs as a coroutine in viewModelScope
 * and sets its own loading flag and the overall flag on the main dispatcher. switchToLanguage
 * changes which cached list is shown, and refreshData reloads both languages in parallel.
 */
package com.ixnebex.lanbeza.ViewModels

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixnebex.lanbeza.Core.AppInitializationEvents
import com.ixnebex.lanbeza.Network.APIService
import com.ixnebex.lanbeza.Network.PaymentHistory
import io.github.aakira.napier.Napier
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * apiService is the only source of records; nothing here writes records back.
 */
class PaymentHistoryViewModel(private val apiService: APIService) : ViewModel() {
    // 语言特定的数据存储 - 使用StateFlow便于UI订阅
    private val _paymentHistoryDataEN = MutableStateFlow(LanguagePaymentHistoryData())
    val paymentHistoryDataEN: StateFlow<LanguagePaymentHistoryData> = _paymentHistoryDataEN
    
    private val _paymentHistoryDataCN = MutableStateFlow(LanguagePaymentHistoryData())
    val paymentHistoryDataCN: StateFlow<LanguagePaymentHistoryData> = _paymentHistoryDataCN
    
    // 当前显示的数据 - 用于UI直接绑定
    private val _paymentHistory = MutableStateFlow<List<PaymentHistory>>(emptyList())
    val paymentHistory: StateFlow<List<PaymentHistory>> = _paymentHistory
    
    // 整体加载状态
    private val _isLoadingViewModel = MutableStateFlow(true)
    /**
     * This starts as true, so the UI reports loading even before the initialisation event arrives
     * and any fetch begins.
     */
    val isLoadingViewModel: StateFlow<Boolean> = _isLoadingViewModel
    
    // 英文数据加载状态
    private val _isLoadingEN = MutableStateFlow(false)
    val isLoadingEN: StateFlow<Boolean> = _isLoadingEN
    
    // 中文数据加载状态
    private val _isLoadingCN = MutableStateFlow(false)
    val isLoadingCN: StateFlow<Boolean> = _isLoadingCN
    
    // 当前显示的语言
    private var currentLanguageCode = "CN"
    
    // 刷新状态
    @get:JvmName("isRefreshingState")
    var isRefreshing = mutableStateOf(false)
    
    init {
        // 等待初始化完成事件后加载数据
        viewModelScope.launch {
            // Every true emission starts two new fetches, so repeated true values reload both
            // languages again.
            AppInitializationEvents.postAuthInitCompleted.collect { completed ->
                if (completed) {
                    fetchPaymentHistoryForLanguage("EN")
                    fetchPaymentHistoryForLanguage("CN")
                }
            }
        }
    }
    
    // 根据语言获取支付历史数据
    fun getPaymentHistoryDataForLanguage(language: String): LanguagePaymentHistoryData {
        // The input is lowercased first, so "EN" and "en" match; any other value, such as "fr",
        // falls back to the CN data.
        return when (language.lowercase()) {
            "en" -> _paymentHistoryDataEN.value
            "cn" -> _paymentHistoryDataCN.value
            else -> _paymentHistoryDataCN.value // 默认使用中文数据
        }
    }
    
    // 切换语言时更新当前显示的数据
    fun switchToLanguage(language: String) {
        // This normalises to the upper-case code that the load results are compared against; for
        // example, "En" becomes "EN" and "fr" becomes "CN".
        val languageCode = when(language.lowercase()) {
            "en" -> "EN"
            "cn" -> "CN"
            else -> "CN" // 默认中文
        }
        
        currentLanguageCode = languageCode
        val languageData = getPaymentHistoryDataForLanguage(language)
        _paymentHistory.value = languageData.paymentHistory
        
        // 检查数据是否为空，如果为空则触发加载
        if (languageData.paymentHistory.isEmpty()) {
            // A language whose last load returned no records, or failed, is fetched again on every
            // switch to it.
            fetchPaymentHistoryForLanguage(languageCode)
        }
    }
    
    /**
     * The minor units are split into whole and two-digit fraction parts; for example, 12345
     * becomes "123.45" and 7 becomes "0.07", because padStart turns 7 into "07".
     */
    fun convertedAmount(history: PaymentHistory) : String {
        val amount = history.amount / 100.00
        val integer = amount.toInt()  // 提取整数部分
        val decimals = ((amount - integer) * 100).roundToInt()  // 提取小数部分（只保留两位）
        
        return "$integer.${decimals.toString().padStart(2, '0')}"  // 确保小数部分是两位
    }
    
    // 为特定语言获取支付历史
    fun fetchPaymentHistoryForLanguage(language: String) {
        // Calls are not deduplicated, so two quick calls for one language run two overlapping
        // loads, and the later one to finish wins.
        viewModelScope.launch { loadPaymentHistoryForLanguage(language) }
    }
    
    private suspend fun loadPaymentHistoryForLanguage(language: String) {
        run {
            // Any code other than "EN", in any case, is stored and flagged as CN, but the raw
            // string is still passed to the API.
            val isEN = language.uppercase() == "EN"
            
            // 使用主线程更新加载状态
            withContext(Dispatchers.Main) {
                if (isEN) {
                    _isLoadingEN.value = true
                } else {
                    _isLoadingCN.value = true
                }
                // The overall flag is raised on every load start and is only lowered in finally
                // once both per-language flags are false.
                _isLoadingViewModel.value = true
            }
            
            try {
                // A null response is treated as no records, and records with an empty planTitle
                // are dropped before storing.
                val fetchedPaymentHistory = apiService.getPaymentHistory(language) ?: emptyList()
                val filteredPaymentHistory = fetchedPaymentHistory.filter { it.planTitle.isNotEmpty() }
                
                val languageData = LanguagePaymentHistoryData(
                    paymentHistory = filteredPaymentHistory
                )
                
                // 使用主线程更新数据
                withContext(Dispatchers.Main) {
                    // A load replaces the displayed list only when its language is the one shown.
                    if (isEN) {
                        _paymentHistoryDataEN.value = languageData
                        Napier.i("[PaymentHistoryViewModel] EN payment history loaded: ${filteredPaymentHistory.size} records")
                        if (currentLanguageCode == "EN") {
                            _paymentHistory.value = filteredPaymentHistory
                        }
                    } else if (currentLanguageCode == "EN") {
                        _paymentHistoryDataCN.value = languageData
                        Napier.i("[PaymentHistoryViewModel] CN payment history loaded: ${filteredPaymentHistory.size} records")
                    } else {
                        _paymentHistoryDataCN.value = languageData
                        Napier.i("[PaymentHistoryViewModel] CN payment history loaded: ${filteredPaymentHistory.size} records")
                        
                        // 如果是中文语言，立即更新当前显示数据
                        _paymentHistory.value = filteredPaymentHistory
                    }
                }
            } catch (e: Exception) {
                // On failure the cached data for that language is reset to empty, but a failed EN
                // load leaves the displayed list untouched.
                Napier.e("[PaymentHistoryViewModel] Error fetching $language payment history: ${e.message}")
                // 使用主线程更新错误状态
                withContext(Dispatchers.Main) {
                    val emptyData = LanguagePaymentHistoryData()
                    if (isEN) {
                        _paymentHistoryDataEN.value = emptyData
                    } else {
                        _paymentHistoryDataCN.value = emptyData
                        if (currentLanguageCode != "EN") _paymentHistory.value = emptyList()
                    }
                }
            } finally {
                // 完成加载状态
                withContext(Dispatchers.Main) {
                    if (isEN) {
                        _isLoadingEN.value = false
                    } else {
                        _isLoadingCN.value = false
                    }
                    
                    // 只有当所有加载都完成时才更新总体加载状态
                    if (!_isLoadingEN.value && !_isLoadingCN.value) {
                        _isLoadingViewModel.value = false
                    }
                }
            }
        }
    }
    
    // 刷新数据
    fun refreshData() {
        // The flag is set before launching so the UI sees the refresh state at once.
        isRefreshing.value = true
        viewModelScope.launch {
            try {
                // 重新加载中英文数据
                listOf(
                    launch { loadPaymentHistoryForLanguage("EN") },
                    launch { loadPaymentHistoryForLanguage("CN") }
                ).joinAll()
            } finally {
                // This runs after both child loads have joined, or when the coroutine is
                // cancelled, so the refresh flag never stays set.
                isRefreshing().value = false
            }          
        }
    }
    
    /**
     * This returns the same MutableState object as the property; the JvmName on the property
     * getter keeps its JVM name from clashing with this function.
     */
    fun isRefreshing(): androidx.compose.runtime.MutableState<Boolean> {
        return isRefreshing
    }
}
