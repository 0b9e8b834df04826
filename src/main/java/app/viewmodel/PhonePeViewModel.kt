/*
 * Backs one payment screen. It is set up from a Bundle and an ObjectFactory, sends analytics
 * events, and publishes API outcomes as ResultState values on resultLiveData. initialize must run
 * before anything that touches objectFactory or apiHelper, because both are lateinit.
 * submitPackageSignature sends the start event and then calls startTransaction, which subclasses
 * override. Their results come back through parseResponse or reportApiCallFailure. Both successes
 * and failures are posted as ResultState.Success, carrying either a parsed response or an
 * ErrorResponse.
 */
package app.viewmodel

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.common.AnalyticsEvent
import app.common.JsonParser
import app.payment.pgv2.APIHelper
import app.response.ErrorResponse
import app.response.ResponseCallback
import app.response.ResponseData
import app.response.ResponseType
import app.sdk.ObjectFactory
import app.sdk.PhonePeLauncher
import app.state.ResultState
import app.util.AnalyticsTracker
import app.util.DebugLogger
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import sdk.SdkContext

open class PhonePeViewModel : ViewModel() {
    /**
     * Reading this before initialize throws UninitializedPropertyAccessException.
     */
    lateinit var objectFactory: ObjectFactory
    lateinit var apiHelper: APIHelper
    @JvmField
    var mOpenIntentWithApp: String? = null
    @JvmField
    var targetPackage: String? = null
    @JvmField
    var sdkContext: SdkContext? = null
    @JvmField
    val resultLiveData = MutableLiveData<ResultState>()

    open fun initialize(objectFactory: ObjectFactory, bundle: Bundle?) {
        this.objectFactory = objectFactory
        apiHelper = objectFactory.get(APIHelper::class.java)
        // A null bundle leaves both this field and sdkContext null.
        mOpenIntentWithApp = bundle?.getString("openIntentWithApp")
        sdkContext = bundle?.getParcelable("sdk_context")
    }

    open fun sendApiCallStarted(merchantPackageSignature: String?) {
        // A null signature is sent as an empty string, so the key is always present in the event.
        val eventData: Map<String, String?>? = mapOf(
            Pair("merchantPackageSignature", merchantPackageSignature ?: "")
        )
        val eventName = "B2B_PG_API_CALL_STARTED"
        sendEventToAnalytics(eventName, eventData)
    }

    /**
     * Sends the API call started event, then starts the transaction for the app to open.
     */
    open fun submitPackageSignature(packageSignature: String?) {
        sendApiCallStarted(packageSignature)
        startTransaction(mOpenIntentWithApp)
    }

    // Subclasses make the API call here.
    open fun startTransaction(targetApp: String?) {}

    /**
     * Does what postParsedResponse does, from any thread.
     */
    fun parseResponse(jsonResponse: String?) {
        // Each call creates a new MainScope. The launched block runs on the main thread, which the
        // direct value assignment below requires.
        MainScope().launch { postParsedResponse(jsonResponse) }
    }

    /**
     * Must be called on the main thread because it sets LiveData.value directly. The parsed
     * ResponseType is paired with a callback for mOpenIntentWithApp.
     */
    fun postParsedResponse(jsonResponse: String?) {

        val result = JsonParser.fromJsonString(
            jsonResponse,
            objectFactory,
            ResponseType::class.java
        )

        resultLiveData.value = ResultState.Success(
            ResponseData(
                result, ResponseCallback(mOpenIntentWithApp)
            )
        )
    }

    fun reportApiCallFailure(message: String?, statusCode: Int) {
        // A null message is logged as EMPTY_ERROR, and the status code is sent as text.
        sendEventToAnalytics("B2B_PG_API_CALL_FAILED", mapOf(Pair("responseCode","$statusCode"), Pair("error", "${message?:"EMPTY_ERROR"}")))
        val cm: ConnectivityManager? =
            (apiHelper.objectFactory.getContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)

        val activeNetwork: NetworkInfo? = cm?.activeNetworkInfo
        // With no default network, activeNetworkInfo is null, which counts as disconnected.
        val isConnected: Boolean = activeNetwork != null && activeNetwork.isConnectedOrConnecting

        // For example, when connected, a null message with status 500 gives "Something went wrong:
        // 500". When disconnected, the message is "Network unavailable." whatever was passed in.
        val finalMessage: String = if (!isConnected) "Network unavailable."
        else message?: "Something went wrong: $statusCode"

        // postValue lets this run from a background thread. Observers receive the value later on
        // the main thread.
        resultLiveData.postValue(
            ResultState.Success(
                ResponseData(
                    error = ErrorResponse(
                        statusCode,
                        finalMessage
                    )
                )
            )
        )
    }

    companion object {
        @JvmStatic
        fun sendIntentFailedEvent(
            intentUri: String?,
            targetPackageName: String?,
            failureReason: String
        ) {
            // A null URI or package name is passed to the event as a null value.
            val eventData = mapOf(
                Pair("intentUri", intentUri),
                Pair("targetPackageName", targetPackageName),
                Pair("failureReason", failureReason)
            )
            sendEventToAnalytics("B2B_PG_OPEN_APP_FOR_INTENT_FAILED", eventData)
        }

        // Builds the event with the given data and hands it to the tracker; failures are only logged
        private fun sendEventToAnalytics(eventName: String, eventData: Map<String, Any?>?) {
            try {
                // Uses the factory stored by PhonePeLauncher.initialize, not this ViewModel's own.
                // Before initialize, getFactory throws, the catch swallows it, and the event is
                // dropped.
                val analyticsTracker = PhonePeLauncher.getFactory().get(AnalyticsTracker::class.java)
                val event: AnalyticsEvent = analyticsTracker.createEvent(eventName)
                // Entries are added in map iteration order. A null map sends the event with only
                // what createEvent put in it.
                if (eventData != null) {
                    for ((key, value) in eventData) {
                        event.put(key, value)
                    }
                }
                analyticsTracker.sendEvent(event)
            } catch (e: Exception) {
                DebugLogger.log("EventDebug", "error in send event", e)
            }
        }
    }
}
