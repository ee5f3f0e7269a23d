package com.ixnebex.lanbeza.Network

/**
 * State of one backend call as the view models show it: Idle before any call, Loading while it
 * runs, then Success or Error with a message for the screen.
 */
sealed class ApiState {
    object Idle : ApiState()
    object Loading : ApiState()
    object Success : ApiState()
    data class Error(val message: String) : ApiState()
}
