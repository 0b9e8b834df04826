/*
 * Receives an API call's outcome; a failure carries a message and a response code.
 */
package payment

interface ApiResultListener {
    fun onTransactionSuccess(callbackUrl: String?)

    fun onTransactionFailure(message: String?, code: Int)
}
