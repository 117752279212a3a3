package org.dravenex.app.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory

object BitmapLoader {

    /**
     * Decodes the image file at [path], subsampled by the largest power of two that keeps it at
     * least [maxW]×[maxH]; null when it cannot be read.
     */
    fun loadScaled(path: String, maxW: Int, maxH: Int): Bitmap? {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        if (options.outWidth <= 0 || options.outHeight <= 0) return null
        var sample = 1
        while (options.outWidth / (sample * 2) >= maxW && options.outHeight / (sample * 2) >= maxH) {
            sample *= 2
        }
        options.inJustDecodeBounds = false
        options.inSampleSize = sample
        return BitmapFactory.decodeFile(path, options)
    }
}
