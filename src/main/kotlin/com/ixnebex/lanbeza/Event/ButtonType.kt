/*
 * Enumerates four kinds of button interaction, with no properties or behaviour.
 */
package com.ixnebex.lanbeza.Event

/**
 * Button Interaction
 */
enum class ButtonType(){
    FUNCTION,
    NAVIGATION,
    TOGGLE,
    DROP_DOWN
}
