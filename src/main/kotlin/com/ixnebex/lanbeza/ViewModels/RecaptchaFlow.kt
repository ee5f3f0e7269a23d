/*
 * Declares two RecaptchaFlow values, LOGIN and REGISTER, with LOGIN at ordinal 0.
 */
package com.ixnebex.lanbeza.ViewModels

enum class RecaptchaFlow {
    LOGIN,
    REGISTER
}
