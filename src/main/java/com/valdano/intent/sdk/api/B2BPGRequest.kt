package com.valdano.intent.sdk.api

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A v1 payment: the Base64 request that the merchant's server prepared, and the API endpoint it
 * goes to, such as "/pg/v1/pay".
 */
@Parcelize
data class B2BPGRequest(
    val data: String,
    val apiEndPoint: String
) : Parcelable
