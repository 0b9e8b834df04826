package b2bpgv1

import android.os.Bundle
import android.os.Parcelable
import payment.ApiResultListener
import app.sdk.ObjectFactory
import app.util.DebugLogger
import app.util.AnalyticsTracker
import app.sdk.PhonePeLauncher
import app.viewmodel.PhonePeViewModel
import com.valdano.intent.sdk.api.B2BPGRequest

class B2BPGV1ViewModel : PhonePeViewModel(), ApiResultListener {
    var request: B2BPGRequest? = null
    override fun initialize(objectFactory: ObjectFactory, bundle: Bundle?) {
        super.initialize(objectFactory, bundle)
        // Null when there is no bundle, no "request" entry, or the entry is not a
        // B2BPGRequest.
        request =
            bundle?.getParcelable<Parcelable>("request") as? B2BPGRequest
    }

    override fun submitPackageSignature(packageSignature: String?) {
        super.submitPackageSignature(packageSignature)
        // Runs after the base handling of the signature, with the request read in initialize,
        // which may be null.
        apiHelper.callApi(request, sdkContext, this)
    }

    override fun onTransactionSuccess(callbackUrl: String?) {
        super.targetPackage = callbackUrl
        val eventName = "B2B_PG_API_CALL_SUCCESS"
        // A tracking failure is only logged, so the response below is still posted.
        try {
            val tracker = PhonePeLauncher.getFactory().get(AnalyticsTracker::class.java)
            tracker.sendEvent(tracker.createEvent(eventName))
        } catch (e: Exception) {
            DebugLogger.logError("EventDebug", "error in send event", e)
        }
        super.postParsedResponse(callbackUrl)
    }

    override fun onTransactionFailure(message: String?, code: Int) {
        super.reportApiCallFailure(message, code)
    }
}
