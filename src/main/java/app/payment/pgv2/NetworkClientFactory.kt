/*
 * Wraps the factory's OkHttpClient in a NetworkClient that posts a JSON body with given headers as
 * a suspending call. create asks the factory each time, so every client shares whatever
 * OkHttpClient instance the factory keeps.
 */
package app.payment.pgv2

import app.sdk.ObjectFactory
import app.util.DebugLogger
import kotlin.coroutines.suspendCoroutine
import okhttp3.Headers.Companion.toHeaders
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

object NetworkClientFactory {
    @JvmStatic
    fun create(objectFactory: ObjectFactory): NetworkClient =
        NetworkClient(objectFactory.get(OkHttpClient::class.java))

    class NetworkClient(private val client: OkHttpClient) {
        /**
         * Suspends until OkHttpCallback resumes with the answer, or with the failure.
         */
        suspend fun post(url: String, headers: Map<String, String>, body: String, debug: Boolean): NetworkResponse {
            if (debug) {
                DebugLogger.log("NetworkClient", "POST $url $body")
            }
            val request = Request.Builder()
                .url(url)
                .headers(headers.toHeaders())
                .post(body.toRequestBody("application/json".toMediaType()))
                .build()
            // enqueue runs the call on OkHttp's dispatcher threads, so the caller's thread is
            // never blocked while the coroutine waits.
            return suspendCoroutine { client.newCall(request).enqueue(OkHttpCallback(it)) }
        }
    }
}
