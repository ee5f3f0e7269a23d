/*
 * A terms subsection, where both title and content are required.
 */
package com.ixnebex.lanbeza.ViewModels

data class TermsSubsection(
    val title: String,
    val content: String
)
