/*
 * Sealed base for payment instruments. Each subclass fixes its type and extends
 * jsonRepresentation, which starts as an object holding only the type.
 */
package com.valdano.intent.sdk.api.models.b2bPgV2Pay.instrument

import android.os.Parcelable
import org.json.JSONObject

sealed class B2bPgV2Instrument(
    val type: B2bPgV2InstrumentType
) : Parcelable {
    open val jsonRepresentation: JSONObject
        get() = JSONObject().apply {
            put("type",type)
        }

    companion object
}
