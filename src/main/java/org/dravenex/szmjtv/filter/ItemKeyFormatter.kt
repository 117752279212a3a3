/*
 * Builds a key for a MediaSource by joining its url and mode with a hash.
 */
package org.dravenex.szmjtv.filter

import org.dravenex.szmjtv.bean.MediaSource

object ItemKeyFormatter : (MediaSource) -> CharSequence {
    override fun invoke(source: MediaSource): CharSequence {
        return "${source.url}#${source.mode}"
    }
}
