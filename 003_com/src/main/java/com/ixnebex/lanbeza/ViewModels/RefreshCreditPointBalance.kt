/*
 * Delegates a balance refresh to retrieveCreditPointBalance, always passing false.
 */
package com.ixnebex.lanbeza.ViewModels

fun UserViewModel.refreshCreditPointBalance() = retrieveCreditPointBalance(false)
