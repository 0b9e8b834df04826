package app.sdk

import android.content.Intent
import android.content.pm.Signature
import android.net.Uri
import android.os.Build
import android.util.Base64
import app.util.DebugLogger
import app.util.PackageUtils
import app.util.ServiceKey
import com.valdano.intent.sdk.api.PhonePeInitException
import com.valdano.intent.sdk.api.models.PhonePeEnvironment
import com.valdano.intent.sdk.api.models.SDKType
import java.security.MessageDigest

object PhonePeLauncher {
    /**
     * Set by initialize. While it is null, getFactory throws and isSdkInitialized returns false.
     */
    @JvmField
    var factory: ObjectFactory? = null
    /**
     * Copied into the sdkType property in lowercase during initialize, so NATIVE becomes "native".
     * Changing this field after initialize does not update the stored property.
     */
    @JvmField
    var sdkType: SDKType = SDKType.NATIVE
    @JvmStatic
    @Throws(PhonePeInitException::class)
    fun getFactory(): ObjectFactory {
        return factory ?: throw PhonePeInitException()
    }

    @JvmStatic
    fun isUpiAppAvailable(objectFactory: ObjectFactory, appPackage: String): Boolean {
        val intent = Intent()
        intent.data = Uri.parse("upi://pay")
        intent.setPackage(appPackage)
        val queryIntentActivities = PackageUtils.queryIntentActivities(objectFactory, intent)
        return !queryIntentActivities.isNullOrEmpty()
    }

    @JvmStatic
    fun isSimulatorEnabled(objectFactory: ObjectFactory): Boolean {
        // True when either simulator flag is set, and a null property counts as false.
        // UAT_SIMULATOR sets only isSimulator, while STAGE_SIMULATOR sets both flags.
        val isSimulator = ObjectFactory.getProperty("com.valdano.android.sdk.isSimulator") as Boolean?
        return (isSimulator ?: false) ||
            ((ObjectFactory.getProperty("com.valdano.android.sdk.isSimulatorStage") as Boolean?) ?: false)
    }

    @JvmStatic
    fun isSdkInitialized(): Boolean {
        var initSuccess: Boolean? = null
        // SDK_INIT_SUCCESS is read only when a factory is stored. initialize sets it to true only
        // when it reaches its last step without throwing.
        if (factory != null) {
            initSuccess = ObjectFactory.getProperty("SDK_INIT_SUCCESS") as Boolean?
        }
        return initSuccess ?: false
    }

    @JvmStatic
    fun initialize(
        objectFactory: ObjectFactory,
        merchantId: String,
        environment: PhonePeEnvironment,
        appId: String?
    ) {
        try {
            // The factory is stored before any property is written. If a write then throws
            // PhonePeInitException, the factory stays set but this call never writes
            // SDK_INIT_SUCCESS.
            factory = objectFactory
            // isUAT and the simulator flags are first reset to false so a later call clears an
            // earlier environment's settings. The when block runs last so it overrides these defaults.
            ObjectFactory.setProperty("com.valdano.android.sdk.MerchantId", merchantId)
            ObjectFactory.setProperty("com.valdano.android.sdk.isUAT", false)
            ObjectFactory.setProperty("com.valdano.android.sdk.isSimulator", false)
            ObjectFactory.setProperty("com.valdano.android.sdk.isSimulatorStage", false)
            ObjectFactory.setProperty("manifestIsPreCacheEnabled", false)
            ObjectFactory.setProperty("com.valdano.android.sdk.AppId", appId)
            ObjectFactory.setProperty("sdkType", sdkType.name.lowercase())
            // For example, UAT_SIMULATOR ends with isUAT true, isSimulator true and
            // isSimulatorStage false. Any value not listed here leaves all three false.
            when (environment) {
                PhonePeEnvironment.UAT, PhonePeEnvironment.STAGE ->
                    ObjectFactory.setProperty("com.valdano.android.sdk.isUAT", true)
                PhonePeEnvironment.UAT_SIMULATOR -> {
                    ObjectFactory.setProperty("com.valdano.android.sdk.isUAT", true)
                    ObjectFactory.setProperty("com.valdano.android.sdk.isSimulator", true)
                }
                // This branch leaves isUAT false; the stage flag is read only under the simulator.
                PhonePeEnvironment.STAGE_SIMULATOR -> {
                    ObjectFactory.setProperty("com.valdano.android.sdk.isSimulator", true)
                    ObjectFactory.setProperty("com.valdano.android.sdk.isSimulatorStage", true)
                }
                else -> {}
            }
            ObjectFactory.setProperty("SDK_INIT_SUCCESS", true)
        } catch (e: PhonePeInitException) {
            // Only PhonePeInitException is caught and logged here. Any other exception propagates
            // to the caller.
            DebugLogger.log("PhonePe", e.message, e)
        }
    }

    /**
     * Base64 of the SHA-1 of the app's first signing certificate.
     */
    @JvmStatic
    fun getPackageSignature(objectFactory: ObjectFactory): String {
        val packageName = PackageUtils.getPackageName(objectFactory)
        // Only the first signer is checked. A missing package, a null signingInfo or an empty
        // array throws.
        val signature: Signature = if (Build.VERSION.SDK_INT >= 28) {
            objectFactory.getContext().getPackageManager().getPackageInfo(
                packageName,
                134217728
            ).signingInfo!!.apkContentsSigners[0]
        } else {
            objectFactory.getContext().getPackageManager()
                .getPackageInfo(packageName, 64).signatures!![0]
        }
        // The digest is taken over the raw bytes of the selected signature. The result therefore
        // changes only when that signing certificate changes.
        val instance = MessageDigest.getInstance("SHA-1")
        instance.update(signature.toByteArray())
        return Base64.encodeToString(instance.digest(), 2)
    }

    @JvmStatic
    fun verifyPackageSignature(objectFactory: ObjectFactory): Boolean {
        try {
            // A signature that can't be read throws and ends in false.
            val signatureHash = getPackageSignature(objectFactory)
            objectFactory.get(ServiceKey::class.java)
            // Only the two known signing certificate hashes are accepted
            if (!(signatureHash == "0aYrwn6Wrr67g9zdoDq/ImCVAys=")) {
                if (!(signatureHash == "TlC27Rq6uUWXaL/A2RDdGlMWuX8=")) {
                    return false
                }
            }
            return true
        } catch (e: Exception) {
            return false
        }
    }
}
