package com.ixnebex.lanbeza

/**
 * 设备品牌检测器（JVM 平台）
 */
class DeviceBrandDetector {

    /**
     * 获取设备品牌，JVM 平台始终返回 UNKNOWN
     */
    fun getDeviceBrand(): DeviceBrand {
        // Desktop has no brand lookup, so callers must handle UNKNOWN.
        return DeviceBrand.UNKNOWN
    }
}
