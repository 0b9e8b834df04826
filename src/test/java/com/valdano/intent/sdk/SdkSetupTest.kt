/*
 * Checks initialisation, host selection, app and signature checks, and URL validation without
 * running a payment. The initialize helper registers a factory with merchant id M1 and returns it.
 * Tests can pass that factory back in to initialise it again.
 */
package com.valdano.intent.sdk

import android.content.pm.Signature
import android.content.pm.SigningInfo
import app.sdk.ObjectFactory
import app.sdk.PhonePeLauncher
import app.util.HermesUrlBuilder
import app.util.UrlValidator
import com.valdano.intent.sdk.api.PhonePeInitException
import com.valdano.intent.sdk.api.models.PhonePeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SdkSetupTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun initialize(environment: PhonePeEnvironment, factory: ObjectFactory = ObjectFactory(app)) =
        factory.also { PhonePeLauncher.initialize(it, "M1", environment, null) }

    @Test
    fun initializeRegistersTheFactory() {
        // Clears the registered factory, since an earlier test in this process may have set one.
        PhonePeLauncher.factory = null
        assertFalse(PhonePeLauncher.isSdkInitialized())
        // Before initialisation getFactory must throw rather than return null.
        assertThrows(PhonePeInitException::class.java) { PhonePeLauncher.getFactory() }
        val factory = initialize(PhonePeEnvironment.PRODUCTION)
        assertTrue(PhonePeLauncher.isSdkInitialized())
        assertSame(factory, PhonePeLauncher.getFactory())
    }

    @Test
    fun eachEnvironmentPicksItsHost() {
        val hermes = "/apis/hermes/pg/v2/pay"
        // Simulator environments use the pg-sandbox path instead of hermes, and STAGE expects the
        // same URL as UAT.
        val sandbox = "/apis/pg-sandbox/pg/v2/pay"
        mapOf(
            PhonePeEnvironment.PRODUCTION to "https://api.valdano.com$hermes",
            PhonePeEnvironment.UAT to "https://api-uat.valdano.com$hermes",
            PhonePeEnvironment.STAGE to "https://api-uat.valdano.com$hermes",
            PhonePeEnvironment.UAT_SIMULATOR to "https://simulator.valdano.com$sandbox",
            PhonePeEnvironment.STAGE_SIMULATOR to "https://simulator-stage.valdano.com$sandbox"
        ).forEach { (environment, url) ->
            val factory = initialize(environment)
            assertEquals(url, HermesUrlBuilder.buildApiUrl(factory, "/pg/v2/pay"))
            // isSimulatorEnabled must be true for exactly the environments whose URL uses the
            // sandbox path.
            assertEquals(url.endsWith(sandbox), PhonePeLauncher.isSimulatorEnabled(factory))
        }
        // Initialising the same factory again for production clears the earlier UAT setting.
        val factory = initialize(PhonePeEnvironment.PRODUCTION, initialize(PhonePeEnvironment.UAT))
        assertEquals("https://api.valdano.com$hermes", HermesUrlBuilder.buildApiUrl(factory, "/pg/v2/pay"))
    }

    @Test
    fun upiAppAndSignatureChecks() {
        val factory = initialize(PhonePeEnvironment.UAT)
        // Availability depends on an installed activity handling the UPI VIEW intent. It turns
        // true only after installUpiApp, and only for that package.
        assertFalse(PhonePeLauncher.isUpiAppAvailable(factory, "com.upi.app"))
        MerchantHost.installUpiApp("com.upi.app")
        assertTrue(PhonePeLauncher.isUpiAppAvailable(factory, "com.upi.app"))
        assertFalse(PhonePeLauncher.isUpiAppAvailable(factory, "com.other.app"))

        // The check is expected to fail both without signing info and with the signature built
        // from arbitrary bytes below.
        assertFalse(PhonePeLauncher.verifyPackageSignature(factory))
        val signingInfo = SigningInfo().also { shadowOf(it).setSignatures(arrayOf(Signature(byteArrayOf(1, 2, 3)))) }
        // getInternalMutablePackageInfo changes the package manager's own record, so later lookups
        // see the new signingInfo.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signingInfo = signingInfo
        assertFalse(PhonePeLauncher.verifyPackageSignature(factory))
    }

    @Test
    fun urlValidatorAcceptsOnlyHttpsValdanoUrlsWithoutJavascript() {
        assertTrue(UrlValidator.isValidUrl("https://pay.valdano.com/pg/T-1"))
        // Rejected: null, empty, plain http, a lookalike host that merely starts with the expected
        // domain, and a path holding a javascript: scheme written in mixed case.
        listOf(
            null,
            "",
            "http://pay.valdano.com/pg/T-1",
            "https://valdano.com.example.org/pg",
            "https://pay.valdano.com/JavaScript:alert(1)"
        ).forEach { assertFalse(it, UrlValidator.isValidUrl(it)) }
    }
}
