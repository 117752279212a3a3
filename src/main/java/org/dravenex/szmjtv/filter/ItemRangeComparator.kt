/*
 * Orders items by MediaSource category; every element must be a MediaSource, since both are cast.
 */
package org.dravenex.szmjtv.filter

import org.dravenex.szmjtv.bean.MediaSource

class ItemRangeComparator<T> : java.util.Comparator<T> {
    override fun compare(a: T, b: T): Int = compareValues((a as MediaSource).category, (b as MediaSource).category)
}
