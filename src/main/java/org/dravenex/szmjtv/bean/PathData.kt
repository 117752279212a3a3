/*
 * Holds a nested configuration record whose sections each pair a name with a list of strings, or
 * with a single URL, plus a version record with two hash strings. Every property defaults to null,
 * so a section missing from the source stays null rather than failing. @Keep stops code shrinking
 * from removing or renaming these classes, which reflection-based mapping relies on.
 */
package org.dravenex.szmjtv.bean

import androidx.annotation.Keep

@Keep
data class PathData(
    val domain: DomainBean? = null,
    val shorturl: ShorturlBean? = null,
    val ogateurl: OgateurlBean? = null,
    val fo04url: Fo04urlBean? = null,
    val longacting: LongactingBean? = null,
    val ogColl: OgCollBean? = null,
    val ogate: OgateBean? = null,
    val version: VersionBean? = null
) {

    /**
     * Only this section carries the extra fq string next to its name and list.
     */
    @Keep
    data class DomainBean(
        val name: String? = null,
        val fq: String? = null,
        val value: List<String>? = null
    )

    @Keep
    data class ShorturlBean(
        val name: String? = null,
        val value: List<String>? = null
    )

    @Keep
    data class OgateurlBean(
        val name: String? = null,
        val value: List<String>? = null
    )

    @Keep
    data class Fo04urlBean(
        val name: String? = null,
        val value: List<String>? = null
    )

    @Keep
    data class LongactingBean(
        val name: String? = null,
        val value: List<String>? = null
    )

    @Keep
    data class OgCollBean(
        val name: String? = null,
        val value: List<String>? = null
    )

    /**
     * Unlike the list sections, this one holds a single url string.
     */
    @Keep
    data class OgateBean(
        val name: String? = null,
        val url: String? = null,
    )

    /**
     * Both hashes and the time are kept as raw strings, with no format check.
     */
    @Keep
    data class VersionBean(
        val ver: String? = null,
        val url: String? = null,
        val sha1: String? = null,
        val sha512: String? = null,
        val time: String? = null,
    )
}
