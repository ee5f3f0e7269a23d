package com.ixnebex.lanbeza.ViewModels

// Define RecaptchaStatus as a top-level enum
enum class RecaptchaStatus {
    /**
     * NONE sits beside three outcomes, so exhaustive when blocks must handle it.
     */
    NONE,
    SUCCESS,
    FAILED,
    ERROR
}
