/*
 * Carries the fields of a submission. Only name and subject are required, smnumber defaults to
 * "1", and the other fields default to empty strings.
 */
package org.dravenex.szmjtv.bean

import androidx.annotation.Keep

@Keep
data class BeanStSubmit(
        val name: String,
        val subject: String,
        val smnumber: String = "1",
        val email: String = "",
        val address: String = "",
        val content: String = ""
) {
    /**
     * Puts each field on its own labelled line.
     */
    override fun toString(): String = "ST-SUBMIT = " +
            "\nname = $name" +
            "\nsubject = $subject" +
            "\nsmnumber = $smnumber" +
            "\nemail = $email" +
            "\naddress = $address" +
            "\ncontent = $content"
}
