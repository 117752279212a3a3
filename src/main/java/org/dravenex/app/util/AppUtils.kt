/*
 * Provides shared helpers for a player app: loading and checking path data from JSON, a reversible
 * string encoding keyed on a drawable pixel, domain rewriting, random values, and network and
 * stream utilities. The encoding path runs encryptData into encodeDoubleBase64 and
 * UrlResolver.encrypt, and decryptData reverses it. Both depend on readBitmapKey, which decodes
 * the ic_more resource again on each call. containsBlockedDomain decrypts every SecurityConstants
 * entry through that same path, and normalizeDomain calls it. randomPartition blocks its caller
 * because it calls sleepQuietly once per pick.
 */
package org.dravenex.app.util

import android.graphics.BitmapFactory
import android.util.Base64
import com.google.gson.Gson
import java.io.InputStream
import java.io.OutputStream
import java.net.Inet4Address
import java.net.Inet6Address
import java.net.InetAddress
import java.net.NetworkInterface
import java.net.SocketException
import java.util.Date
import java.util.Enumeration
import java.util.regex.Pattern
import kotlin.random.Random
import org.dravenex.player.MyApp
import org.dravenex.player.R
import org.dravenex.player.SecurityConstants
import org.dravenex.szmjtv.bean.PathData

object AppUtils {

    private const val TAG = "XUtils"

    private val ARCHIVE_EXTENSIONS = listOf(".zip", ".rar", ".gzip")

    private val DOCUMENT_EXTENSIONS =
        listOf(
            ".txt",
            ".doc",
            ".docx",
            ".xls",
            ".xlsx",
            ".ppt",
            ".pptx",
            ".pdf",
        )

    private val AUDIO_EXTENSIONS = listOf(".mp3", ".wma", ".ra", ".wav")

    private val VIDEO_EXTENSIONS = listOf(".mp4", ".wmv", ".rm", ".swf", ".flv", ".mp4", ".m3u8")

    private val AUDIO_STREAM_EXTENSIONS = listOf(".mp3", ".mpeg", ".mpg", ".m3u8")

    private val VIDEO_STREAM_EXTENSIONS = listOf(".mp4", ".mpeg", ".mpg", ".m3u8")

    private val EXECUTABLE_EXTENSIONS = listOf(".exe", ".bat", ".apk")

    private val IMAGE_EXTENSIONS = listOf(".png", ".jpg", ".bmp", ".gif")


    private fun getMoreIcon() = R.drawable.ic_more

    // Path data older than one hour is rejected
    private const val PATH_DATA_MAX_AGE = 3600000L

    /**
     * Returns null on any parse failure, a missing field, or data older than an hour, so callers
     * only have to check for null.
     */
    fun parsePathData(result: String): PathData? {
        try {
            val pathData = parseJson(result, PathData::class.java)
            if (pathData != null && isValidPathData(pathData)) {
                // version.time is in seconds. For example 1,700,000,000 becomes 1,700,000,000,000
                // ms. A missing time gives 0, which is always far older than an hour and so
                // rejects the data.
                val version = pathData.version?.time
                val ver = if (version != null) (version.toLong() * 1000L) else 0L
                val currentTimeMillis = Date().time
                if ((currentTimeMillis - ver) > PATH_DATA_MAX_AGE) return null
                return pathData
            }
            return null
        } catch (_: Exception) {
            return null
        }

    }

    // The key is the color of the top-left pixel of the ic_more drawable
    fun readBitmapKey() : String {
        // Throws if the resource cannot be decoded, so encryptData and decryptData fail on
        // non-empty input instead of using an empty key.
        val bmp = BitmapFactory.decodeResource(MyApp.getAppContext().resources, getMoreIcon()) ?: throw UnsupportedOperationException("Report: GDP ERROR!")
        // getPixel returns a packed ARGB int, so the key is its signed decimal text.
        val pixel = bmp.getPixel(0, 0)
        bmp.recycle()
        return "$pixel"
    }

