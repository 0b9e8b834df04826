/*
 * Starts B2bPgV2Activity for a result under the caller's requestCode. It bundles the factory, the
 * request, the SdkContext and an optional target app as parcelable or string extras; "request" is
 * the key PgIntentViewModel.initialize reads.
 */
package com.valdano.intent.sdk.api

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.valdano.intent.sdk.api.models.b2bPgV2Pay.B2bPgV2Request
import com.valdano.intent.sdk.api.models.b2bPgV2Pay.instrument.B2bPgV2UpiIntentInstrument
import com.valdano.intent.sdk.ui.b2bPg.v2.B2bPgV2Activity
import app.sdk.PhonePeLauncher
import sdk.SdkContext

object PhonePeKt {

    @MerchantAPI
    @Throws(PhonePeInitException::class)
    fun startPgTransaction(activity: Activity, b2bPgV2Request: B2bPgV2Request, requestCode: Int) {
        val factory = PhonePeLauncher.getFactory();
        val sdkContext = factory.get(SdkContext::class.java);
        // The target app stays null unless the instrument is a B2bPgV2UpiIntentInstrument; a null
        // value is still stored under "openIntentWithApp".
        var targetApp: String? = null;
        if (b2bPgV2Request.b2bPgV2Instrument is B2bPgV2UpiIntentInstrument) {
            targetApp = b2bPgV2Request.b2bPgV2Instrument.targetApp;
        }

        val args = Bundle()

        args.putParcelable("data_factory", factory)
        args.putParcelable("request", b2bPgV2Request)
        args.putParcelable("sdk_context", sdkContext)
        args.putString("openIntentWithApp", targetApp)

        val intent = Intent(activity, B2bPgV2Activity::class.java)
        intent.putExtras(args)
        // If the activity is already in the task, these flags clear the activities above it, and
        // an instance on top gets the intent through onNewIntent rather than being recreated.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        activity.startActivityForResult(intent, requestCode)
    }
}
