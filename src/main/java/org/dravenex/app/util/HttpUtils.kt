/*
 * Wraps HttpURLConnection for the app's network calls: probing a domain, loading program data,
 * fetching domain and IP lists, downloading files and posting text. Every request is built by
 * openConnection, which may install process-wide TLS defaults, sets the User-Agent and, unless the
 * URL matches a host from SecurityConstants, adds a per-URL token header. Most helpers set
 * timeouts, read the body and disconnect, and report failure as "", null, false, a CategoryInfo
 * code or an error pair; openInputStream instead lets exceptions reach its caller. Program data is
 * downloaded, reordered, decompressed, parsed and handed to AppDataStore along with a LoadState.
 * IP lists arrive as a file with an embedded password-protected zip, which is carved out, unpacked
 * in the cache directory, grouped by header lines and then deleted.
 */
package org.dravenex.app.util

import android.os.Build

import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.PrintWriter
import java.net.CookieHandler
import java.net.CookieManager
import java.net.HttpURLConnection
import java.net.URI
import java.net.URL
import java.nio.charset.Charset
import java.security.SecureRandom
import java.util.Date

import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import net.lingala.zip4j.exception.ZipException
import org.jsoup.Jsoup

import org.dravenex.player.AppDataStore
import org.dravenex.player.MyApp
import org.dravenex.player.SecurityConstants
import org.dravenex.szmjtv.bean.CategoryInfo
import org.dravenex.szmjtv.bean.szzd.LoadState
import org.dravenex.szmjtv.bean.szzd.SzzdData
import org.dravenex.szmjtv.util.file.FileUtils

object HttpUtils {

    /**
     * Only creates the connection; the request is sent later, when a caller reads responseCode,
     * headers or a stream, so callers can still set timeouts and the method first.
     * disableSslVerification runs before openConnection() so that the new HttpsURLConnection
     * starts with the default factory and verifier just installed.
     */
    private fun openConnection(url: String, needSsl: Boolean): HttpURLConnection {
        val urlObj = URL(url)
        val connection = if (urlObj.protocol == "https") {
            if (needSsl) disableSslVerification()
            (urlObj.openConnection() as HttpsURLConnection).also { applyLegacyTls(it) }
        } else {
            // A URL with another protocol, such as ftp, fails this cast with ClassCastException,
            // which callers that catch exceptions turn into their failure value.
            urlObj.openConnection() as HttpURLConnection
        }
        connection.addRequestProperty("User-Agent", "ff_agent")
        // Hosts matched by SecurityConstants.INSTANCE.hostHashes are sent without the extra header, as the
        // isSpecialUrl doc describes.
        if (!isSpecialUrl(url)) {
            // The header name depends on the URL through DeviceInfo.buildUrlToken, and the value
            // is computed from a fixed encrypted constant through AppUtils.decryptData and
            // DeviceInfo.encryptPassword.
            val headerName = "X-" + DeviceInfo.buildUrlToken(url)
            val headerValue = DeviceInfo.encryptPassword(AppUtils.decryptData("61ce5f1eb5cbd5d30a05552acabe5dbb"))
            // The header value is masked in the log; only the name and the URL are written.
            Logger.debug("HttpUtils -> makeHttpURLConnection: [$headerName, ***] for [$url]")
            connection.addRequestProperty(headerName, headerValue)
        }
        return connection
    }

