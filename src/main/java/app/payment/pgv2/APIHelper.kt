/*
 * Sends a v1 payment request through PgV2PayClient and reports the outcome to an
 * ApiResultListener. ObjectFactory creates it, calls init to hand over the factory, and caches it
 * because caching is allowed. init must therefore run before callApi reads objectFactory.
 */
package app.payment.pgv2

import app.sdk.ObjectFactory
import com.valdano.intent.sdk.api.B2BPGRequest
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import payment.ApiResultListener
import sdk.SdkComponent
import sdk.SdkContext

class APIHelper : SdkComponent {
    lateinit var objectFactory: ObjectFactory

    /**
     * Posts a v1 request to its endpoint and calls the listener back on the main thread.
     */
    fun callApi(request: B2BPGRequest?, sdkContext: SdkContext?, listener: ApiResultListener) {
        MainScope().launch {
            if (request == null) {
                // A null request fails with code 0 and makes no network call, as PaymentFlowTest
                // expects.
                listener.onTransactionFailure("No B2BPGRequest to send", 0)
                return@launch
            }
            val response = PgV2PayClient.post(objectFactory, request.apiEndPoint, request.data, sdkContext)
            if (response.isSuccess) {
                listener.onTransactionSuccess(response.responseBody)
            } else {
                // On failure the response body becomes the listener's message, passed along with
                // the response code.
                listener.onTransactionFailure(response.responseBody, response.responseCode)
            }
        }
    }

    override fun init(objectFactory: ObjectFactory?, initCallback: ObjectFactory.InitCallback?) {
        this.objectFactory = objectFactory!!
    }

    override fun isCachingAllowed(): Boolean = true
}
