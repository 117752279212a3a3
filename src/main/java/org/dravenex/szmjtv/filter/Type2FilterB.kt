/*
 * Accepts a MediaSource exactly when its category is 2, rejecting all others.
 */
package org.dravenex.szmjtv.filter

import org.dravenex.szmjtv.bean.MediaSource

object Type2FilterB : (MediaSource) -> Boolean {
    override fun invoke(source: MediaSource): Boolean {
        return source.category == 2
    }
}
