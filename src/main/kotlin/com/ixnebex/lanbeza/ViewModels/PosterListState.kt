/*
 * Four exclusive loading states for a poster list; success holds the current PosterList items, and
 * error holds a message.
 */
package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.Network.PosterList

sealed class PosterListState {

    // 初始状态
    data object Idle : PosterListState()

    data object Loading : PosterListState()

    // 成功状态
    data class Success(
        val currentData: List<PosterList>
    ) : PosterListState()
    data class Error(val message: String) : PosterListState()
}
