/*
 * Orders MediaSource values for sorting. For example, categories 3 and 2 score 3 and 2, so
 * category 2 sorts first. Two category-2 sources score 0 or 1 from isModeOne, so the one that is
 * not mode one comes first.
 */
package org.dravenex.szmjtv.filter

import org.dravenex.szmjtv.bean.MediaSource

// Same category: ordered by mode flag; otherwise by category.
object TypeFlagComparator : java.util.Comparator<MediaSource> {
    override fun compare(a: MediaSource, b: MediaSource): Int {
        val flagA =
            if (a.category == b.category) if (a.isModeOne()) 1 else 0 else a.category
        val flagB =
            if (a.category == b.category) if (b.isModeOne()) 1 else 0 else b.category
        return flagA.compareTo(flagB)
    }
}
