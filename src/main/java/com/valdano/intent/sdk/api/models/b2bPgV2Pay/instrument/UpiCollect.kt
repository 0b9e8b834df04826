/*
 * Represents a UPI collect instrument with a VPA and a message. Both are checked when the object
 * is built, then added to the base instrument JSON.
 */
package com.valdano.intent.sdk.api.models.b2bPgV2Pay.instrument

import kotlinx.parcelize.Parcelize
import org.json.JSONObject

@Parcelize
data class UpiCollect(
    val vpa: String,
    val message: String
) : B2bPgV2Instrument(B2bPgV2InstrumentType.UPI_COLLECT) {
    /**
     * Checks run in order, so an empty vpa throws IllegalArgumentException before message is
     * examined.
     */
    init {
        require(vpa.isNotEmpty()) { "vpa should not be empty" }
        require(message.isNotEmpty()) { "message should not be empty" }
    }

    override val jsonRepresentation: JSONObject
        get() {
            return super.jsonRepresentation.apply {
                put("vpa", vpa)
                put("message", message)
            }
        }

    companion object
}
