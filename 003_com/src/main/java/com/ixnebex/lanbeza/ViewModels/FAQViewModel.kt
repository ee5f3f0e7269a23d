/*
 * Declares only a file-private string constant, not visible outside this file.
 */
package com.ixnebex.lanbeza.ViewModels

private const val TAG = "[FAQ_VM]"
