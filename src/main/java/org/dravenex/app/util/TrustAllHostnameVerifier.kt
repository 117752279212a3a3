package org.dravenex.app.util

import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSession

/**
 * 主机名验证，交由系统默认的 HostnameVerifier 处理。
 */
object TrustAllHostnameVerifier : HostnameVerifier {
    /**
     * The platform default is captured when this object is first initialized. After
     * HttpUtils.disableSslVerification installs this object as the default, that captured value
     * stays the earlier verifier.
     */
    private val platformVerifier: HostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier()

    override fun verify(
        hostname: String?,
        session: SSLSession?,
    ): Boolean = hostname != null && session != null && platformVerifier.verify(hostname, session)
}
