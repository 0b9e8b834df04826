/*
 * Stand-in for the payment API, which can't be had here: an HTTP server on localhost (okhttp's
 * MockWebServer) that answers the SDK's pay calls by the payment API's contract, computed
 * from each request. Point the SDK at it with the system property hermes.baseUrl = url.
 */
package stubs

import java.util.Base64
import java.util.Locale
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONObject

/**
 * Answers POST pay calls on a local MockWebServer: 404 for other routes, 401 without
 * X-MERCHANT-ID, 400 for an undecodable payload, blank transaction or non-positive amount, else a
 * JSON intentUrl built from the payment.
 */
class PaymentApiStandIn : Dispatcher() {
    val server = MockWebServer().also { it.dispatcher = this; it.start() }
    val url: String = server.url("").toString().removeSuffix("/")

    override fun dispatch(request: RecordedRequest): MockResponse {
        val path = request.path.orEmpty()
        if (request.method != "POST" || !path.matches(Regex("/apis/(hermes|pg-sandbox)/pg/v[12]/pay"))) {
            return answer(404, "Not Found")
        }
        val merchantId = request.getHeader("X-MERCHANT-ID")
        if (merchantId.isNullOrBlank()) return answer(401, "Unknown merchant")
        val payment = try {
            val body = JSONObject(request.body.readUtf8())
            JSONObject(String(Base64.getDecoder().decode(body.getString("request")), Charsets.UTF_8))
        } catch (e: Exception) {
            return answer(400, "Bad request")
        }
        val transactionId = payment.optString("merchantTransactionId")
        val amount = payment.optLong("amount")
        if (transactionId.isBlank() || amount <= 0) return answer(400, "Bad request")
        val type = payment.optJSONObject("paymentInstrument")?.optString("type").orEmpty()
        val intentUrl = if (path.contains("/v1/") || type.startsWith("UPI")) {
            "upi://pay?pa=$merchantId@valdano&tr=$transactionId&am=${String.format(Locale.ROOT, "%.2f", amount / 100.0)}&cu=INR"
        } else {
            "https://pay.valdano.com/pg/$transactionId"
        }
        return MockResponse().setBody(JSONObject().put("intentUrl", intentUrl).toString())
    }

    private fun answer(code: Int, reason: String) = MockResponse().setStatus("HTTP/1.1 $code $reason")
}
