/*
 * Carries a net banking instrument typed NET_BANKING, whose JSON adds bankId to the base type
 * field.
 */
package com.valdano.intent.sdk.api.models.b2bPgV2Pay.instrument

import kotlinx.parcelize.Parcelize
import org.json.JSONObject

@Parcelize
data class B2bPgV2NetBankingInstrument(
    val bankId: String
) : B2bPgV2Instrument(B2bPgV2InstrumentType.NET_BANKING) {
    init {
        // Only an empty id is rejected, so a whitespace-only id passes, unlike the blank checks in
        // the request.
        if (bankId.isEmpty()){
            throw IllegalArgumentException("bank id should not be empty")
        }


    }

    override val jsonRepresentation: JSONObject
        get() {
            return super.jsonRepresentation.apply {
                put("bankId", bankId)
            }
        }
}
