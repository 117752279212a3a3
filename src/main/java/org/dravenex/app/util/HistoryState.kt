/*
 * Keeps one saved record in a single encrypted preference entry: a date, a page title and
 * subtitle, and six text fields held in stored (encrypted) form, each of which also decrypts into
 * a "|"-separated list. load reads the entry, splits it and fills both the raw fields and their
 * lists, and save joins the raw fields back in index order 0 to 8 and writes them. Each string
 * setter saves at once. setDate and the list setters only change memory, so their changes reach
 * storage with the next save. isReady combines the date with countUrls.
 */
package org.dravenex.app.util

import java.util.Date
import org.dravenex.szmjtv.util.support.getPrefByKey
import org.dravenex.szmjtv.util.support.putPrefByKey

/**
 * Persists one record under pref key "DOK" as nine "|"-separated ss, encrypted as a whole.
 * Field order in save must match the indices read in load.
 */
class HistoryState {

    private var date: Date? = null
    /**
     * save writes this text for field 0, not date, and setDate(null) leaves it as it is, so a
     * cleared date still saves the last formatted text.
     */
    private var dateText: String = ""
    private var pageUrl: String = ""
    /**
     * Filled from the decrypted pageUrl split on "|". It is public and mutable, and changing it
     * never triggers a save.
     */
    val pageIds: MutableList<String> = mutableListOf()
    private var pageTitle: String = ""
    private var pageSubtitle: String = ""
    private var url1: String = ""
    val urlsA: MutableList<String> = mutableListOf()
    private var url2: String = ""
    val urlsB: MutableList<String> = mutableListOf()
    private var url3: String = ""
    val urlsC: MutableList<String> = mutableListOf()
    private var url4: String = ""
    private val urlsD: MutableList<String> = mutableListOf()
    private var url5: String = ""
    private val urlsE: MutableList<String> = mutableListOf()

    /**
     * When the decrypted text ends with ".", the stored value itself, not its plain text, gets one
     * more layer of encryption. Otherwise the value is returned unchanged.
     */
    private fun encryptAgainIfDotted(value: String): String = if (AppUtils.decryptData(value).endsWith(".")) AppUtils.encryptData(value) else value

    val countUrls: Int
        get() {
            // Only lists A and C count, and each only while its raw field is non-empty. For
            // example, url1 set with 4 entries in urlsA and url3 empty with 3 entries in urlsC
            // gives 4.
            var n = 0
            if (url1.isNotEmpty() && urlsA.isNotEmpty()) {
                n += urlsA.size
            }
            if (url3.isNotEmpty() && urlsC.isNotEmpty()) n += urlsC.size

            return n
        }

    /** 從 SP 讀取資料 */
    fun load() {
        // A missing or empty entry returns early and leaves every field as it was, because load
        // never clears fields on its own.
        val record = getPrefByKey("DOK", "")
        if (record.isEmpty()) return
        val decoded = AppUtils.decryptData(record)
        val regex = "\\|".toRegex()
        // Trimming removes spaces around each field, so that padding is not written back by a
        // later save.
        val ss = decoded.split(regex).map { it.trim() }.toMutableList()
        // Fewer than 4 ss is treated as no record. Fields 4 to 8 are optional, so shorter
        // records saved earlier still load.
        if (ss.size < 4) return

        // 接下來的什麼資料可能會是空值，也可能有值
        setDate(DateUtils.parse(ss[0]))
        // When a field is empty, raw or after decryption, only the raw field is cleared and its
        // list keeps its old contents. Otherwise the list is replaced by the decrypted field split
        // on "|".
        if (isEmptyValue(ss[1])) pageUrl = "" else {
            pageUrl = encryptAgainIfDotted(ss[1])
            setPageIds(regex.split(AppUtils.decryptData(pageUrl)))
        }

        this.pageTitle = ss[2]
        this.pageSubtitle = ss[3]
        // Each optional index is read only when the split produced it, so a 6-field record sets
        // url1 and url2 and leaves url3 to url5 untouched.
        if (ss.size > 4) {
            if (isEmptyValue(ss[4])) url1 = "" else {
                url1 = encryptAgainIfDotted(ss[4])
                setUrlsA(regex.split(AppUtils.decryptData(url1)))
            }
        }
        if (ss.size > 5) {
            if (isEmptyValue(ss[5])) url2 = "" else {
                url2 = encryptAgainIfDotted(ss[5])
                setUrlsB(regex.split(AppUtils.decryptData(url2)))
            }
        }
        if (ss.size > 6) {
            if (isEmptyValue(ss[6])) url3 = "" else {
                url3 = encryptAgainIfDotted(ss[6])
                setUrlsC(regex.split(AppUtils.decryptData(url3)))
            }
        }
        if (ss.size > 7) {
            if (isEmptyValue(ss[7])) url4 = "" else {
                url4 = encryptAgainIfDotted(ss[7])
                setUrlsD(regex.split(AppUtils.decryptData(url4)))
            }
        }
        if (ss.size > 8) {
            if (isEmptyValue(ss[8])) {
                url5 = ""
            } else {
                url5 = encryptAgainIfDotted(ss[8])
                setUrlsE(regex.split(AppUtils.decryptData(url5)))
            }
        }

    }

