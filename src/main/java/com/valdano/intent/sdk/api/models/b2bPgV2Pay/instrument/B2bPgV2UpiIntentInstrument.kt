/*
 * Describes a parcelable UPI intent instrument for a named target app. It serialises by adding a
 * targetApp key to the JSON the base B2bPgV2Instrument produces.
 */
package com.valdano.intent.sdk.api.models.b2bPgV2Pay.instrument

import kotlinx.parcelize.Parcelize
import org.json.JSONObject

@Parcelize
data class B2bPgV2UpiIntentInstrument(
    val targetApp: String
) : B2bPgV2Instrument(B2bPgV2InstrumentType.UPI_INTENT) {

    /**
     * Construction throws IllegalArgumentException on an empty targetApp, though a whitespace-only
     * value still passes.
     */
    init {
        require(targetApp.isNotEmpty()) { "targetApp should not be empty" }
    }

    override val jsonRepresentation: JSONObject
        get() {
            return super.jsonRepresentation.apply {
                put("targetApp", targetApp)
            }
        }

    companion object
}
