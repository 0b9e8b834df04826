/*
 * Treats null as false when testing a nullable Boolean.
 */
package app.util

object BooleanUtils {
    @JvmStatic
    fun isTrue(value: Boolean?): Boolean = value == true
}
