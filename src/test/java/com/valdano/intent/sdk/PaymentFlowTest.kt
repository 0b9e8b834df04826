/*
 * Runs whole payments against the PaymentApiStandIn server. v2 goes through
 * PhonePeKt.startPgTransaction and B2bPgV2Activity. v1 builds B2BPGV1Activity's intent extras
 * directly. Each test initialises the SDK, optionally installs the UPI app, and runs the SDK
 * activity until it opens an app or finishes. It then checks the request path, the opened intent,
 * or the cancel result the merchant would get. tearDown stops the server and clears hermes.baseUrl
 * so no test leaks its host into the next.
 */
package com.valdano.intent.sdk

import android.app.Activity
import android.content.Intent
import app.sdk.ObjectFactory
import com.valdano.intent.sdk.api.B2BPGRequest
import com.valdano.intent.sdk.api.PhonePeKt
import com.valdano.intent.sdk.api.models.b2bPgV2Pay.B2bPgV2Request
import com.valdano.intent.sdk.api.models.b2bPgV2Pay.instrument.B2bPgV2UpiIntentInstrument
import com.valdano.intent.sdk.ui.b2bPg.v1.B2BPGV1Activity
import com.valdano.intent.sdk.ui.b2bPg.v2.B2bPgV2Activity
import java.util.Base64
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import sdk.SdkContext
import stubs.PaymentApiStandIn

@RunWith(RobolectricTestRunner::class)
class PaymentFlowTest {
    /**
     * JUnit builds one instance per test method, so each test gets its own server.
     */
    private val api = PaymentApiStandIn()

    @After
    fun tearDown() {
        api.server.shutdown()
        System.clearProperty("hermes.baseUrl")
    }

    private fun payV2(): B2bPgV2Activity {
        val merchant = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The success test expects this amount of 12345 to come back as am=123.45 in the opened
        // URL.
        val request = B2bPgV2Request("token", "T-100", null, 12345, B2bPgV2UpiIntentInstrument("com.upi.app"))
        PhonePeKt.startPgTransaction(merchant, request, 5)
        return MerchantHost.run(B2bPgV2Activity::class.java, shadowOf(merchant).nextStartedActivityForResult.intent)
    }

    private fun payV1(factory: ObjectFactory, request: B2BPGRequest?): B2BPGV1Activity {
        // PhonePeActivity.onCreate reads data_factory, and the assertions expect openIntentWithApp
        // to become the opened intent's package.
        val intent = Intent(RuntimeEnvironment.getApplication(), B2BPGV1Activity::class.java)
            .putExtra("data_factory", factory)
            .putExtra("request", request)
            .putExtra("sdk_context", factory.get(SdkContext::class.java))
            .putExtra("openIntentWithApp", "com.upi.app")
        return MerchantHost.run(B2BPGV1Activity::class.java, intent)
    }

    private fun assertOpensAndReturns(activity: Activity, intentUrl: String) {
        val opened = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(intentUrl, opened.dataString)
        assertEquals("com.upi.app", opened.`package`)
        // Playing the target app's answer should make the SDK finish with exactly that result code
        // and intent.
        shadowOf(activity).receiveResult(opened, Activity.RESULT_OK, Intent().putExtra("Status", "SUCCESS"))
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("SUCCESS", shadowOf(activity).resultIntent.getStringExtra("Status"))
    }

    private fun assertCancelled(activity: Activity, code: Int, message: String?) {
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        // -1 is returned when the code extra is absent. A null result intent yields null, which
        // fails against any expected code.
        assertEquals(code, shadowOf(activity).resultIntent?.getIntExtra("code", -1))
        // A null message skips the message check, for failures whose text is not fixed.
        message?.let { assertEquals(it, shadowOf(activity).resultIntent.getStringExtra("message")) }
    }

    @Test
    fun v2PaymentOpensTheTargetAppAndReturnsItsResult() {
        MerchantHost.initialize(api.url)
        MerchantHost.installUpiApp("com.upi.app")
        val activity = payV2()
        // The v2 endpoint is appended to the /apis/hermes prefix that non-simulator environments
        // use.
        assertEquals("/apis/hermes/pg/v2/pay", api.server.takeRequest().path)
        assertOpensAndReturns(activity, "upi://pay?pa=M1@valdano&tr=T-100&am=123.45&cu=INR")
    }

    @Test
    fun v2ServerErrorReachesTheMerchant() {
        // The empty merchant id reaches the server as an empty header, and the server answers it
        // with 401.
        MerchantHost.initialize(api.url, merchantId = "")
        assertCancelled(payV2(), 401, "Unknown merchant")
    }

    @Test
    fun v2PaymentWithNoServerEndsInAnError() {
        // With the server shut down the call cannot connect, so the expected result is code 0 with
        // a non-empty message.
        api.server.shutdown()
        MerchantHost.initialize(api.url)
        val activity = payV2()
        assertCancelled(activity, 0, null)
        assertTrue(shadowOf(activity).resultIntent.getStringExtra("message")!!.isNotEmpty())
    }

    @Test
    fun v2PaymentWithoutTheTargetAppIsCancelled() {
        // No UPI app is installed, so resolveActivity finds nothing and the activity cancels
        // without opening an app.
        MerchantHost.initialize(api.url)
        val activity = payV2()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        // Analytics events are only logged, so the log under the AnalyticsTracker tag is the only
        // place to check them.
        val events = ShadowLog.getLogsForTag("AnalyticsTracker").map { it.msg }
        assertTrue(events.any { it.startsWith("B2B_PG_OPEN_APP_FOR_INTENT_FAILED") })
        assertTrue(events.any { it.startsWith("DEBIT_EXCEPTION") && it.contains("APP_NOT_PRESENT") })
    }

    @Test
    fun v1PaymentOpensTheTargetAppAndReturnsItsResult() {
        val factory = MerchantHost.initialize(api.url)
        MerchantHost.installUpiApp("com.upi.app")
        // The amount 500 is expected back as am=5.00, the same scaling as in v2.
        val data = Base64.getEncoder().encodeToString("""{"merchantTransactionId":"V1-7","amount":500}""".toByteArray())
        val activity = payV1(factory, B2BPGRequest(data, "/pg/v1/pay"))
        assertEquals("/apis/hermes/pg/v1/pay", api.server.takeRequest().path)
        assertOpensAndReturns(activity, "upi://pay?pa=M1@valdano&tr=V1-7&am=5.00&cu=INR")
    }

    @Test
    fun v1FailuresReachTheMerchant() {
        val factory = MerchantHost.initialize(api.url)
        // A null request fails in APIHelper before any network call, with code 0.
        assertCancelled(payV1(factory, null), 0, "No B2BPGRequest to send")
        // The server is expected to reject data that does not decode as Base64 with 400.
        val undecodable = B2BPGRequest("not base64", "/pg/v1/pay")
        assertCancelled(payV1(factory, undecodable), 400, "Bad request")
    }
}
