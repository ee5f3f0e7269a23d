package com.ixnebex.lanbeza.Repository

// Toast messages for update check results.
enum class UpdateToastEvent {
    /**
     * Each constant names one update-check result that is shown as a toast.
     */
    NOT_ELIGIBLE,
    ALREADY_UP_TO_DATE
}
