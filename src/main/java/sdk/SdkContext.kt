/*
 * Carries the sdkType setting into API calls as JSON. Being Parcelable, it can travel as an intent
 * extra, as payV1 in PaymentFlowTest sends it. When the setting is missing, sdkType stays null and
 * JSONObject.put leaves the key out.
 */
package sdk

import android.os.Parcelable
import app.sdk.ObjectFactory
import kotlinx.parcelize.Parcelize
import org.json.JSONObject

/**
 * What the SDK tells the payment API about itself; read from the settings on each get.
 */
@Parcelize
class SdkContext(var sdkType: String? = null) : SdkComponent, Parcelable {
    override fun init(objectFactory: ObjectFactory?, initCallback: ObjectFactory.InitCallback?) {
        sdkType = objectFactory?.getMetaData("sdkType") as String?
    }

    override fun isCachingAllowed(): Boolean = false

    fun toJsonObject(): JSONObject = JSONObject().put("sdkType", sdkType)
}
