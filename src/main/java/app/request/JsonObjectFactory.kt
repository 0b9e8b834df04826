/*
 * Collects key-value pairs into a JSONObject and renders them as a request body string.
 */
package app.request

import app.sdk.ObjectFactory
import org.json.JSONObject
import sdk.SdkComponent

/**
 * Builds one JSON request body; the factory gives a fresh one on each get.
 */
class JsonObjectFactory : SdkComponent {
    private val json = JSONObject()

    fun put(key: String, value: Any?) {
        // JSONObject.put with a null value removes the key rather than storing null.
        json.put(key, value)
    }

    fun toJsonString(): String = json.toString()

    override fun init(objectFactory: ObjectFactory?, initCallback: ObjectFactory.InitCallback?) {}

    override fun isCachingAllowed(): Boolean = false
}