    /**
     * Copies in 1 KB chunks until read returns -1. Neither stream is flushed or closed here; that
     * is left to the caller.
     */
    fun copyStream(input: InputStream, output: OutputStream) {
        val buffer = ByteArray(1024)
        var read: Int
        while ((input.read(buffer, 0, 1024).also { read = it }) != -1) output.write(buffer, 0, read)
    }

    fun decodeDoubleBase64(data:String) : String {
        // The alternatives \t, \r and \n are already covered by \s, and empty matches of \s*
        // replace nothing, so the effect is to strip all whitespace after both decodes.
        val p = Pattern.compile("\\s*|\t|\r|\n")
        return p.matcher(String(Base64.decode(String(Base64.decode(data, Base64.DEFAULT)),Base64.DEFAULT))).replaceAll("")
    }

    fun decryptData(data: String) : String {
        // Empty input returns "" before the bitmap is read.
        return if (data.isEmpty()) "" else {
            String(Base64.decode(String(Base64.decode(UrlResolver.decrypt(readBitmapKey(), data), Base64.DEFAULT)), Base64.DEFAULT))
        }
    }

    fun encodeDoubleBase64(data:String) : String {
        // Base64.DEFAULT wraps lines and adds a trailing newline at each stage, and the decode
        // side accepts that.
        return String(Base64.encode(Base64.encode(data.toByteArray(), Base64.DEFAULT), Base64.DEFAULT))
    }

    fun encryptData(data:String): String {
        return if (data.isEmpty()) "" else UrlResolver.encrypt(readBitmapKey(), encodeDoubleBase64(data))
    }

    fun getAudioStreamExtensions(): List<String> {
        return AUDIO_STREAM_EXTENSIONS
    }

    fun getVideoStreamExtensions() : List<String>{
        return VIDEO_STREAM_EXTENSIONS
    }

