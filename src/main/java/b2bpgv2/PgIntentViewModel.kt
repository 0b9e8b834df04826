/*
 * Runs one payment call for the request passed in the bundle and hands the outcome to the base
 * view model. initialize must run before startTransaction, because it fills the lateinit request.
 * startTransaction calls PgV2PayClient.pay on the IO dispatcher, inside a scope bound to job. On
 * success it stores the response body as targetPackage, sends an analytics event and parses the
 * body; otherwise it reports the body and code. onCleared cancels job, which stops any call still
 * running.
 */
package b2bpgv2

import android.os.Bundle
import app.util.DebugLogger
import app.util.AnalyticsTracker
import com.valdano.intent.sdk.api.models.b2bPgV2Pay.B2bPgV2Request
import app.sdk.ObjectFactory
import app.sdk.PhonePeLauncher
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.payment.pgv2.PgV2PayClient
import sdk.SdkContext
import app.viewmodel.PhonePeViewModel

class PgIntentViewModel: PhonePeViewModel() {

    @JvmField
    val job: CompletableJob = Job();
    @JvmField
    val scope = CoroutineScope(Dispatchers.Main + job);
    lateinit var b2bPgV2Request: B2bPgV2Request;

    override fun initialize(objectFactory: ObjectFactory, bundle: Bundle?) {
        super.initialize(objectFactory, bundle)
        // Both !! throw NullPointerException if the bundle or its "request" entry is missing.
        b2bPgV2Request = bundle!!.getParcelable("request")!!;
    }

    override fun onCleared() {
        super.onCleared()
        job.cancel()
    }

    override fun startTransaction(targetApp: String?) {
        super.startTransaction(targetApp)
        // The scope defaults to Main, so the network call is moved to IO here.
        scope.launch(Dispatchers.IO) {
            val response = PgV2PayClient.pay(objectFactory, b2bPgV2Request, objectFactory.get(SdkContext::class.java));
            if (response.isSuccess) {
                this@PgIntentViewModel.targetPackage = response.responseBody;
                // Report the successful API call; failures while sending are only logged
                try {
                    val tracker = PhonePeLauncher.getFactory().get(AnalyticsTracker::class.java);
                    tracker.sendEvent(tracker.createEvent("B2B_PG_API_CALL_SUCCESS"));
                } catch (e: Exception) {
                    DebugLogger.logError("EventDebug", "error in send event", e);
                }
                parseResponse(response.responseBody);
            } else {
                // On failure, neither the analytics event nor parseResponse runs.
                reportApiCallFailure(response.responseBody, response.responseCode);
            }
        }
    }
}
