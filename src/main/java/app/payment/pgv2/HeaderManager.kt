/*
 * Fills the common API headers from the factory's settings and passes the same mutated map to the
 * callback.
 */
package app.payment.pgv2

import app.sdk.ObjectFactory

object HeaderManager {
    /**
     * Adds the JSON content type, the merchant id and, when set, the app id, then hands the map on.
     */
    @JvmStatic
    fun addHeaders(objectFactory: ObjectFactory, headers: MutableMap<String, String>, callback: Callback) {
        headers["Content-Type"] = "application/json"
        // A missing merchant id is sent as an empty header rather than left out. PaymentFlowTest's
        // empty merchant id gets 401 from the server.
        headers["X-MERCHANT-ID"] = objectFactory.getMetaData("com.valdano.android.sdk.MerchantId") as String? ?: ""
        (objectFactory.getMetaData("com.valdano.android.sdk.AppId") as String?)?.let { headers["X-APP-ID"] = it }
        callback.onHeadersAdded(headers)
    }

    interface Callback {
        fun onHeadersAdded(addedHeaders: MutableMap<String, String>)
    }
}
