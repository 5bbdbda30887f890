package io.github.fenlatra.browsingunicorns

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

import uniffi.mobile.MobileException
import uniffi.mobile.SyncHttp

/**
 * The engine's HTTP calls ([SyncHttp]) over HttpURLConnection: the sync relay, with the sync
 * code as a bearer token, and plain downloads (extensions, block lists, user scripts). A refused
 * request or a network failure becomes [MobileException.Failed] with a short reason.
 */
class SyncHttpClient : SyncHttp {
    override fun put(url: String, token: String, body: ByteArray) {
        request("PUT", url, token, body)
    }

    override fun get(url: String, token: String): String = request("GET", url, token, null).decodeToString()

    override fun delete(url: String, token: String) {
        request("DELETE", url, token, null)
    }

    override fun download(url: String): ByteArray = request("GET", url, null, null)

    private fun request(method: String, url: String, token: String?, body: ByteArray?): ByteArray {
        val connection =
            try {
                URL(url).openConnection() as HttpURLConnection
            } catch (e: Exception) {
                throw MobileException.Failed("Bad address: $url")
            }
        try {
            connection.requestMethod = method
            connection.connectTimeout = TIMEOUT_MS
            connection.readTimeout = TIMEOUT_MS
            if (token != null) connection.setRequestProperty("Authorization", "Bearer $token")
            if (body != null) {
                connection.doOutput = true
                connection.setFixedLengthStreamingMode(body.size)
                connection.outputStream.use { it.write(body) }
            }
            val code = connection.responseCode
            if (code !in 200..299) throw MobileException.Failed("HTTP $code from ${connection.url.host}")
            return connection.inputStream.use { it.readBytes() }
        } catch (e: IOException) {
            throw MobileException.Failed("${connection.url.host}: ${e.message ?: e.javaClass.simpleName}")
        } finally {
            connection.disconnect()
        }
    }

    private companion object {
        const val TIMEOUT_MS = 30_000
    }
}