    /**
     * Needs a date and at least six counted entries. For example, 4 in urlsA plus 2 in urlsC, with
     * url1 and url3 both set, is ready, while 5 in urlsA alone is not.
     */
    val isReady: Boolean
        get() = date != null && countUrls >= 6

    /**
     * A non-empty value that decrypts to empty text also counts as empty.
     */
    fun isEmptyValue(value: String): Boolean = value.isEmpty() || AppUtils.decryptData(value).isEmpty()

    /**
     * Always writes nine fields with eight separators, even when fields are empty, and then
     * encrypts the whole line once. A raw field that contained "|" would shift the later indices
     * on the next load.
     */
    fun save() {
        val buf = StringBuilder()
        buf.append(this.dateText).append("|") // 0
        buf.append(this.pageUrl).append("|") // 1
        buf.append(this.pageTitle).append("|") // 2
        buf.append(this.pageSubtitle).append("|") // 3
        buf.append(this.url1).append("|") // 4
        buf.append(this.url2).append("|") // 5
        buf.append(this.url3).append("|") // 6
        buf.append(this.url4).append("|") // 7
        buf.append(this.url5) // 8
        val value = AppUtils.encryptData(buf.toString())
        putPrefByKey("DOK", value)
    }


    fun setDate(date: Date?) {
        this.date = date
        if (date != null) {
            this.dateText = DateUtils.format(date)
        }
    }

    /**
     * Each string setter writes the whole entry, so setting several fields in a row saves once per
     * call.
     */
    fun setPageUrl(pageUrl: String?) {
        this.pageUrl = pageUrl ?: ""
        save()
    }

    /**
     * Each list setter replaces the contents in place, a null argument leaves the list empty, and
     * nothing is saved.
     */
    fun setPageIds(linkIds: List<String>?) {
        pageIds.clear()
        if (linkIds != null) {
            pageIds.addAll(linkIds)
        }
    }

    fun setUrl1(url1: String?) {
        this.url1 = url1 ?: ""
        save()
    }

    fun setUrlsA(urlsA: List<String>?) {
        this.urlsA.clear()
        if (urlsA != null) {
            this.urlsA.addAll(urlsA)
        }
    }

    fun setUrl2(url2: String?) {
        this.url2 = url2 ?: ""
        save()
    }

    fun setUrlsB(urlsB: List<String>?) {
        this.urlsB.clear()
        if (urlsB != null) {
            this.urlsB.addAll(urlsB)
        }
    }

    fun setUrl5(url5: String?) {
        this.url5 = url5 ?: ""
        save()
    }

    fun setUrlsE(urlsE: List<String>?) {
        this.urlsE.clear()
        if (urlsE != null) {
            this.urlsE.addAll(urlsE)
        }
    }

    fun setPageTitle(pageTitle: String?) {
        this.pageTitle = pageTitle ?: ""
        save()
    }

    fun setUrl4(url4: String?) {
        this.url4 = url4 ?: ""
        save()
    }

    fun setUrlsD(urlsD: List<String>?) {
        this.urlsD.clear()
        if (urlsD != null) {
            this.urlsD.addAll(urlsD)
        }
    }

    fun setUrl3(url3: String?) {
        this.url3 = url3 ?: ""
        save()
    }

    fun setUrlsC(urlsC: List<String>?) {
        this.urlsC.clear()
        if (urlsC != null) {
            this.urlsC.addAll(urlsC)
        }
    }

}
