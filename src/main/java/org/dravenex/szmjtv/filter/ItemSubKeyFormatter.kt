/*
 * Maps a MediaSource to its formatIndex text, a hyphen, then its mode.
 */
package org.dravenex.szmjtv.filter

import org.dravenex.szmjtv.bean.MediaSource

object ItemSubKeyFormatter : (MediaSource) -> CharSequence {
    override fun invoke(source: MediaSource): CharSequence {
        return "${source.formatIndex()}-${source.mode}"
    }
}
