/*
 * Holds nullable message and result text, with a labelled one-line toString.
 */
package org.dravenex.szmjtv.bean

import androidx.annotation.Keep

@Keep
data class BeanStFeedBack(
        var message: String? = null,
        var result: String? = null
) {
    override fun toString(): String = "ST-FEEDBACK:" +
            " message = $message," +
            " result = $result"
}
