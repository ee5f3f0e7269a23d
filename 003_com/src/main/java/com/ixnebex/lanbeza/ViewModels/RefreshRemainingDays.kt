/*
 * Refreshes remaining days by delegating to retrieveRemainingDays with no arguments.
 */
package com.ixnebex.lanbeza.ViewModels

fun UserViewModel.refreshRemainingDays() = retrieveRemainingDays()
