/*
 * Base activity for a payment screen. onCreate reads the parcelled factory from the data_factory
 * extra, initialises the subclass's view model with it and the extras, and starts observing
 * results. The observer either cancels with the API error's code and message, or opens the
 * returned URL in the target app. onActivityResult later relays that app's result unchanged.
 * Subclasses supply the view model and receive the package signature at the end of onCreate.
 */
package viewmodel

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import app.sdk.ObjectFactory
import app.sdk.PhonePeLauncher
import app.state.ResultState
import app.util.ExceptionEventLogger
import app.util.ExceptionPlace
import app.viewmodel.PhonePeViewModel

/**
 * Runs one payment: its view model calls the API, this opens the returned intent URL in the target
 * app and hands that app's result back to the merchant as its own.
 */
abstract class PhonePeActivity : Activity(), ViewModelStoreOwner {
    override val viewModelStore = ViewModelStore()

    private val resultObserver = Observer<ResultState> { state ->
        val data = (state as ResultState.Success).data
        val error = data.error
        if (error != null) {
            setResult(RESULT_CANCELED, Intent().putExtra("code", error.code).putExtra("message", error.message))
            finish()
            return@Observer
        }
        // A null intentUrl parses as an empty Uri instead of failing here.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(data.result?.intentUrl.orEmpty()))
        // Pinning the package lets only the named app take the URL; without a package, any app
        // matching the URL's scheme may handle it.
        data.callback?.openIntentWithApp?.let { intent.setPackage(it) }
        // A null from resolveActivity means no installed app can take the intent; starting it
        // anyway would throw ActivityNotFoundException.
        if (intent.resolveActivity(packageManager) != null) {
            startActivityForResult(intent, OPEN_INTENT_REQUEST_CODE)
        } else {
            PhonePeViewModel.sendIntentFailedEvent(intent.dataString, intent.`package`, "No app to open the intent")
            ExceptionEventLogger.logException(
                ExceptionEventLogger.ErrorCode.APP_NOT_PRESENT, ExceptionPlace.OPEN_INTENT_IN_TARGET_APP
            )
            // This cancel carries no intent, so unlike the API error path the merchant gets no
            // code or message.
            setResult(RESULT_CANCELED)
            finish()
        }
    }

    abstract fun onSubmittedPackageSignature(packageSignature: String)

    abstract fun getPresenter(): PhonePeViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The factory's CREATOR returns the launcher's registered factory, so the SDK must already
        // be initialised in this process.
        val factory = intent.getParcelableExtra<ObjectFactory>("data_factory")!!
        getPresenter().initialize(factory, intent.extras)
        // observeForever is not tied to the lifecycle, which is why onDestroy removes the observer
        // by hand.
        getPresenter().resultLiveData.observeForever(resultObserver)
        // The merchant app's signature, as the signature check computes it; "" when it can't be read.
        val packageSignature = try {
            PhonePeLauncher.getPackageSignature(factory)
        } catch (e: Exception) {
            ""
        }
        onSubmittedPackageSignature(packageSignature)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for other request codes are ignored and leave the activity open.
        if (requestCode == OPEN_INTENT_REQUEST_CODE) {
            setResult(resultCode, data)
            finish()
        }
    }

    override fun onDestroy() {
        getPresenter().resultLiveData.removeObserver(resultObserver)
        if (isFinishing) {
            viewModelStore.clear()
        }
        super.onDestroy()
    }

    companion object {
        const val OPEN_INTENT_REQUEST_CODE = 7301
    }
}
