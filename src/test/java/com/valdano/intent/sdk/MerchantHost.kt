/*
 * Sets up what a payment test needs around the SDK. initialize points every API host at the test
 * server and registers a factory. installUpiApp makes the package manager resolve upi: VIEW
 * intents to an activity in the given package. run drives the SDK activity until it hands off or
 * finishes. Call initialize before starting any payment.
 */
package com.valdano.intent.sdk

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import app.sdk.ObjectFactory
import app.sdk.PhonePeLauncher
import com.valdano.intent.sdk.api.models.PhonePeEnvironment
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * What the merchant app and the device do around a payment, under Robolectric.
 */
object MerchantHost {
    fun initialize(apiUrl: String, merchantId: String = "M1"): ObjectFactory {
        // HermesHosts reads this property on each access, so it overrides whichever environment is
        // passed below.
        System.setProperty("hermes.baseUrl", apiUrl)
        val factory = ObjectFactory(RuntimeEnvironment.getApplication())
        PhonePeLauncher.initialize(factory, merchantId, PhonePeEnvironment.UAT, "merchant-app")
        return factory
    }

    fun installUpiApp(appPackage: String) {
        val component = ComponentName(appPackage, "$appPackage.PayActivity")
        val packageManager = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        // The activity must exist and must also carry a matching filter before resolveActivity can
        // find it.
        packageManager.addActivityIfNotPresent(component)
        packageManager.addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_VIEW).apply {
            // CATEGORY_DEFAULT is needed for implicit VIEW intents to match this filter.
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("upi")
        })
    }

    /**
     * Creates the SDK's activity from the intent it was started with (forgetting that start), then runs the main looper
     * until the activity opens an app or finishes (10 s at most).
     */
    fun <T : Activity> run(activityClass: Class<T>, intent: Intent): T {
        // Otherwise peekNextStartedActivity would still see the merchant's own start and end the
        // wait immediately.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()
        val activity = Robolectric.buildActivity(activityClass, intent).setup().get()
        val deadline = System.currentTimeMillis() + 10_000
        while (!activity.isFinishing && shadowOf(activity).peekNextStartedActivity() == null &&
            System.currentTimeMillis() < deadline
        ) {
            // The API answer resumes on the main dispatcher, so the looper must keep being idled
            // until the observer has run.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return activity
    }
}
