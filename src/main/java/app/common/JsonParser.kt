/*
 * Deserialises JSON into the given class with the Gson instance the factory keeps.
 */
package app.common

import app.sdk.ObjectFactory
import com.google.gson.Gson

object JsonParser {
    @JvmStatic
    fun <T> fromJsonString(json: String?, objectFactory: ObjectFactory, type: Class<T>): T? =
        objectFactory.get(Gson::class.java).fromJson(json, type)
}
