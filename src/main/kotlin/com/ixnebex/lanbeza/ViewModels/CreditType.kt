/*
 * Defines exactly two credit types, EN and CN.
 */
package com.ixnebex.lanbeza.ViewModels

enum class CreditType { EN, CN }
