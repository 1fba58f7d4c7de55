/*
 * Pins one server certificate. The asset is read once, at construction, and the socket factory
 * built over this manager consults checkServerTrusted on each handshake. That check accepts a
 * chain only when its first certificate equals the pinned one.
 */
package com.talrador.mobilesecurity.network

import android.content.Context
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.X509TrustManager

/**
 * Trusts a server only when its certificate is the one the app ships as the asset "<certName>.pem".
 */
class SBTrustManager(context: Context, certName: String) : X509TrustManager {

    /**
     * Construction throws if the asset is missing or does not parse as an X.509 certificate.
     */
    private val pinnedCertificate = context.assets.open("$certName.pem").use {
        CertificateFactory.getInstance("X.509").generateCertificate(it) as X509Certificate
    }

    val sslSocketFactory: SSLSocketFactory? =
        SSLContext.getInstance("TLS").apply { init(null, arrayOf(this@SBTrustManager), null) }.socketFactory

    override fun checkServerTrusted(chain: Array<out X509Certificate>?, authType: String?) {
        // Only the first certificate is compared, by equality, and any others in the chain are not
        // looked at.
        if (chain.isNullOrEmpty() || chain[0] != pinnedCertificate) {
            throw CertificateException("The server's certificate is not the pinned one")
        }
    }

    override fun checkClientTrusted(chain: Array<out X509Certificate>?, authType: String?) {
        throw CertificateException("No client is trusted")
    }

    override fun getAcceptedIssuers(): Array<X509Certificate> = arrayOf(pinnedCertificate)
}