    fun <T> parseJson(json: String?, type: Class<T>?): T? {
        return try {
            Gson().fromJson(json, type)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun normalizeDomain(domain: String?): String {
        if (domain.isNullOrEmpty()) return ""

        val pattern = Regex("(http[s]?://)?([0-9]+\\.){3}[0-9]+")
        if (pattern.matches(domain)) return domain

        val parts = domain.split(Regex("\\.")).filter { it.isNotBlank() }
        if (parts.size < 3) return ""

        // Domains that contain a decrypted blocked entry keep their real subdomain.
        if(containsBlockedDomain(domain)) return domain

        val newSubdomain = RandomStringGenerator.INSTANCE.randomAlphanumeric(5)
        val suffix = domain.substring(domain.indexOf("."))
        return newSubdomain + suffix
    }

    /**
     * Builds length plus 0 to 2 parts. Each part is the decimal text of a number: 97 to 106 for
     * the first, and either that range or 48 to 73 for the rest. So with length 3 the output is
     * three to five two- or three-digit numbers run together.
     */
    fun randomString(length: Int = 3): String {
        val partCount = Random.nextInt(3) + length
        val sb = StringBuilder()
        sb.append(Random.nextInt(10) + 97)
        repeat(partCount - 1) {
            if (Random.nextInt(2) != 0) {
                sb.append(Random.nextInt(10) + 97)
            } else {
                sb.append(Random.nextInt(26) + 48)
            }
        }
        return sb.toString()
    }


    // Picks one random index from each chunk of [0, total)
    fun randomPartition(total: Int, size: Int, order: Boolean = false): List<Int> {
        if (total == 0 || size == 0) return emptyList()
        if (total < size) return List(total) { it }
        val skip = total / size + if (total % size > 0) 1 else 0
        if (skip == 0) return emptyList()
        val count = total / skip + if (total % skip > 0) 1 else 0
        val list = mutableListOf<Int>()
        repeat(count) {
            // Waits up to 99 ms before each pick, so the call takes up to count × 99 ms.
            sleepQuietly(Random.nextInt(100).toLong())
            val offset = it * skip
            val last = it == count - 1
            val diff = if (last) Random.nextInt(total - offset)
            else Random.nextInt(skip)
            list.add(offset + diff)
        }
        // With order true, the ascending chunk order is lost.
        if (order) list.shuffle()
        return list
    }

    /**
     * Keeps the text after the first "|" and trims it, so " x| y.com " gives "y.com". Input
     * without a bar is only trimmed.
     */
    fun String?.getRealYm(): String {
        Logger.d(" ==> getRealYm: $this")
        if(this == null || isEmpty()) return ""
        var realYm: String = this
        val barIndex = indexOf("|")
        if(barIndex != -1) {
            realYm = substring(barIndex+1)
        }
        return realYm.trim()
    }

    fun containsBlockedDomain(url: String): Boolean {
        // Every call decrypts every entry again, which also decodes the bitmap each time. The
        // match is a plain substring test.
        SecurityConstants.INSTANCE.sessionHash.forEach { s->
            if(decryptData(s).let { url.contains(it) }) return true
        }
        return false
    }

    fun isValidPathData(pathData: PathData?): Boolean {
        val first = pathData?.domain?.value != null
        val second = pathData?.longacting?.value != null
        val third = pathData?.fo04url?.value != null
        val fourth = pathData?.ogColl?.value != null
        val fifth = pathData?.shorturl?.value != null
        val sixth = pathData?.ogateurl?.value != null

        // All six lists must be present. Only their combined size must be positive, so a single
        // non-empty list is enough.
        if (!(first && second && third && fourth && fifth && sixth)) return false

        val elementCount = pathData!!.domain!!.value!!.size +
                pathData.longacting!!.value!!.size +
                pathData.fo04url!!.value!!.size +
                pathData.ogColl!!.value!!.size +
                pathData.shorturl!!.value!!.size +
                pathData.ogateurl!!.value!!.size

        return elementCount > 0
    }

    fun isIpv6Only(): Boolean {
        var ipv6Address = false
        try {
            val interfaces: Enumeration<NetworkInterface? >? = NetworkInterface.getNetworkInterfaces()
            while (interfaces!!.hasMoreElements()) {
                val nif = interfaces.nextElement()
                val inetAddresses: Enumeration<InetAddress?> = nif!!.inetAddresses
                while (inetAddresses.hasMoreElements()) {
                    val address = inetAddresses.nextElement()
                    // Any non-loopback IPv4 address ends the scan with false. True needs at least
                    // one non-loopback IPv6 address, and link-local ones also count.
                    if (address is Inet4Address && !address.isLoopbackAddress) {
                        return false
                    }
                    if (address is Inet6Address && !address.isLoopbackAddress) {
                        ipv6Address = true
                    }
                }
            }
        } catch (e: SocketException) {
            // On failure the result reflects only the interfaces already scanned.
            e.printStackTrace()
        }
        return ipv6Address
    }

    fun splitPair(n:Int, m:Int, total:Int = 9) : Pair<Int, Int> {
        // With total 9, nMax is 5 and mMax is 4. (3, 7) gives (3, 6), (7, 2) gives (7, 2), and (6,
        // 6) falls back to (5, 4). Pairs within both limits are returned unchanged.
        val nMax = total / 2 + total % 2
        val mMax = total - nMax
        val result = if ((n <= nMax) && (m <= mMax)) {
            n.coerceAtMost(nMax) to m.coerceAtMost(mMax)
        } else if(n <= nMax && m > mMax) {
            n to (total - n).coerceAtMost(m)
        } else if(n > nMax && m <= mMax){
            (total - m).coerceAtMost(n) to m
        } else {
            nMax to mMax
        }
        println("total = $total -> [$n, $m] --> [${result.first}, ${result.second}]")
        return result
    }

    fun sleepQuietly(millis: Long) {
        try {
            Thread.sleep(millis)
        } catch (e: InterruptedException) {
            // The interrupt is logged, the sleep ends early and the flag is restored for the caller.
            Logger.e(TAG, e)
            Thread.currentThread().interrupt()
        }
    }
}
