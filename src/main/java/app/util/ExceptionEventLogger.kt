/*
 * Turns an error code and a place number into a DEBIT_EXCEPTION analytics event and sends it
 * through the tracker from the launcher's factory.
 */
package app.util

import app.sdk.PhonePeLauncher

object ExceptionEventLogger {
    @JvmStatic
    fun logException(exceptionName: ErrorCode, place: Int) {
        // A place with no known name also maps to an empty string, through orEmpty.
        val param: Map<String, String> = mapOf(
            "exceptionName" to exceptionName.name,
            // 0 stands for no known place
            "exceptionPlace" to if (place == 0) "" else ExceptionPlace.nameOf(place).orEmpty()
        )
        val eventName = "DEBIT_EXCEPTION"

        // An Exception while getting the tracker or sending goes only to the debug log and does
        // not reach the caller.
        try {
            val tracker = PhonePeLauncher.getFactory().get(AnalyticsTracker::class.java)
            val event = tracker.createEvent(eventName)
            for ((key, value) in param) {
                event.put(key, value)
            }
            tracker.sendEvent(event)
        } catch (e: Exception) {
            DebugLogger.logError("EventDebug", "error in send event", e)
        }
    }

    enum class ErrorCode {
        TRANSACTION_VIEW_NOT_FOUND, ACTIVITY_DIED, ACTIVITY_FINISHING, APP_NOT_PRESENT
    }
}
