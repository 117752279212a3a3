/*
 * Decodes the input with AppUtils.decodeDoubleBase64, then passes the result through
 * AppUtils.encryptData.
 */
package org.dravenex.szmjtv.filter

import org.dravenex.app.util.AppUtils

object TrimmedTextFormatter : (String) -> CharSequence {
    override fun invoke(text: String): CharSequence {
        return AppUtils.encryptData(AppUtils.decodeDoubleBase64(text))
    }
}
