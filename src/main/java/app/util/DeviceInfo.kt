/*
 * Reads the device's Android ID through the app context of the object factory handed to init.
 */
package app.util

import android.content.Context
import android.provider.Settings
import app.sdk.ObjectFactory
import sdk.SdkComponent

class DeviceInfo : SdkComponent {

    private var objectFactory: ObjectFactory? = null
    /**
     * Lazy keeps its first result, so calling getAndroidId before init fixes the context as null.
     */
    private val context: Lazy<Context?> = lazy { objectFactory?.appContext }

    fun getAndroidId(): String {
        return Settings.Secure.getString(context.value?.contentResolver, Settings.Secure.ANDROID_ID)
    }

    override fun init(objectFactory: ObjectFactory?, initCallback: ObjectFactory.InitCallback?) {
        this.objectFactory = objectFactory
    }

    override fun isCachingAllowed(): Boolean {
        return true
    }
}
