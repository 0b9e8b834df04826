/*
 * PhonePeActivity checks error first. Otherwise it opens result's intentUrl, pinned to callback's
 * package when one is given.
 */
package app.response

/**
 * Either a result with its callback, or an error.
 */
class ResponseData(
    val result: ResponseType? = null,
    val callback: ResponseCallback? = null,
    val error: ErrorResponse? = null
)

class ResponseCallback(val openIntentWithApp: String?)

class ErrorResponse(val code: Int, val message: String)
