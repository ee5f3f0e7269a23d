/*
 * Four poster categories: English and Chinese, each with a tablet variant.
 */
package com.ixnebex.lanbeza.ViewModels

enum class PosterType {
    ENGLISH,
    CHINESE,
    ENGLISH_TABLET,
    CHINESE_TABLET
}
