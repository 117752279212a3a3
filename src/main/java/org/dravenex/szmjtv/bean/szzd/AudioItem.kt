/*
 * Holds an audio entry's name, URL and nullable duration, defaulting to -1.
 */
package org.dravenex.szmjtv.bean.szzd

import androidx.annotation.Keep

@Keep
data class AudioItem(val name: String, val url: String, val duration: Long? = -1L)
