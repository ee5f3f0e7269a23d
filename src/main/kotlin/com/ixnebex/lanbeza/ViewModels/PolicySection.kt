package com.ixnebex.lanbeza.ViewModels

/**
 * 政策文档章节数据模型
 */
data class PolicySection(
    val title: String,
    val content: String? = null,
    val subsections: List<PolicySubsection> = emptyList()
)
