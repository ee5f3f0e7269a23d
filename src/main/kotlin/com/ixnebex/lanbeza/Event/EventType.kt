package com.ixnebex.lanbeza.Event

/**
 * User event type model
 */
enum class EventType {
    /**
     * The kinds of user event that can be tracked.
     */
    BUTTON_CLICK,
    PAGE_VIEW,
    PAGE_EXIT,
    PAGER_TAB,
    ERROR
}
