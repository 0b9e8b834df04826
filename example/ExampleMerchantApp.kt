/*
 * Runs one UPI-intent payment end to end under Robolectric, seen from the merchant's side. pay
 * points the SDK at the PaymentApiStandIn server, installs an activity for the UPI package, and
 * starts a PgTransaction from MerchantActivity. MerchantHost.run then creates the SDK's activity
 * from that start and waits until it opens the UPI app. The test plays the UPI app's answer into
 * the SDK activity and forwards the SDK's result code and intent to the merchant, whose
 * onActivityResult prints them. The steps must stay in this order, because each
 * nextStartedActivityForResult call consumes the start it returns.
 */
package example

import android.app.Activity
import android.content.Intent
import com.valdano.intent.sdk.MerchantHost
import com.valdano.intent.sdk.api.PhonePeKt
import com.valdano.intent.sdk.api.models.b2bPgV2Pay.B2bPgV2Request
import com.valdano.intent.sdk.api.models.b2bPgV2Pay.instrument.B2bPgV2UpiIntentInstrument
import com.valdano.intent.sdk.ui.b2bPg.v2.B2bPgV2Activity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.PaymentApiStandIn

/**
 * The example merchant app, hosted by Robolectric: a UPI-intent payment through the SDK against the
 * payment API stand-in. Run: mvn test -Dtest=ExampleMerchantApp [-DtransactionId=T-1 -Damount=49900]
 */
@RunWith(RobolectricTestRunner::class)
class ExampleMerchantApp {
    class MerchantActivity : Activity() {
        @Deprecated("Deprecated in Java")
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            // Any code other than RESULT_OK is printed as CANCELED, including codes the SDK passes
            // through from the UPI app.
            val result = if (resultCode == RESULT_OK) "OK" else "CANCELED"
            println("Result the merchant got: $result, response=${data?.getStringExtra("response")}")
        }
    }

    @Test
    fun pay() {
        val api = PaymentApiStandIn()
        // MerchantHost.initialize also sets hermes.baseUrl, so every environment host resolves to
        // the local server.
        MerchantHost.initialize(api.url, merchantId = "MERCHANT42")
        MerchantHost.installUpiApp("com.example.upi")

        val merchant = Robolectric.buildActivity(MerchantActivity::class.java).setup().get()
        val transactionId = System.getProperty("transactionId", "T-1")
        // Both can be overridden with -D options, but amount must parse as a Long or toLong throws
        // NumberFormatException.
        val amount = System.getProperty("amount", "49900").toLong()
        val instrument = B2bPgV2UpiIntentInstrument("com.example.upi")
        PhonePeKt.startPgTransaction(merchant, B2bPgV2Request("token", transactionId, null, amount, instrument), 1)

        // The SDK's activity calls the payment API and opens the intent URL in the UPI app.
        val sdkStart = shadowOf(merchant).nextStartedActivityForResult
        val sdk = MerchantHost.run(B2bPgV2Activity::class.java, sdkStart.intent)
        // Prints the path of the first request the server recorded, which is the SDK's payment API
        // call.
        println("URL called: ${api.url}${api.server.takeRequest().path}")
        // This is null when run returned because the SDK activity finished, or the 10 s wait ran
        // out, without opening an app.
        val opened = shadowOf(sdk).nextStartedActivityForResult?.intent
        println("Intent opened: ${opened?.dataString} in ${opened?.`package`}")

        // The UPI app answers; the SDK hands its result back to the merchant.
        if (opened != null) {
            // The response extra echoes the transaction id, so the merchant's printed result can
            // be matched to this payment.
            val upiResult = Intent().putExtra("response", "txnRef=$transactionId&Status=SUCCESS")
            shadowOf(sdk).receiveResult(opened, Activity.RESULT_OK, upiResult)
        }
        // Replays whatever result the SDK activity set, so the merchant prints CANCELED when the
        // SDK finished on an error or found no app.
        shadowOf(merchant).receiveResult(sdkStart.intent, shadowOf(sdk).resultCode, shadowOf(sdk).resultIntent)
        // Stops the server here because this class has no @After that would do it.
        api.server.shutdown()
    }
}
