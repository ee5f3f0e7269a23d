/*
 * Picks the onboarding illustration for each of three pages from a locale string, with one
 * function per page and the same two-way choice in each.
 */
package com.ixnebex.lanbeza.ui

import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.cn_onboarding1
import lanbeza.composeapp.generated.resources.cn_onboarding2
import lanbeza.composeapp.generated.resources.cn_onboarding3
import lanbeza.composeapp.generated.resources.en_onboarding1
import lanbeza.composeapp.generated.resources.en_onboarding2
import lanbeza.composeapp.generated.resources.en_onboarding3
import org.jetbrains.compose.resources.DrawableResource

// Onboarding illustrations by locale: "en" gets the English image, any other locale the Chinese one.
fun onBoardingImage1(locale: String): DrawableResource =
    if (locale == "en") Res.drawable.en_onboarding1 else Res.drawable.cn_onboarding1

/**
 * The match is exact and case-sensitive, so "en-US" or "EN" gets the cn image. Page three works
 * the same way.
 */
fun onBoardingImage2(locale: String): DrawableResource =
    if (locale == "en") Res.drawable.en_onboarding2 else Res.drawable.cn_onboarding2

fun onBoardingImage3(locale: String): DrawableResource =
    if (locale == "en") Res.drawable.en_onboarding3 else Res.drawable.cn_onboarding3
