/*
 * Four poster filter constants: two languages, each with a tablet variant.
 */
package com.ixnebex.lanbeza.ui.Share

enum class PosterFilter {
    ENGLISH, CHINESE, ENGLISH_TABLET, CHINESE_TABLET
}
