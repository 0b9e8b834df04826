/*
 * Accepts a URL only when it is non-empty, starts with https, has a host ending in a fixed domain
 * suffix and nowhere contains "javascript". Each result is logged.
 */
package app.util

import java.net.MalformedURLException
import java.net.URL
import java.util.Locale

object UrlValidator {
    @JvmStatic
    fun isValidUrl(url: String?): Boolean {
        var checkResult: Boolean
        when {
            url.isNullOrEmpty() -> checkResult = false
            !url.lowercase(Locale.ROOT).startsWith("https://") -> checkResult = false
            // A malformed URL yields an empty host, which fails the suffix test.
            !((try { URL(url).host } catch (e: MalformedURLException) { "" }).lowercase(Locale.ROOT).endsWith(".valdano.com")) -> checkResult = false
            url.lowercase(Locale.ROOT).contains("javascript") -> checkResult = false
            else -> {
                checkResult = true
            }
        }
        DebugLogger.log("WebViewUtil", "$url url validity result : $checkResult")
        return checkResult
    }
}
