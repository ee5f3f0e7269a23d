/*
 * One terms section: a title, optional content, and nested subsections.
 */
package com.ixnebex.lanbeza.ViewModels

data class TermsSection(
    val title: String,
    val content: String? = null, // 某些 section 可能只有标题
    val subsections: List<TermsSubsection> = emptyList()
)
