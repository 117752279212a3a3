/*
 * Builds and signs URLs by adding short hex codes taken from MD5 digests. buildUrl and urlHash
 * hash the host, path and query together with the same decrypted constant, so buildUrl can
 * recognise a URL it already signed and return it untouched. buildPageUrl puts a hash into a file
 * name, and getUsableUrl uses isPathSegment to choose between that hashed form and plain joining.
 * signUrl combines MD5 tails of the host and the content and passes them to UrlResolver.sign. Each
 * hex code comes from md5Suffix. In buildUrl, signUrl and urlHash, a parse failure is swallowed
 * and gives the input URL or an empty string.
 */
package org.dravenex.app.util

import java.math.BigInteger
import java.net.URI
import java.security.MessageDigest
import org.dravenex.player.AppDataStore

object UrlHelper {

    /**
     * 生成一般 URL
     * 在 URL 後附加 MD5 雜湊，回傳附加後的 URL 字串
     */
    fun buildUrl(
        originUrl: String, noQuestionMark: Boolean = true, orgPath: Boolean = false
    ): String {

        // Returned unchanged if anything below throws, for example when URI parsing fails.
        var finalUrl = originUrl

        try {
            // 解析出 URL 的資訊
            val uri = URI(originUrl)
            val protocol = uri.scheme // https
            val authority = uri.authority // 域名與端口
            var path = uri.path
            val query = uri.query
            // 尋找問號字串位置
            val questionMarkPos = originUrl.indexOf("?")

            // 若問號位置為 0，直接返回原 URL
            if (questionMarkPos == 0) {
                return originUrl
            } else if (questionMarkPos > 0) {
                // 找到問號，手動切割字串
                val part1 = originUrl.substring(0, questionMarkPos)
                // When everything after the first "?" already equals urlHash of the part before
                // it, the URL is returned as is. This matches earlier output only when that output
                // had no query of its own.
                val part2 = originUrl.substring(questionMarkPos + 1)
                val urlHash = urlHash(part1)
                if (urlHash == part2) {
                    println("不需要重複計算Md5，直接返回")
                    return originUrl
                }
            }


            var separator = "?"
            if (!query.isNullOrEmpty()) {
                // 有 query 時併入 path
                path = "$path?$query"
                if (!noQuestionMark) {
                    separator = "&"
                }
            }
            // This must be the same constant urlHash decrypts, or the already-signed check above
            // never matches.
            val hashName = AppUtils.decryptData("eecdf97f876df748aee74a2dac0c240db4f52369b97617b2654b9aad22808d68ee717c7b2300fa86ff011a1890")
            val hashStr = md5Suffix(authority + path + hashName, 8)
            Logger.debug("host: $authority, path: $path, hash: $hashStr")
            val sb = StringBuilder()
            // Without orgPath the scheme is always replaced by https. urlHash ignores the scheme,
            // so the output still passes the already-signed check.
            if (orgPath) {
                sb.append(protocol).append("://") // 表示使用輸入的 scheme，不要再轉換成 https
                sb.append(authority).append(path).append(separator)
            } else {
                sb.append("https://")
                sb.append(authority).append(path).append(separator)
            }
            sb.append(hashStr)
            finalUrl = sb.toString()
        } catch (ignored: Exception) {
        }

        return finalUrl
    }

    /**
     * 以 host 與 content 的 MD5 產生簽名，並套入格式字串
     */
    fun signUrl(originUrl: String, content: String): String {
        try {
            // 使用 URI 提取 authority
            val uri = URI(originUrl)
            val authority = uri.authority // 提取域名和端口

            // 計算 authority 的 MD5 哈希
            val md5Digest = MessageDigest.getInstance("MD5")
            md5Digest.update(authority.toByteArray())
            // BigInteger hex drops leading zeros, so this string can be shorter than 32
            // characters.
            val hash1 = BigInteger(1, md5Digest.digest()).toString(16)

            // 計算 content 的 MD5 哈希（取後四碼）
            md5Digest.update(content.toByteArray())
            val hash2 = BigInteger(1, md5Digest.digest()).toString(16)
            // 取 hash1 後兩碼
            val hashPart1 = AppUtils.decryptData("61cd77a282dd558e61c54e5b002aa375") + hash1.substring(hash1.length - 2)
            // 取 hash2 後四碼
            val hashPart2 = content + hash2.substring(hash2.length - 4)

            val result = UrlResolver.sign(hashPart1, hashPart2)


            val format = AppUtils.decryptData("7d30a9690817d3159cd5084ba099d2443217dc6b98de89bd50039d8a56")
            // Any failure, including a URL with no authority, ends in the empty string below.
            return String.format(format, result)
        } catch (e: Exception) {
            // 這裡未處理 Exception，執行下一行
        }
        return ""
    }

