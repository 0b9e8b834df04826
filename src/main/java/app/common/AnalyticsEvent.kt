/*
 * Named analytics event whose data map keeps keys in insertion order.
 */
package app.common

class AnalyticsEvent(val name: String) {
    val data = LinkedHashMap<String, Any?>()

    fun put(key: String, value: Any?) {
        data[key] = value
    }
}
