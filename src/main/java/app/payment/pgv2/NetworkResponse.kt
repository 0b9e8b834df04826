package app.payment.pgv2

data class NetworkResponse(val responseCode : Int, val responseBody: String, val isSuccess: Boolean) {
    /**
     * Printed as NetworkResponseV2, with isSuccess first and the full response body included.
     */
    override fun toString(): String =
        "NetworkResponseV2(isSuccess=$isSuccess, responseCode=$responseCode, responseBody=$responseBody)"

    // Combines the fields in the order isSuccess, responseCode, responseBody
    override fun hashCode(): Int =
        ((if (isSuccess) 1 else 0) * 31 + responseCode.hashCode()) * 31 + responseBody.hashCode()
}
