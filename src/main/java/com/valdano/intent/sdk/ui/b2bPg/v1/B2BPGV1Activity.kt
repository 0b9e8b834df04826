/*
 * Hosts the B2B PG v1 flow, forwarding each submitted package signature to its view model. The
 * base activity also gets that view model as its presenter.
 */
package com.valdano.intent.sdk.ui.b2bPg.v1

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import b2bpgv1.B2BPGV1ViewModel
import viewmodel.PhonePeActivity
import app.viewmodel.PhonePeViewModel

class B2BPGV1Activity : PhonePeActivity() {
    lateinit var b2BPGV1ViewModel: B2BPGV1ViewModel
    override fun onSubmittedPackageSignature(packageSignature: String) {
        b2BPGV1ViewModel.submitPackageSignature(packageSignature)
    }

    override fun getPresenter(): PhonePeViewModel {
        return b2BPGV1ViewModel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate, because the lateinit field throws if it is read while
        // unset, as getPresenter would read it.
        b2BPGV1ViewModel = ViewModelProvider(this).get(B2BPGV1ViewModel::class.java)
        super.onCreate(savedInstanceState)
    }

    companion object {
        @JvmField
        var sequence = 0
    }
}
