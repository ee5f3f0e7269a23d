/*
 * Three list kinds, with None first, giving it ordinal zero.
 */
package com.ixnebex.lanbeza.ui.richtext

internal enum class ListType { None, Unordered, Ordered }
