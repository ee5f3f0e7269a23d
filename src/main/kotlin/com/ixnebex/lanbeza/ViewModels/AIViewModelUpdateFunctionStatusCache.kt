/*
 * Sets one cached message's function status through the DAO, without any network call.
 */
package com.ixnebex.lanbeza.ViewModels

suspend fun AIViewModel.updateFunctionStatusCache(messageId: Int, functionStatus: String) =
    cachedAIMessageDao.updateFunctionStatus(messageId, functionStatus)
