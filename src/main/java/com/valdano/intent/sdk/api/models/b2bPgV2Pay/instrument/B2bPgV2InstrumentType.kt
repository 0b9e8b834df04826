/*
 * Lists the payment instrument types. Each constant is Parcelable and carries an instrumentType
 * string equal to its own name.
 */
package com.valdano.intent.sdk.api.models.b2bPgV2Pay.instrument

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
enum class B2bPgV2InstrumentType(
    val instrumentType: String
) : Parcelable {
    UPI_INTENT(
        instrumentType = "UPI_INTENT"
    ),
    UPI_COLLECT(
        instrumentType = "UPI_COLLECT"
    ),

    NET_BANKING(
        instrumentType = "NET_BANKING"
    ),

    TOKEN(
        instrumentType = "TOKEN"
    ),

    CARD(
        instrumentType = "CARD"
    )
}
