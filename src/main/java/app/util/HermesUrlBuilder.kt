/*
 * Builds API URLs by picking a base host from three boolean metadata flags and joining it with a
 * path prefix and the endpoint. It also checks whether an activity is still alive.
 */
package app.util

import android.app.Activity
import payment.HermesHosts
import app.sdk.ObjectFactory

object HermesUrlBuilder {

    @JvmStatic
    fun buildApiUrl(objectFactory: ObjectFactory, endpoint: String): String {
        val url = StringBuilder()
        val HERMES_BASE_URL = "/apis/hermes"
        // A null flag counts as false, but a value that is not a Boolean makes the cast throw.
        val isSimulatorEnv = BooleanUtils.isTrue(objectFactory.getMetaData("com.valdano.android.sdk.isSimulator") as Boolean?)
      val isUAT=   BooleanUtils.isTrue(objectFactory.getMetaData("com.valdano.android.sdk.isUAT") as Boolean?)
        val isSimulatorStageEnv = BooleanUtils.isTrue(objectFactory.getMetaData("com.valdano.android.sdk.isSimulatorStage") as Boolean?)
        // The simulator flag outranks UAT, and its path prefix becomes /apis/pg-sandbox. For
        // example, simulator plus stage gives the stage host + /apis/pg-sandbox + endpoint.
        if (isSimulatorEnv) {
            val baseUrl = if (isSimulatorStageEnv) {
                HermesHosts.Environment.SIMULATOR_STAGE.baseUrl
            } else {
                HermesHosts.Environment.SIMULATOR.baseUrl
            }
            url.append(baseUrl)
            url.append(HERMES_BASE_URL.replace("/hermes", "/pg-sandbox"))
        } else {
            val baseUrl = if (isUAT) {
                HermesHosts.Environment.UAT.baseUrl
            } else {
                HermesHosts.Environment.PRODUCTION.baseUrl
            }

            url.append(baseUrl)
            url.append(HERMES_BASE_URL)
        }
        url.append(endpoint)
        return url.toString()
    }

    @JvmStatic
    fun isActivityAlive(activity: Activity?): Boolean {
        // Null, destroyed and finishing activities all count as not alive.
        return !(activity == null || activity.isDestroyed || activity.isFinishing)
    }
}
