/*
 * An X509TrustManager that hands both client and server checks to the platform's default trust
 * manager, so certificates are validated against the system trust store.
 */
package org.dravenex.app.util

import java.security.KeyStore
import java.security.cert.X509Certificate

import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * 使用系统默认证书库进行校验的 X509TrustManager 实现。
 */
class TrustAllManager : X509TrustManager {
    /**
     * Built for each instance from the default TrustManagerFactory with a null KeyStore, which
     * loads the system store; first() throws if the factory has no X509TrustManager.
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
     * Returns the platform's array as is, including null if the platform returns null.
     */
    override fun getAcceptedIssuers(): Array<X509Certificate>? = platformTrustManager.acceptedIssuers
}
