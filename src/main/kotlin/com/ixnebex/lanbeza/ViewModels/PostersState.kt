/*
 * Load state of a poster list: idle, loading, success with its posters, or error with a message.
 */
package com.ixnebex.lanbeza.ViewModels

sealed class PostersState {
    data object Idle : PostersState()
    data object Loading : PostersState()
    data class Success(val posters: List<PosterWithOverlay>) : PostersState()
    data class Error(val message: String) : PostersState()
}
