package org.dravenex.szmjtv.filter

import org.dravenex.szmjtv.bean.MediaSource

// Same category: ordered by mode flag; otherwise by category, with category 2 weighted double.
object TypeWeightComparator : java.util.Comparator<MediaSource> {
    override fun compare(a: MediaSource, b: MediaSource): Int {
        // Category 2 becomes weight 4, so it sorts after category 3 (4 vs 3) but stays before
        // category 5.
        val weightA =
            if (a.category == b.category) if (a.isModeOne()) 1 else 0 else a.category * if (a.category == 2) 2 else 1
        val weightB =
            if (a.category == b.category) if (b.isModeOne()) 1 else 0 else b.category * if (b.category == 2) 2 else 1
        return weightA.compareTo(weightB)
    }
}
