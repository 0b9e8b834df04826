/*
 * Hosts the v2 B2B PG flow with a PgIntentViewModel. It logs before forwarding each submitted
 * package signature and serves the model as the presenter.
 */
package com.valdano.intent.sdk.ui.b2bPg.v2

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import b2bpgv2.PgIntentViewModel
import app.util.DebugLogger
import viewmodel.PhonePeActivity
import app.viewmodel.PhonePeViewModel

class B2bPgV2Activity : PhonePeActivity() {
    lateinit var b2BPGV2ViewModel: PgIntentViewModel

    override fun onSubmittedPackageSignature(packageSignature: String) {
        DebugLogger.log("com.valdano.intent.sdk.ui.b2bPg.v2.B2bPgV2Activity", "starting api call")
        b2BPGV2ViewModel.submitPackageSignature(packageSignature)
    }

    override fun getPresenter(): PhonePeViewModel {
        return b2BPGV2ViewModel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate, so a getPresenter call during base setup cannot hit an
        // unset lateinit field.
        b2BPGV2ViewModel = ViewModelProvider(this).get(PgIntentViewModel::class.java)
        super.onCreate(savedInstanceState)
    }
}
