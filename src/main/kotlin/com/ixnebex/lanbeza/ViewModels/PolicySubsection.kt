package com.ixnebex.lanbeza.ViewModels

/**
 * 政策文档子章节数据模型
 */
data class PolicySubsection(
    val title: String,
    val content: String
)
