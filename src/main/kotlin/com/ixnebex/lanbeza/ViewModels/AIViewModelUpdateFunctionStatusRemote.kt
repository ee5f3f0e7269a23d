/*
 * Sends a message's function status to the API, separately from the cached copy.
 */
package com.ixnebex.lanbeza.ViewModels

suspend fun AIViewModel.updateFunctionStatusRemote(chatId: Int, messageId: Int, functionStatus: String) =
    apiService.updateFunctionStatus(chatId, messageId, functionStatus)
