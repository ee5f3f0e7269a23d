/*
 * One titled block of policy text: a subtitle and its body.
 */
package com.ixnebex.lanbeza.ui.Dialog

data class TosSection(
    val subtitle: String,
    val body: String
)
