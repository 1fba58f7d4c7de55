package com.talrador.mobilesecurity.network

import android.os.Handler
import android.os.Looper
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.net.URLEncoder
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.X509TrustManager

/**
 * Sends GET url, with parameters appended to its trailing "?", over OkHttp that trusts only
 * trustManager. The answer reaches onResult on the main thread: the status and body, or the I/O
 * failure that stopped the request.
 */
object ServerRequest {
    // Each request's client is built from this one, so all share its threads and connections.
    private val baseClient = OkHttpClient()

    fun get(url: String, parameters: Map<String, String>, socketFactory: SSLSocketFactory,
            trustManager: X509TrustManager, onResult: (status: Int, body: String, failure: IOException?) -> Unit) {
        // Form encoding: a space becomes '+', so "x's phone" goes as x%27s+phone. No parameters
        // leaves url as given.
        val query = parameters.entries.joinToString("&") {
            URLEncoder.encode(it.key, "UTF-8") + "=" + URLEncoder.encode(it.value, "UTF-8")
        }
        val client = baseClient.newBuilder().sslSocketFactory(socketFactory, trustManager).build()
        val mainThread = Handler(Looper.getMainLooper())
        // url must already end in '?' or '&' for the query to join it properly.
        client.newCall(Request.Builder().url(url + query).build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                mainThread.post { onResult(0, "", e) }
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    // Read on OkHttp's thread; use closes the response even when reading throws.
                    val body = response.use { it.body?.string() ?: "" }
                    mainThread.post { onResult(response.code, body, null) }
                } catch (e: IOException) {
                    // A body that fails to read is reported like any other failure, with status 0.
                    onFailure(call, e)
                }
            }
        })
    }
}
