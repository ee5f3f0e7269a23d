/*
 * Orders poster items by their name for use in sorting.
 */
package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.ui.Share.PosterItem

import java.util.Comparator

import kotlin.comparisons.compareValues

/**
 * 按名称排序
 */
class PosterItemNameComparator1<T : PosterItem?> : Comparator<PosterItem?> {
    override fun compare(a: PosterItem?, b: PosterItem?): Int {
      // A null item yields a null name, which compareValues ranks before any non-null name.
      return compareValues(a?.name, b?.name)
    }
}
