package com.ixnebex.lanbeza.ui.ReferralSystem

/** Poster variant by language and tablet layout. */
enum class PosterFilter {
    ENGLISH,
    CHINESE,
    ENGLISH_TABLET,
    CHINESE_TABLET,
}
