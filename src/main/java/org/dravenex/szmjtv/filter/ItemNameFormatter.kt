/*
 * Maps a MediaSource to the text returned by its formatIndex method.
 */
package org.dravenex.szmjtv.filter

import org.dravenex.szmjtv.bean.MediaSource

object ItemNameFormatter : (MediaSource) -> CharSequence {
    override fun invoke(source: MediaSource): CharSequence {
        return source.formatIndex()
    }
}
