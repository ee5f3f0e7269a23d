/*
 * Passed to region block logic so it can tell startup checks from token refresh checks.
 */
package com.ixnebex.lanbeza.ViewModels

/**
 * IP区域限制判断来源，用于区分初始化场景和token刷新场景的逻辑
 */
enum class IPRegionBlockSource {
    INIT,           // 初始化阶段的判断
    TOKEN_REFRESH   // token刷新阶段的判断
}
