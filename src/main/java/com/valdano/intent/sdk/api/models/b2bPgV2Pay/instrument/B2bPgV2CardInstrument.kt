/*
 * Carries a card payment instrument whose type is fixed to CARD through the base constructor. Its
 * JSON takes the base object, which already holds type, and adds the card fields and the nested
 * expiry object.
 */
package com.valdano.intent.sdk.api.models.b2bPgV2Pay.instrument

import kotlinx.parcelize.Parcelize
import org.json.JSONObject

@Parcelize
data class B2bPgV2CardInstrument(
    val encryptionKeyId: Long,
    val encryptedCardNumber: String,
    val cardHolderName: String,
    val encryptedCvv: String,
    val expiry: Expiry,
    val saveCard: Boolean,
    val merchantUserId: String
) : B2bPgV2Instrument(B2bPgV2InstrumentType.CARD) {
    override val jsonRepresentation: JSONObject
        get() {
            // The base getter builds a fresh JSONObject on each access, so these puts never reach
            // the result of any other call.
            return super.jsonRepresentation.apply {
                put("encryptionKeyId", encryptionKeyId)
                put("encryptedCardNumber", encryptedCardNumber)
                put("cardHolderName", cardHolderName)
                put("encryptedCvv", encryptedCvv)
                put("expiry", expiry.jsonRepresentation)
                put("saveCard", saveCard)
                put("merchantUserId", merchantUserId)
            }
        }

    companion object
}
