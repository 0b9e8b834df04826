package app.response

/**
 * The payment API's answer: the URL to open in the target app.
 */
class ResponseType(val intentUrl: String? = null)
