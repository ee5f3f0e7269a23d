/*
 * Three theme mode constants; declaration order fixes ordinals 0, 1, 2.
 */
package com.ixnebex.lanbeza.ui.Setting

enum class ThemeMode {
    LIGHT,
    DARK,
    SYSTEM
}
