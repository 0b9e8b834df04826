/*
 * Carries encrypted card token data as a TOKEN instrument: the token, CVV, cryptogram, PAN suffix,
 * holder name and expiry. It serialises every field onto the base instrument JSON.
 */
package com.valdano.intent.sdk.api.models.b2bPgV2Pay.instrument

import kotlinx.parcelize.Parcelize
import org.json.JSONObject

@Parcelize
data class Token(
    val encryptionKeyId: Long,
    val encryptedToken: String,
    val encryptedCvv: String,
    val cryptogram: String,
    val panSuffix: String,
    val cardHolderName: String,
    val expiry: Expiry
) : B2bPgV2Instrument(B2bPgV2InstrumentType.TOKEN) {
    /**
     * The UPI instruments check their fields, but this one does not, so empty strings reach the
     * JSON unchanged.
     */
    override val jsonRepresentation: JSONObject
        get() {
            return super.jsonRepresentation.apply {
                put("encryptionKeyId", encryptionKeyId)
                put("encryptedToken", encryptedToken)
                put("encryptedCvv", encryptedCvv)
                put("cryptogram", cryptogram)
                put("panSuffix", panSuffix)
                put("cardHolderName", cardHolderName)
                // Expiry is nested as its own freshly built object under "expiry", not flattened
                // into month and year keys.
                put("expiry", expiry.jsonRepresentation)
            }
        }
}
