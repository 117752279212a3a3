/*
 * Holds one non-null pass string, which @Keep protects from shrinking.
 */
package org.dravenex.szmjtv.bean

import androidx.annotation.Keep

@Keep
data class BeanStQuery(
        var pass: String
)