    /**
     * 生成包含頁面 ID 的 URL
     */
    fun buildPageUrl(head: String, path: String, pageId: String): String {
        // Example: pageId "abcd.png" becomes "/abcd.png". The first dot is at 5, so ext is ".png"
        // and content is "/abcd". With head "H" and path "/a" the result is "H/a/abcd_<8
        // hex>.png".
        val newPageId = if (pageId.startsWith("/")) pageId else "/$pageId"
        // 尋找 "." 的位置
        val pos = newPageId.indexOf(".")
        // 分割字串
        // 找不到 dot 位置, 表示無副檔名
        val ext = if (pos == -1) "" else newPageId.substring(pos) // 副檔名，包含 dot
        val content = if (pos == -1) newPageId else newPageId.substring(0, pos) // 檔名, 不含副檔名

        Logger.debug("pos = $pos, content = $newPageId, ext = $ext")

        // The hash covers the whole id including its extension, not just content. Only the first
        // dot splits, so "x.tar.gz" keeps ".tar.gz" as ext.
        val hashInput = path + newPageId + AppUtils.decryptData("1028a4b2bd2552e96db350a1c172c1bdef1f63d8d532202c55f8cc1182cdb0d0dd104824d613f0f3b50573bcd3")

        val hashStr = md5Suffix(hashInput, 8)
        val text = "  getEnhancedUrlByPageId: ${head}${path}${content}_$hashStr$ext"
        println(text)

        return "${head}${path}${content}_$hashStr$ext"
    }

    // --------------------------------------
    // 輔助方法
    // --------------------------------------
    /**
     * MD5 混合驗證碼
     */
    fun urlHash(url: String): String {
        val uri: URI
        try {
            uri = URI(url) // 嘗試解析 URL 當異常出現，表示格式錯誤
            val host = uri.authority
            var path = uri.path
            val query = uri.query
            var pathForSign = path
            if (!query.isNullOrEmpty()) {
                pathForSign += "?$query"
            }
            val input =
                host + pathForSign + AppUtils.decryptData("eecdf97f876df748aee74a2dac0c240db4f52369b97617b2654b9aad22808d68ee717c7b2300fa86ff011a1890")
            return md5Suffix(input, 8)
        } catch (ignored: Exception) {
        }
        return ""
    }

    /**
     * 回傳 MD5 十六進位字串的最後 suffixLength 碼
     */
    fun md5Suffix(content: String, suffixLength: Int): String {
        val md5 = MessageDigest.getInstance("MD5")
        val messageDigest = md5.digest(content.toByteArray())
        // The hex string has no leading zeros, so it can hold fewer than 32 digits.
        val md5Str = BigInteger(1, messageDigest).toString(16)

        // 倒數
        var startIndex = md5Str.length - suffixLength

        // 加入保護，最小是使用 0
        startIndex = startIndex.coerceAtLeast(0)

        Logger.debug("   getMd5( $suffixLength): $startIndex")
        // For a 32-digit string and suffixLength 8, startIndex is 24. When suffixLength is larger
        // than the string, the whole string is returned.
        return md5Str.substring(startIndex)
    }

    /**
     * 生成合適的 URL
     */
    fun getUsableUrl(head: String = AppDataStore.INSTANCE.signature, path: String, urlPart: String): String {

        var finalUrl: String
        // 判斷是否為路徑，值可能含副檔名
        if (isPathSegment(urlPart)) {
            finalUrl = buildPageUrl(
                AppUtils.decryptData(head),
                with(AppUtils) { AppUtils.decryptData(path).getRealYm() },
                ensureLeadingSlash(urlPart)
            )
        } else {
            // Both head and path arrive encrypted and are decrypted before joining, in both
            // branches.
            finalUrl = AppUtils.decryptData(head)
                .plus(with(AppUtils) { AppUtils.decryptData(path).getRealYm() })
                .plus(ensureLeadingSlash(urlPart))
        }
        Logger.debug("getUsableUrl [$urlPart]= $finalUrl")
        return finalUrl
    }

    /**
     * 檢查是否為路徑段
     * 是, 回傳 true
     */
    fun isPathSegment(urlPart: String): Boolean {
        // 排除掉開頭為 / 的值
        if (urlPart.startsWith("/")) return false
        var startIndex = 0
        val i = urlPart.indexOf(".")
        // Only the text before the first dot is checked, and all of it must match.
        if (i >= 0) { // 有副檔名
            startIndex = i
        } else {
            startIndex = urlPart.length
        }
        // 匹配 4-8 個字符
        val pattern = Regex("\\w{4,8}")
        return pattern.matches(urlPart.substring(0, startIndex))
    }

    /**
     * 確保字符串開頭有一個斜杠
     */
    fun ensureLeadingSlash(urlPart: String): String {
        return if (urlPart.startsWith("/")) urlPart else "/$urlPart"
    }

}
