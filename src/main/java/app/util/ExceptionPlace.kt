/*
 * Names each exception place code; nameOf returns null for 0 or any unlisted code.
 */
package app.util

/**
 * The places the SDK reports exceptions from; 0 stands for no known place.
 */
object ExceptionPlace {
    const val OPEN_INTENT_IN_TARGET_APP = 1

    @JvmStatic
    fun nameOf(place: Int): String? = when (place) {
        OPEN_INTENT_IN_TARGET_APP -> "OPEN_INTENT_IN_TARGET_APP"
        else -> null
    }
}
