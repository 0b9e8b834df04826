/*
 * Creates events and logs them; PaymentFlowTest reads these log lines by tag to assert which
 * events were sent.
 */
package app.util

import app.common.AnalyticsEvent

/**
 * Stand-in for the analytics service, which is not rebuilt here: sendEvent only writes the
 * event's name and data to the log (tag "AnalyticsTracker").
 */
class AnalyticsTracker {
    fun createEvent(eventName: String): AnalyticsEvent = AnalyticsEvent(eventName)

    fun sendEvent(event: AnalyticsEvent) {
        DebugLogger.log("AnalyticsTracker", "${event.name} ${event.data}")
    }
}
