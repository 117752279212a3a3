package org.dravenex.app.util

import java.security.KeyStore
import java.security.cert.X509Certificate

import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * 使用系统默认证书库进行校验的 X509TrustManager 实现。
 *
 * **与 [TrustAllManager] 的区别**：
 * - [TrustAllManager] 的 getAcceptedIssuers() 返回可空数组。
 * - 本类返回非空数组，其余相同（均使用系统证书库校验）。
 */
class TrustAllEmptyIssuersManager : X509TrustManager {
    /**
     * This is the same delegate lookup as in TrustAllManager. It throws if the default factory
     * offers no X509TrustManager.
     */
    private val platformTrustManager: X509TrustManager =
        TrustManagerFactory
            .getInstance(TrustManagerFactory.getDefaultAlgorithm())
            .apply { init(null as KeyStore?) }
            .trustManagers
            .filterIsInstance<X509TrustManager>()
            .first()

    override fun checkClientTrusted(
        chain: Array<out X509Certificate>?,
        authType: String?,
    ) {
        // Default: verify client certificates with the system trust store
        platformTrustManager.checkClientTrusted(chain as Array<X509Certificate>?, authType)
    }

    override fun checkServerTrusted(
        chain: Array<out X509Certificate>?,
        authType: String?,
    ) {
        // Default: verify server certificates with the system trust store
        platformTrustManager.checkServerTrusted(chain as Array<X509Certificate>?, authType)
    }

    /**
     * A null result from the platform is replaced with an empty array, so callers always get a
     * non-null value.
     */
    override fun getAcceptedIssuers(): Array<out X509Certificate> = platformTrustManager.acceptedIssuers ?: emptyArray()
}
