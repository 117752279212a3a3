/*
 * Formats a MediaSource as category-flag, where the flag is the true or false from isModeOne.
 */
package org.dravenex.szmjtv.filter

import org.dravenex.szmjtv.bean.MediaSource

object RangeTextFormatterB : (MediaSource) -> CharSequence {
    override fun invoke(source: MediaSource): CharSequence {
        return "${source.category}-${source.isModeOne()}"
    }
}
