/*
 * Holds a card expiry as a parcelable month and year, and builds a new JSON object with those two
 * keys on every read.
 */
package com.valdano.intent.sdk.api.models.b2bPgV2Pay.instrument

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import org.json.JSONObject

@Parcelize
data class Expiry(
    val month: Long,
    val year: Long
) : Parcelable {
    val jsonRepresentation: JSONObject
        get() = JSONObject().apply {
            put("month", month)
            put("year", year)
        }
}
