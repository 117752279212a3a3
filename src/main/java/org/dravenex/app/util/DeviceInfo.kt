package org.dravenex.app.util

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration

object DeviceInfo {

    /** Header name suffix for [url]: the first 16 hex digits of its digest. */
    fun buildUrlToken(url: String): String = UrlResolver.sign("url", url).substring(0, 16)

    /** Header value: hex digest of [s]. */
    fun encryptPassword(s: String): String = UrlResolver.sign("password", s)

    /**
     * Whether typing through the on-screen keyboard is expected to work: false on a TV (UI mode
     * television), where text comes from the remote input page instead.
     */
    fun isSupportedDevice(ctx: Context): Boolean {
        val uiMode = ctx.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager
        return uiMode?.currentModeType != Configuration.UI_MODE_TYPE_TELEVISION
    }
}
