/*
 * Holds the fields of one payment request. The constructor rejects bad input up front, and
 * getJsonRepresentation turns the request into a JSONObject that nests the chosen instrument's own
 * JSON under paymentInstrument. Being Parcelable, it can be passed between Android components.
 */
package com.valdano.intent.sdk.api.models.b2bPgV2Pay

import android.os.Parcelable
import com.valdano.intent.sdk.api.models.b2bPgV2Pay.instrument.B2bPgV2Instrument
import kotlinx.parcelize.Parcelize
import org.json.JSONObject

@Parcelize
data class B2bPgV2Request(
    val token: String,
    val merchantTransactionId: String,
    val merchantOrderId: String?,
    val amount: Long,
    val b2bPgV2Instrument: B2bPgV2Instrument
) : Parcelable {
    /**
     * These checks run on every construction, including when Parcelize rebuilds the object from a
     * Parcel. Blank means empty or whitespace-only, and an amount of 0 fails just like a negative
     * one.
     */
    init {
        if (token.isBlank()){
            throw IllegalArgumentException("token should not be blank")
        }

        if (merchantTransactionId.isBlank()){
            throw IllegalArgumentException("merchantTransactionId should not be blank")
        }

        if (amount <=0){
            throw IllegalArgumentException("amount should be a positive number")
        }

    }

    fun getJsonRepresentation(): JSONObject {
        return JSONObject().apply {
            put("merchantTransactionId",merchantTransactionId)
            // A null merchantOrderId removes the key rather than storing a JSON null.
            put("merchantOrderId",merchantOrderId)
            put("amount",amount)
            put("paymentInstrument",b2bPgV2Instrument.jsonRepresentation)
        }
    }

    companion object
}
