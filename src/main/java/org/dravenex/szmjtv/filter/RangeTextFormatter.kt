/*
 * Maps a MediaSource to its category, a hyphen, then isModeOne, e.g. 2-true.
 */
package org.dravenex.szmjtv.filter

import org.dravenex.szmjtv.bean.MediaSource

object RangeTextFormatter : (MediaSource) -> CharSequence {
    override fun invoke(source: MediaSource): CharSequence {
        return "${source.category}-${source.isModeOne()}"
    }
}
