package com.ixnebex.lanbeza.VPN

/**
 * 时间提供者类
 */
object TimeProvider {
    /**
     * 获取当前时间戳（毫秒）
     * 使用System.currentTimeMillis()作为时间源
     * 
     * @return 当前时间戳（毫秒）
     */
    fun currentTimeMillis(): Long {
        // Wall-clock time, which can jump backwards or forwards when the device clock is changed.
        return System.currentTimeMillis()
    }
}
