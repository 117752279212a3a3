package org.dravenex.app.util

import org.dravenex.szmjtv.filter.PathHelper

object AppInitializer {

    /** Starts the path discovery in the background, so paths are checked while the main screen loads. */
    fun init() {
        PathHelper.getInstance().init()
    }
}
