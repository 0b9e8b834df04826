/*
 * Sends a payment request to the pay endpoint as a JSON body that holds the request in Base64 and,
 * when given, the SDK context. pay encodes the request and hands it to post. post suspends until
 * HeaderManager reports headers through HeadersCallback, then builds the client, URL and body and
 * returns the network response.
 */
package app.payment.pgv2

import android.util.Base64
import sdk.SdkContext
import app.request.JsonObjectFactory
import app.sdk.ObjectFactory
import app.util.HermesUrlBuilder
import com.valdano.intent.sdk.api.models.b2bPgV2Pay.B2bPgV2Request
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object PgV2PayClient {
    suspend fun pay(
        context: ObjectFactory,
        request: B2bPgV2Request,
        sdkContext: SdkContext?
    ): NetworkResponse {
        val endpoint = "/pg/v2/pay"
        // NO_WRAP keeps the Base64 text on one line, so no newlines end up inside the JSON string.
        val b64Request = Base64.encodeToString(
            request.getJsonRepresentation().toString().toByteArray(Charsets.UTF_8),
            Base64.NO_WRAP
        )
        return post(context, endpoint, b64Request, sdkContext)
    }

    /**
     * Posts a Base64 request, with the SDK context when there is one, to the API endpoint.
     */
    suspend fun post(
        context: ObjectFactory,
        endpoint: String,
        b64Request: String?,
        sdkContext: SdkContext?
    ): NetworkResponse {

        // Suspends until HeaderManager calls back; the headers start from an empty map.
        val headers = suspendCoroutine { addHeadersResult ->
            HeaderManager.addHeaders(context, mutableMapOf<String, String>(), HeadersCallback(addHeadersResult))
        }

        var httpClient = NetworkClientFactory.create(context)
        val apiUrl = HermesUrlBuilder.buildApiUrl(context, endpoint)
        val jsonObjectFactory = context.get(JsonObjectFactory::class.java)

        // With a null request, the body has no request key.
        if (b64Request != null) {
            jsonObjectFactory.put("request", b64Request)
        }

        run {
            if(sdkContext != null) {
                val sdkContextJson = sdkContext.toJsonObject()

                jsonObjectFactory.put("sdkContext", sdkContextJson)
            }
        }

        var payload = jsonObjectFactory.toJsonString()
        return httpClient.post(apiUrl, headers, payload, debug = false)
    }

    /**
     * onHeadersAdded must run only once, because resuming the same continuation twice throws
     * IllegalStateException.
     */
    class HeadersCallback(val continuation: Continuation<MutableMap<String, String>>) : HeaderManager.Callback {
        override fun onHeadersAdded(addedHeaders: MutableMap<String, String>) {
            continuation.resume(addedHeaders)
        }
    }
}
