/*
 * Predicate that accepts a MediaSource only when its category equals 3.
 */
package org.dravenex.szmjtv.filter

import org.dravenex.szmjtv.bean.MediaSource

object Type3Filter : (MediaSource) -> Boolean {
    override fun invoke(source: MediaSource): Boolean {
        return source.category == 3
    }
}
