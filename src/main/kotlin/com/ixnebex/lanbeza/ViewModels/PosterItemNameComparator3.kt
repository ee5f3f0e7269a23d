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
class PosterItemNameComparator3<T : PosterItem?> : Comparator<PosterItem?> {
    override fun compare(a: PosterItem?, b: PosterItem?): Int {
      // A null item gives a null name, ranked first; equal names give 0.
      return compareValues(a?.name, b?.name)
    }
}
