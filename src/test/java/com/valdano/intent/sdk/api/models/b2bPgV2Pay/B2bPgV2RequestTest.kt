/*
 * Checks how B2bPgV2Request serialises each payment instrument and which inputs its constructors
 * refuse. instrumentJson builds a request around an instrument, round-trips its JSON through text,
 * checks the top-level fields and returns paymentInstrument. assertFields then requires exactly
 * the listed keys plus type, with matching string forms.
 */
package com.valdano.intent.sdk.api.models.b2bPgV2Pay

import com.valdano.intent.sdk.api.models.b2bPgV2Pay.instrument.B2bPgV2CardInstrument
import com.valdano.intent.sdk.api.models.b2bPgV2Pay.instrument.B2bPgV2Instrument
import com.valdano.intent.sdk.api.models.b2bPgV2Pay.instrument.B2bPgV2NetBankingInstrument
import com.valdano.intent.sdk.api.models.b2bPgV2Pay.instrument.B2bPgV2UpiIntentInstrument
import com.valdano.intent.sdk.api.models.b2bPgV2Pay.instrument.Expiry
import com.valdano.intent.sdk.api.models.b2bPgV2Pay.instrument.Token
import com.valdano.intent.sdk.api.models.b2bPgV2Pay.instrument.UpiCollect
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class B2bPgV2RequestTest {
    private fun instrumentJson(instrument: B2bPgV2Instrument): JSONObject {
        // Read back from the JSON text, as the payment API reads it.
        val json = JSONObject(B2bPgV2Request("token", "T-1", null, 100, instrument).getJsonRepresentation().toString())
        assertEquals("T-1", json.getString("merchantTransactionId"))
        assertEquals(100, json.getLong("amount"))
        // The null merchant order id must be left out, and the token given as the first argument
        // must not appear under a token key.
        assertFalse(json.has("merchantOrderId") || json.has("token"))
        return json.getJSONObject("paymentInstrument")
    }

    private fun assertFields(json: JSONObject, vararg fields: Pair<String, Any>) {
        // Adding type to the set lets callers list it or not, while any extra or missing key fails
        // the comparison.
        assertEquals(fields.map { it.first }.toSet() + "type", json.keys().asSequence().toSet())
        // Values are compared as strings, so 7 matches an int field and the expected expiry object
        // matches by its rendered text.
        fields.forEach { (key, value) -> assertEquals(key, value.toString(), json.get(key).toString()) }
    }

    @Test
    fun eachInstrumentCarriesItsFields() {
        // Expected expiry object, compared by its text with the serialised Expiry.
        val expiry = JSONObject().put("month", 12).put("year", 2030)
        assertFields(
            instrumentJson(B2bPgV2UpiIntentInstrument("com.upi.app")),
            "type" to "UPI_INTENT", "targetApp" to "com.upi.app"
        )
        assertFields(
            instrumentJson(UpiCollect("user@bank", "rent")),
            "type" to "UPI_COLLECT", "vpa" to "user@bank", "message" to "rent"
        )
        assertFields(
            instrumentJson(B2bPgV2NetBankingInstrument("HDFC")),
            "type" to "NET_BANKING", "bankId" to "HDFC"
        )
        // The exact-key check means the card body holds no fields beyond these, so no plain card
        // number can appear.
        assertFields(
            instrumentJson(B2bPgV2CardInstrument(7, "enc-card", "A Holder", "enc-cvv", Expiry(12, 2030), true, "U-1")),
            "type" to "CARD", "encryptionKeyId" to 7, "encryptedCardNumber" to "enc-card",
            "cardHolderName" to "A Holder", "encryptedCvv" to "enc-cvv", "expiry" to expiry,
            "saveCard" to true, "merchantUserId" to "U-1"
        )
        assertFields(
            instrumentJson(Token(7, "enc-token", "enc-cvv", "crypt", "1234", "A Holder", Expiry(12, 2030))),
            "type" to "TOKEN", "encryptionKeyId" to 7, "encryptedToken" to "enc-token", "encryptedCvv" to "enc-cvv",
            "cryptogram" to "crypt", "panSuffix" to "1234", "cardHolderName" to "A Holder", "expiry" to expiry
        )
    }

    @Test
    fun badInputIsRefusedAtConstruction() {
        val upi = B2bPgV2UpiIntentInstrument("com.upi.app")
        // Each call must throw IllegalArgumentException: a whitespace-only token, an empty
        // transaction id, a zero amount, or an empty UPI app, VPA, message or bank id.
        listOf<() -> Any>(
            { B2bPgV2Request(" ", "T-1", null, 100, upi) },
            { B2bPgV2Request("token", "", null, 100, upi) },
            { B2bPgV2Request("token", "T-1", null, 0, upi) },
            { B2bPgV2UpiIntentInstrument("") },
            { UpiCollect("", "rent") },
            { UpiCollect("user@bank", "") },
            { B2bPgV2NetBankingInstrument("") }
        ).forEach { assertThrows(IllegalArgumentException::class.java) { it() } }
    }
}
