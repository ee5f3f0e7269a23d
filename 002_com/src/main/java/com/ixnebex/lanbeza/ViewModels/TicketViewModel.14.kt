package com.ixnebex.lanbeza.ViewModels

import androidx.compose.ui.graphics.ImageBitmap
import com.ixnebex.lanbeza.Database.Cache.TicketMessageCacheManager
import io.github.aakira.napier.Napier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class TicketViewModel : BaseApiViewModel() {

    companion object

    private val messageCache = TicketMessageCacheManager()

    // Owned by this view model and cancelled in onCleared()
    private val applicationScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    
    private val memoryImageCache = mutableMapOf<String, ImageBitmap>()
    
    fun preloadImagesForTicket(ticketId: String) {
        // Returns at once and preloads on the IO dispatcher; callers get no signal when it
        // finishes.
        applicationScope.launch {
            // A preload failure is only logged, so it never reaches the caller or cancels other
            // work in this scope.
            try {
                messageCache.preloadImagesForTicket(ticketId)
            } catch (e: Exception) {
                Napier.e("[TicketViewModel] Error preloading images: ${e.message}")
            }
        }
    }
    
    /**
     * 获取消息模板
     * 根据当前语言获取对应的模板内容
     */
    fun getMessageTemplate(currentLocale: String): String {
        // 根据语言选择对应的模板
        return when (currentLocale) {
            "zh" -> {
   """你的地区：XX省XX市（例：广东省广州市）
                
运营商：XX（例：移动/电信/联通/广电）

问题描述：XX（例：无法连接日本1节点）

安装的时候，提示需要提供VPN权限，是否点了【允许】，这个必须点允许，否则无法使用VPN。"""
            }
            "en" -> {
   """Your Region: XX Province, XX City (e.g., Guangdong Province, Guangzhou City)
                
Carrier: XX (e.g., China Mobile / China Telecom / China Unicom / China Broadcasting Network)

Issue Description: XX (e.g., Unable to connect to Japan Node 1)

When installing, the system prompts for VPN permission. Did you click "Allow"? You must click "Allow" — otherwise, the VPN won't work."""
            }
            else -> {
   """你的地区：XX省XX市（例：广东省广州市）
                
运营商：XX（例：移动/电信/联通/广电）

问题描述：XX（例：无法连接日本1节点）

安装的时候，提示需要提供VPN权限，是否点了【允许】，这个必须点允许，否则无法使用VPN。"""
            }
        }
    }

    
    override fun onCleared() {
        super.onCleared()
        cleanupExpiredMessageCache()

        memoryImageCache.clear()
        // Cancelling the scope stops any preload still running, and anything launched on it
        // afterwards never starts, so this comes last.
        applicationScope.cancel()
    }

}