    /**
     * Below API level KITKAT_WATCH (20), this connection gets its own TlsSocketFactory built on
     * TrustAllEmptyIssuersManager, replacing the default; newer versions keep the default factory.
     * The cast holds because the only caller passes an HttpsURLConnection.
     */
    private fun applyLegacyTls(connection: HttpURLConnection) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
            (connection as HttpsURLConnection).sslSocketFactory = TlsSocketFactory(TrustAllEmptyIssuersManager())
        }
    }

    /**
     * Reading headerFields sends the request if it has not been sent yet; the status line appears
     * under a null key.
     */
    private fun logResponseHeaders(connection: HttpURLConnection) {
        connection.headerFields.forEach { (key, value) ->
            Logger.debug("key = $key, value = ${value.joinToString(", ")}")
        }
        Logger.debug("X-App-Uid = ${connection.getHeaderField("X-App-Uid")}")
    }

    /**
     * Uses Jsoup's own connection, so none of openConnection's headers or TLS setup apply. Any
     * failure, including a page with no table.highlight element (first() returns null and !!
     * throws), returns "".
     */
    fun fetchTableHighlight(url: String): String = try {
        Jsoup.connect(url).get()
            .select("table.highlight")
            .first()!!
            .text()
    } catch (e: Exception) {
        ""
    }

    /**
     * 检查域名有效性
     *
     * @return 响应头 X-App-Uid 匹配时返回 "1"；响应内容以 keyHashes 中任一解密值开头时返回 "0"；
     * 否则返回以 http 开头的 Location，没有则返回 ""
     */
    fun checkYmValidity(urlStr: String, needSsl: Boolean = true, timeOut: Int = 5000): String {
        Logger.debug("HttpUtils.checkYmValidity(): ", urlStr)
        return try {
            // Result codes: "1" when the X-App-Uid header matches, "0" when the body starts with a
            // known marker, a redirect URL when one is offered, and "" otherwise or on any
            // exception.
            val connection = openConnection(urlStr, needSsl)
            connection.connectTimeout = timeOut
            connection.readTimeout = timeOut
            // HttpURLConnection does not follow redirects that switch between http and https, so a
            // Location header can still be present after this and is returned below as the next
            // address.
            connection.instanceFollowRedirects = true
            // Reading responseCode is what actually sends the request; println writes to standard
            // output, not to Logger.
            println("responseCode = ${connection.responseCode}")
            logResponseHeaders(connection)
            // The expected value is the decrypted AppDataStore label; on a match the method
            // returns before the body is read.
            val appUid = AppUtils.decryptData(AppDataStore.INSTANCE.label)
            if (connection.getHeaderField("X-App-Uid") == appUid) {
                connection.disconnect()
                return "1"
            }
            val location = connection.getHeaderField("Location")
            // For a status of 400 or above, inputStream throws, so such responses end in the catch
            // block and return "".
            val body = BufferedReader(
                InputStreamReader(connection.inputStream),
            ).readText()
            // Each hash is decrypted on every call, and the comparison ignores case, so a body
            // that starts with the marker in another case still returns "0".
            for (hash in SecurityConstants.INSTANCE.keyHashes) {
                if (body.startsWith(AppUtils.decryptData(hash), ignoreCase = true)) {
                    connection.disconnect()
                    return "0"
                }
            }
            connection.disconnect()
            // An absolute Location is returned unchanged; a relative one such as "/next" gives "".
            if (!location.isNullOrEmpty() && location.startsWith("http")) location else ""
        } catch (e: Exception) {
            Logger.debug("checkYmValidity", "ERROR: ${e.message}")
            ""
        }
    }

    /**
     * 加载节目数据
     */
    suspend fun dispatchSzzdV1JsonBySuspend(ym: String = AppDataStore.INSTANCE.currentItem?.url ?: ""): Pair<Boolean, String> =
        withContext(Dispatchers.IO) {
            // This runs the blocking HTTP work on the IO dispatcher, so callers
            // can suspend instead of blocking their own thread.
            dispatchSzzdV1Json(ym)
        }

    /**
     * Returns a success flag and a message; the codes E00 to E05 name the step that failed. Every
     * failure except the empty path also sets LoadState.FAIL, and only full success sets LOADED
     * and stores the data.
     */
    fun dispatchSzzdV1Json(path: String): Pair<Boolean, String> {
        if (path.isEmpty()) return false to "E00_通道空"

        return try {
            // The address is the decrypted signature as prefix, then the host that getRealYm
            // derives from the decrypted path, then a fixed decrypted suffix; UrlHelper.buildUrl
            // then produces the final request URL.
            val url = "${AppUtils.decryptData(AppDataStore.INSTANCE.signature)}${with(AppUtils) { AppUtils.decryptData(path).getRealYm() }}${AppUtils.decryptData("c465932e79c89688ce9891f4cd81c33d0503b95ae6c107ac06025fa955")}"
            val urlEn = UrlHelper.buildUrl(url)
            Logger.debug("dispatchSzzdV1Json()[${Date().time}]: urlEn = $urlEn")
            // openInputStream returns null for any status other than 200; its exceptions, such as
            // timeouts, reach the catch block below as E05.
            val inputStream = openInputStream(urlEn, true, 5000) ?: run {
                AppDataStore.INSTANCE.setLoadState(LoadState.FAIL)
                return false to "E04_InputStream为null"
            }

            // 直接读取全部到内存
            val rawBytes = inputStream.use { stream ->
                stream.readBytes()
            }
            // Fewer than 100 bytes cannot take the reordering below.
            if (rawBytes.size < 100) {
                println("ERROR: bytes length < 100")
                AppDataStore.INSTANCE.setLoadState(LoadState.FAIL)
                return false to "E01_尺寸错误"
            }
            // Before decompression, the last 100 bytes are moved to the front: for a 250-byte
            // download, bytes 150 to 249 become the first 100, followed by bytes 0 to 149, and the
            // size stays 250.
            Logger.debug("dispatchSzzdV1Json(): 大小：${rawBytes.size}")

            // 以 100 字节为界重新拼接
            val headTail = rawBytes.takeLast(100) + rawBytes.dropLast(100)
            // takeLast and dropLast produce a List<Byte>, so the result is copied back into a
            // ByteArray for the decompressor.
            val finalBytes = headTail.toByteArray()
            Logger.debug("dispatchSzzdV1Json(): 调整后大小：${finalBytes.size}")

            // An empty result from CompressUtils.decompress is treated as failure (E02).
            val jsonBytes = CompressUtils.decompress(finalBytes)
            if (jsonBytes.isEmpty()) {
                AppDataStore.INSTANCE.setLoadState(LoadState.FAIL)
                return false to "E02_解压后内容空"
            }
            val json = String(jsonBytes, Charsets.UTF_8)
            // parseJson returning null, for malformed or mismatched JSON, gives E03.
            val data = AppUtils.parseJson(json, SzzdData::class.java) ?: run {
                AppDataStore.INSTANCE.setLoadState(LoadState.FAIL)
                return false to "E03_Json数据为null"
            }
            // The data is normalized before any of it is logged or stored.
            SzzdData.normalizeData(data)
            Logger.debug(
                "---------------\n" +
                    "sohSize = ${data.soh?.size}, " +
                    "mhradioSize = ${data.mhradio?.size} " +
                    "xtrSize = ${data.xtr?.size} " +
                    "zxaudioSize = ${data.zxaudio?.size} " +
                    "zxvideoSize = ${data.zxvideo?.size} " +
                    "newappVersion = ${data.newapp?.version} " +
                    "\n----------------\n",
            )
            // The state becomes LOADED before loadSzzdData runs; if that call throws, the catch
            // block sets FAIL again.
            AppDataStore.INSTANCE.setLoadState(LoadState.LOADED)
            AppDataStore.INSTANCE.loadSzzdData(data)
            Logger.debug("dispatchSzzdV1Json()[${Date().time}]......")
            return true to "成功加载节目数据"
        } catch (e: Exception) {
            Logger.error(e.message ?: "未知错误", e)
            AppDataStore.INSTANCE.setLoadState(LoadState.FAIL)
            // The decrypted path is replaced with "***" in the returned message, so the real
            // address does not appear in it.
            return false to "E05_${e.message?.replace(AppUtils.decryptData(path), "***") ?: "未知错误"}"
        }
    }

    /**
     * 获取域名列表（去掉协议头），以 "|" 连接
     */
    fun getFanYmUrls(enPath: String): String {
        // Same host derivation as in dispatchSzzdV1Json: decrypt the path, then getRealYm.
        val ymReal = with(AppUtils) { AppUtils.decryptData(enPath).getRealYm() }

        // signUrl gets the base address and a fixed decrypted key, and its result is appended to
        // that same base in the request below.
        val relativeUrl =
            UrlHelper.signUrl(
                "${AppUtils.decryptData(AppDataStore.INSTANCE.signature)}$ymReal",
                AppUtils.decryptData("d739805d2ede6453d7500a0a0a5de8d3b8e0ca1bc13ba892715e50a717049e3cf6"),
            )

        // Uses a 10-second timeout; readUrlText returns "" for any status other than 200 or on
        // error.
        val respStr =
            readUrlText(
                "${AppUtils.decryptData(AppDataStore.INSTANCE.signature)}$ymReal$relativeUrl",
                true,
                10000,
            )

        // 获取有效的url列表
        val urls =
            UrlResolver
                .decrypt(AppUtils.decryptData("61ce5f1eb5cbd5d30a05552acabe5dbb"), respStr)
                .split("\n")
                .filter {
                    // Only lines starting with "http" are kept; distinct() drops repeats and keeps
                    // the first occurrence's order.
                    it.startsWith("http")
                }.distinct()
        Logger.debug("* getFanYmWithoutCheck（新获取的）: $urls")
        if (urls.isEmpty()) return ""
        val hosts = urls
            .map {
                it.replace(Regex("https://|http://"), "")
            }
        Logger.debug("* getFanYmWithoutCheck(最后结果）: $hosts")
        // Two hosts "a" and "b" give "a|b"; an empty list already returned "".
        return hosts.joinToString("|")
    }

    /**
     * Result codes in CategoryInfo: 0 success, 1 the file could not be created, 2 an IOException
     * while creating it, 3 any failure while downloading. An existing file is truncated and
     * overwritten.
     */
    fun downloadToFile(
        urlStr: String,
        needSsl: Boolean,
        file: File,
    ): CategoryInfo {
        if (!file.exists()) {
            try {
                if (!file.createNewFile()) {
                    return CategoryInfo(
                        1,
                        "",
                        "创建文件 ${file.absolutePath} 失败！",
                    )
                }
            } catch (e: IOException) {
                Logger.error("HttpUtils", e)
                return CategoryInfo(2, "", e.message ?: "未知错误")
            }
        }
        try {
            val connection = openConnection(urlStr, needSsl)
            // Both timeouts are 90 seconds, longer than in the other helpers.
            connection.connectTimeout = 90000
            connection.readTimeout = 90000
            connection.instanceFollowRedirects = true
            file
                .outputStream()
                .use {
                    // A status of 400 or above makes inputStream throw, which ends up as code 3.
                    connection.inputStream.let { inputStream ->
                        AppUtils.copyStream(inputStream, it)
                    }
                }
            connection.disconnect()
            return CategoryInfo(0)
        } catch (e: Exception) {
            Logger.error("HttpUtils", e)
            Logger.warn("HttpUtils", "downloadIt() ERROR: ${e.message}")
            return CategoryInfo(3, "", e.message ?: "未知错误")
        }
    }

    /**
     * Same as downloadToFile with the TLS defaults from disableSslVerification always installed
     * first.
     */
    fun downloadFile(
        urlStr: String,
        file: File,
    ): CategoryInfo = downloadToFile(urlStr, true, file)

    /**
     * 判断url是否包含特殊主机（这类url不添加校验请求头）
     *
     * @param url 要判断的url
     * @return 是则 return true，否则 return false
     */
    fun isSpecialUrl(url: String): Boolean {
        // This is a substring match anywhere in the URL, path and query included; with no hashes
        // configured, every URL gets the header.
        for (hash in SecurityConstants.INSTANCE.hostHashes) {
            if (url.contains(AppUtils.decryptData(hash))) {
                return true
            }
        }
        return false
    }

    /**
     * @param url 要访问的链接
     * @return 最终链接
     */
    fun getFinalUrl(
        url: String,
        needSsl: Boolean = true,
        timeOut: Int = 10000,
    ): String = resolveFinalUrl(url, needSsl, timeOut, false)

    /**
     * 获取最终目标url（通过302重定向 或者 200）
     *
     * @param url     要访问的链接
     * @param needSsl 是否需要ssl
     * @param timeOut  超时
     * @param codeLimit 是否同时接受404响应（出错时返回当前链接）
     * @return 最终链接
     */
    fun resolveFinalUrl(
        url: String,
        needSsl: Boolean,
        timeOut: Int,
        codeLimit: Boolean,
    ): String {
        // 负责引用访问结果
        var targetUrl = ""
        // Holds the address currently being requested; the catch block falls back to it when
        // codeLimit is set.
        var currUrl = url

        // Each call installs a fresh process-wide CookieManager, so cookies set by redirects in
        // this chain are kept, while cookies stored earlier are dropped for every
        // HttpURLConnection in the process.
        CookieHandler.setDefault(CookieManager())
        // 处理跳转次数
        var redirectCount = 0
        var connection: HttpURLConnection? = null
        try {
            while (true) {
                connection = openConnection(currUrl, needSsl)
                // Redirects are followed here by hand so that they can be counted and relative
                // Location values resolved.
                connection.instanceFollowRedirects = false
                connection.useCaches = false
                connection.connectTimeout = timeOut
                connection.readTimeout = timeOut
                connection.requestMethod = "GET"
                connection.connect()
                val responseCode = connection.responseCode
                // For a status of 400 or above, inputStream throws, so those responses go to the
                // catch block: with codeLimit, the current URL is returned, otherwise "".
                connection.inputStream.close()

                // A non-redirect response ends the loop; only a 2xx status sets the result, so a
                // 1xx response returns "".
                if (responseCode !in 300..399) {
                    if (responseCode in 200..299 || (codeLimit && responseCode == 404)) {
                        targetUrl = currUrl
                    }
                    break
                }
                // 如果真的是HTTP302重定向了
                // 获取302中的新链接
                val newUrl: String = connection.getHeaderField("Location")
                // Counts redirects: A, then a 302 to B, then 200 at B returns B after one
                // redirect; A, then B, then a second 302 to C returns C without requesting it.
                ++redirectCount
                if (newUrl == null) {
                    targetUrl = currUrl
                    break
                }
                currUrl = if (newUrl.startsWith("http")) {
                    newUrl
                } else {
                    URI(currUrl).let { "${it.scheme}://${it.host}$newUrl" }
                }

                // At most two redirects are followed; the second target is returned without being
                // requested.
                if (redirectCount >= 2) {
                    // 如果跳转次数达到2次了，直接返回
                    targetUrl = currUrl
                    break
                }

                // 如果跳转次数只有1次，再判断是可以真正访问了不
                if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                    // 如果能访问了，说明当前获取到的真的就是最终Url了
                    targetUrl = currUrl
                    break
                }
            }
        } catch (e: Exception) {
            // Exceptions include timeouts, unknown hosts and error statuses; without codeLimit
            // they leave the result "".
            if (codeLimit) {
                targetUrl = currUrl
            }
            Logger.error("HttpUtils", e)
        } finally {
            try {
                // Closing again covers exits through the catch block; for error responses this
                // throws, and that exception is only logged.
                connection?.inputStream?.close()
                connection?.disconnect()
            } catch (e: Exception) {
                Logger.error("HttpUtils", e)
            }
        }

        return targetUrl
    }

    fun readUrlText(
        urlStr: String,
        needSsl: Boolean,
        timeOut: Int,
        showCode501: Boolean = false,
    ): String {
        // Lines are appended without separators; on any exception the text read so far is
        // returned, usually "".
        val sb = StringBuffer()
        var reader: BufferedReader? = null

        try {
            val connection = openConnection(urlStr, needSsl)
            connection.connectTimeout = timeOut
            connection.readTimeout = timeOut
            connection.instanceFollowRedirects = true

            // With showCode501, the call resets the process-wide CookieManager, reads the body as
            // GBK and also accepts a 501 response through errorStream; otherwise only 200 is
            // accepted and the platform default charset is used.
            if (showCode501) {
                CookieHandler.setDefault(CookieManager())
            }

            if (!showCode501) {
                // Accessing responseCode sends the request; any status other than 200, including
                // other 2xx codes, returns "".
                if (connection.responseCode != 200) {
                    connection.disconnect()
                    return ""
                }
                reader = BufferedReader(InputStreamReader(connection.inputStream))
            } else {
                when (connection.responseCode) {
                    200 -> {
                        reader =
                            BufferedReader(
                                InputStreamReader(
                                    connection.inputStream,
                                    Charset.forName("GBK"),
                                ),
                            )
                    }

                    501 -> {
                        reader =
                            BufferedReader(
                                InputStreamReader(
                                    connection.errorStream,
                                    Charset.forName("GBK"),
                                ),
                            )
                    }

                    else -> {
                        connection.disconnect()
                        return ""
                    }
                }
            }

            reader.use {
                // readLines drops line terminators, so a body "a\nb" becomes "ab".
                it.readLines().forEach { line ->
                    sb.append(line)
                }
            }

            connection.disconnect()
        } catch (e: Exception) {
            Logger.error("HttpUtils", e)
        }
        return sb.toString()
    }

    /**
     * Unlike the other helpers, this has no try: exceptions from connecting or reading the status
     * propagate. The caller owns the returned stream and should close it.
     */
    fun openInputStream(
        urlStr: String,
        needSsl: Boolean,
        timeOut: Int,
    ): InputStream? {
        val connection = openConnection(urlStr, needSsl)
        connection.connectTimeout = timeOut
        connection.readTimeout = timeOut
        connection.instanceFollowRedirects = true

        // Any status other than exactly 200 returns null.
        if (connection.responseCode != HttpURLConnection.HTTP_OK) {
            connection.disconnect()
            return null
        }
        return connection.inputStream
    }

    fun downloadBitmapToCache(
        urlStr: String,
        bitmapCacheFileName: String,
        needSsl: Boolean,
        timeOut: Int,
    ): Boolean {
        // An empty name would point the file at the cache directory itself, so it is rejected
        // first.
        if (bitmapCacheFileName.isEmpty()) {
            return false
        }
        // The name is used as given, so callers choose the file's name inside the app's cache
        // directory.
        val targetFile = File(MyApp.appContext.cacheDir, bitmapCacheFileName)
        val buffer = ByteArray(1024)
        try {
            // An existing file is reused; outputStream truncates it before the new content is
            // written.
            if (!targetFile.exists()) {
                if (!targetFile.createNewFile()) {
                    return false
                }
            }
            val connection = openConnection(urlStr, needSsl)
            connection.connectTimeout = timeOut
            connection.readTimeout = timeOut
            connection.instanceFollowRedirects = true

            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                connection.disconnect()
                return false
            }

            targetFile.outputStream().use { fos ->
                connection.inputStream.use { input ->
                    var bytesRead: Int
                    // Copies in 1 KB chunks until read returns -1 at end of stream; true is
                    // returned only after the full copy.
                    while (input.read(buffer).also { bytesRead = it } != -1) {
                        fos.write(buffer, 0, bytesRead)
                    }
                }
            }

            connection.disconnect()
            return true
        } catch (e: Exception) {
            Logger.error("HttpUtils", e)
            return false
        }
    }

    fun postText(
        url: String,
        needSsl: Boolean = true,
        content: String,
        timeOut: Int = 30000,
    ): String = try {
        // needSsl and timeOut have defaults, so callers usually pass content by name.
        val connection = openConnection(url, needSsl)
        connection.connectTimeout = timeOut
        connection.readTimeout = timeOut
        connection.instanceFollowRedirects = true
        // doOutput lets a request body be written; requestMethod is set to POST explicitly as
        // well.
        connection.doOutput = true
        connection.doInput = true
        connection.requestMethod = "POST"
        connection.setRequestProperty(
            "Content-Type",
            "text/plain; charset=utf-8",
        )
        // Closing the writer finishes the request body; reading inputStream afterwards gets the
        // response.
        PrintWriter(connection.outputStream).use { out ->
            out.print(content)
            out.flush()
        }
        BufferedReader(
            InputStreamReader(connection.inputStream),
        ).use { reader ->
            val responseBuilder = StringBuffer()
            var line: String?
            while (reader.readLine().also { line = it } != null) {
                // Response lines are joined without separators; any exception, including a status
                // of 400 or above, returns "".
                responseBuilder.append(line)
            }
            responseBuilder.toString()
        }
    } catch (e: Exception) {
        ""
    }

    /**
     * 获取 IP 列表
     *
     * @param url 压缩包链接
     * @param pwd 解压密码
     */
    fun fetchIpList(
        url: String,
        pwd: String,
        ipFileName: String,
        timeOut: Int,
    ): HashMap<String, List<String>>? {
        // The download is stored as iipp.tmp in the cache directory through downloadBitmapToCache,
        // which returns false on any failure.
        if (!downloadBitmapToCache(
                url,
                "iipp.tmp",
                true,
                timeOut,
            )
        ) {
            Logger.debug("getIpList Error --> downloadBitmapToCacheBySsl()")
            return null
        }
        val folder = MyApp.appContext.cacheDir.toString() + File.separator
        // Reads the whole file; the length is cast to Int.
        val fileData = FileUtils.INSTANCE.readFileBytes("${folder}iipp.tmp", 0, File("${folder}iipp.tmp").length().toInt())
        if (fileData == null || fileData.isEmpty()) {
            Logger.debug("getIpList Error --> readFileData()")
            return null
        }
        // 获取有用信息
        val neededData = extractZipPayload(fileData)
        // null means no payload marker was found; see extractZipPayload.
        if (neededData == null || neededData.isEmpty()) {
            Logger.debug("getIpList Error --> getNeededData()")
            return null
        }
        // 写入文件
        if (!FileUtils.INSTANCE.writeFileBytes("${folder}iipp2.tmp", neededData, false)) {
            // false as the last argument is passed to writeFileBytes; iipp2.tmp holds only the
            // carved-out archive.
            Logger.debug("getIpList Error --> writeFileData()")
            return null
        }

        // 解压文件
        try {
            // The archive is unpacked with the given password; the next step expects workingIP.txt
            // in the same cache folder.
            ZipUtils.unzip("${folder}iipp2.tmp", pwd)
        } catch (e: ZipException) {
            Logger.error("HttpUtils", e)
            Logger.debug("getIpList Error --> unzip()")
            return null
        }

        // A missing or empty list ends the call with null.
        val ipList = FileUtils.INSTANCE.listFileLines("${folder}workingIP.txt")
        if (ipList.isNullOrEmpty()) {
            Logger.debug("getIpList Error --> readFileToStringList()")
            return null
        }
        // 规范化并设置结果
        var groupKey = ""
        var groupValues: MutableList<String>? = null
        val results = HashMap<String, List<String>>()
        // A line containing "site IP" starts a new group; its key is the line with that phrase and
        // all spaces removed, so "site IP b c" gives "bc". Lines "site IP A", "x1", "x2" give A to
        // [x1, x2].
        ipList.forEach {
            if (it.contains("site IP")) {
                // A header with no lines under it stores nothing, and a repeated key replaces the
                // earlier group.
                if (!groupValues.isNullOrEmpty()) {
                    results[groupKey] = groupValues!!
                }
                groupKey = it.replace(Regex("site IP| "), "")
                groupValues = ArrayList()
            } else {
                // Lines before the first header are dropped, because groupValues is still null.
                groupValues?.add(it)
            }
        }
        // The last group has no following header, so it is stored here.
        if (!groupValues.isNullOrEmpty()) {
            results[groupKey] = groupValues!!
        }

        // Cleanup runs only after a successful parse; the early returns above leave their files in
        // place.
        val tmpDir = File(folder)
        // Only this call's temporary files are deleted; other cached files stay.
        tmpDir
            .listFiles { file -> file.name in listOf("iipp.tmp", "iipp2.tmp", "workingIP.txt") }
            ?.forEach { it.delete() }
        return results
    }

    /**
     * 提取ZIP文件中的有效载荷数据
     *
     * 先统计数据中 50 4B 05 06 出现的次数，记为 number；
     * 再找到第一个 FF D9，取其后直到 长度 - (number - 1) * 22 处的数据
     *
     * @param orgData 原始数据
     * @return 提取出的数据，找不到 FF D9 时返回 null
     */
    fun extractZipPayload(orgData: ByteArray): ByteArray? {
        // Example: 1000 bytes containing two 50 4B 05 06 records, with FF D9 at offset 400.
        // endRecordCount becomes 1, and bytes 402 to 978 (1000 - 22) are returned.
        val len = orgData.size
        // 50 4B 05 06 is the zip end-of-central-directory signature; this counts how often it
        // appears in the data.
        var endRecordCount = 0
        var i: Int
        run {
            i = 0
            while (i < len - 4) {
                if (orgData[i] == 0x50.toByte() &&
                    orgData[i + 1] == 0x4B.toByte() &&
                    orgData[i + 2] == 0x05.toByte() &&
                    orgData[i + 3] == 0x06.toByte()
                ) {
                    endRecordCount++
                }
                ++i
            }
        }
        i = 0
        // FF D9 is the JPEG end-of-image marker; the payload starts right after its first
        // occurrence.
        while (i < len - 2) {
            if (orgData[i] == 0xFF.toByte() && orgData[i + 1] == 0xD9.toByte()) {
                endRecordCount -= 1
                // Without an end-of-central-directory record the data holds no archive.
                if (endRecordCount < 0) return null
                i += 2
                // Each end record beyond the first trims 22 bytes from the end, 22 being the size
                // of an end record without a comment.
                return orgData.copyOfRange(i, len - 22 * endRecordCount)
            }
            ++i
        }
        return null
    }

    // 获取ip用的
    fun getSiteIps(
        url: String,
        timeOut: Int,
        category: String,
    ): List<String> {
        // An empty list is returned when fetchIpList fails.
        val siteIps = ArrayList<String>()
        // The two decrypted constants are passed as the archive password and the file name.
        fetchIpList(
            url,
            AppUtils.decryptData("cb5b5ce5c323ca66e366b37467a218c041d1dc335681dce10da1af3e1aae781399d01ac7f06bd18a02b60626"),
            AppUtils.decryptData("76328d8d884fb7ed7c26710f7e9737f8068ad095fd924ea91b6420fe0585d41f"),
            timeOut,
        )?.let { groups ->
            groups.forEach { (k, v) ->
                if (k.equals(category, ignoreCase = true)) {
                    // Group keys are compared with the category ignoring case, so "SITE" matches
                    // "site".
                    siteIps.addAll(v)
                }
            }
            Logger.debug("HttpUtils", "Site IPS >>> $siteIps")
        }
        return siteIps
    }

    /**
     * 获取 DIp
     *
     * @param url      url
     * @param timeOut  超时时间
     * @param category 分类（不区分大小写）
     * @return str
     */
    fun getSiteIpsAsString(
        url: String,
        timeOut: Int,
        category: String,
    ): String {
        Logger.info("HttpUtils", "getSiteDIpToString before >>> $url")
        // Blank entries are dropped and the rest joined with "|", so [x1, "", x2] gives "x1|x2".
        return getSiteIps(url, timeOut, category).filter { it.isNotBlank() }.joinToString("|")
    }

    /**
     * 为https连接设置基于系统证书库的校验
     */
    fun disableSslVerification() {
        // Sets process-wide defaults used by every HttpsURLConnection created afterwards,
        // including ones opened with needSsl false. The trust manager and hostname verifier
        // installed here both delegate to the platform's own checks. A new SSLContext is created
        // on each call.
        try {
            val trustManagers = arrayOf<TrustManager>(TrustAllManager())
            val sslContext = SSLContext.getInstance("TLS")
            sslContext.init(null, trustManagers, SecureRandom())
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.socketFactory)
            HttpsURLConnection.setDefaultHostnameVerifier(TrustAllHostnameVerifier)
        } catch (e: Exception) {
            // If setup fails, the error is logged and the previous defaults stay in place.
            Logger.error("HttpUtils", e)
        }
    }
}
