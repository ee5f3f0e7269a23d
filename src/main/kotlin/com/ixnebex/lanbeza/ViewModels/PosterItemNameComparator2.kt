/*
 * Orders poster items by name, exactly as PosterItemNameComparator1 does.
 */
package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.ui.Share.PosterItem

import java.util.Comparator

import kotlin.comparisons.compareValues

/**
 * 按名称排序
 */
class PosterItemNameComparator2<T : PosterItem?> : Comparator<PosterItem?> {
    override fun compare(a: PosterItem?, b: PosterItem?): Int {
      // Equal names return 0; a null item sorts ahead of named ones.
      return compareValues(a?.name, b?.name)
    }
}
